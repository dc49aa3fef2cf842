package ru.pelraro.voip2;

/**
 * Caller-supplied callbacks, handed to Voip2.RegisterObservers together with the connection.
 */
public interface Voip2$Observer {
  void DeviceListChange(Types$DeviceType type);
  void DeviceStatusChanged(Types$DeviceType deviceType, Types$DeviceStatus status);
  void VideoDeviceCapabilityChanged(String deviceUid, Voip2$VideoDeviceCapability deviceCapability);
  void AudioDeviceMuteChange(Types$DeviceType type, boolean mute);
  void AudioDeviceVolumeChange(Types$DeviceType type, float volume); // volume in range 0.0 - 1.0
  void AudioDeviceSpeakerphoneChanged(boolean headset);
  void SessionEvent(String session_id, String peer_uri, String status, Types$SessionEvent event);
  // Internal crash occurred, that mean that we will stop native method execution and jvm will also crash!
  // If function will returns true all session will be restarted and application will be alive.
  // If function will returns false application will crashed!
  boolean InternalCrashOccurred(String dump_filename);
  /**
   * The JPEG bytes arrive with their width and height as separate arguments.
   */
  void StillImageReady(byte [] jpeg_data, int width, int height);
  // fired when FirstFramePreviewForSnap process finished
  void FirstFramePreviewForSnapReady(byte [] jpeg_data, int width, int height);
  /**
   * Each status change carries the snap name, elapsed msec, fps and JPEG bytes together.
   */
  void SnapRecordingStatusChanged(String name, Types$SnapRecordingStatus status, int msec, int fps, byte [] jpeg_data);
  // called from Voip2::WindowSwitchAspectMode method and from video widget axis grid action
  void VideoStreamChanged(String render_id, boolean detached_mode);
  // fired when user tap video area
  void RenderMouseTap(String render_id, Types$MouseTap action, Types$ViewArea area);
  void MissedCall(final String DataUid, final String DisplayName, final String PhoneNumber, final long MessageTime);
  void InterruptByGsmCall(final boolean state);

  void MinimalBandwidthModeStateChanged(final boolean state);

  /**
   * aspect arrives as one float ratio, while Voip2.SetCallAspectRatio takes width and height as
   * two ints.
   */
  void FrameSizeChanged(final float aspect);

  void MaskLoadStatusChanged(final String path, final Types$MaskLoadStatus status);

  void MaskModelInitStatusChanged(final boolean status, final String error);

  void MaskRenderInitStatusChanged(final boolean status);

  /**
   * status is a plain int, with no enum type behind it.
   */
  void FaceDetectorResultChanged(final int status);
}
