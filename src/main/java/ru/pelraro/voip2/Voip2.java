package ru.pelraro.voip2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;

import java.util.List;

/**
 * Entry point to the engine. Instances come from the static Create. The static helpers at the end
 * forward to VoipImpl2 and need no instance.
 */
public abstract class Voip2 {
    /**
     * Fixed capacity of every animation curve array in the settings classes, so each matching
     * length field must stay within it. At 50 Hz, 500 samples span 10 seconds, 20 ms per sample.
     */
    public static final int MAX_ANIMATION_CURVE_LEN = 500;
    public static final int ANIMATION_CURVE_SAMPLERATE_HZ = 50;

    // configuration flags for background/foreground image position
    public static final int Position_Left = 1;
    /**
     * All Position values, Left = 1 included, are separate bits, so a horizontal and a vertical
     * flag can be combined with |. For example, Position_Right | Position_Bottom = 4 | 32 = 36.
     */
    public static final int Position_HCenter = 2;
    public static final int Position_Right = 4;
    public static final int Position_Top = 8;
    public static final int Position_VCenter = 16;
    public static final int Position_Bottom = 32;

    // aspect ratio filling parameters
    public static final int Aspect_Fill = 0;
    public static final int Aspect_Fit = 1;

    /**
     * LayoutType values are zero-based, so the value is the stream count minus one. They are
     * stored in LayoutParams._layoutType.
     */
    public static final int LayoutType_One = 0; // Layout used for one stream
    public static final int LayoutType_Two = 1; // Layout used for two streams
    public static final int LayoutType_Three = 2; // Layout used for three streams
    public static final int LayoutType_Four = 3; // Layout used for four streams

    /**
     * GridType values are stored in LayoutParams._gridType.
     */
    public static final int GridType_Regular = 0; // Regular Grid
    public static final int GridType_Square = 1; // Square Grid
    public static final int GridType_Advance = 2; // Advance Grid
    public static final int GridType_CompressedTray = 3; // Compressed tray Grid

    /**
     * Both arguments are interfaces the caller implements. The connection carries outgoing
     * messages and the observer receives engine events.
     */
    public abstract void RegisterObservers(Voip2.VoipConnection connection, Voip2.Observer observer);

    public abstract boolean GetDeviceMute(Types.DeviceType device_type);

    public abstract int GetDevicesNumber(Types.DeviceType device_type);

    public abstract Voip2.DeviceInfo GetDevice(Types.DeviceType type, int item);

    public abstract void SetDevice(Types.DeviceType device_type, String uid);

    public abstract float GetDeviceVolume(Types.DeviceType device_type);

    public abstract void SetDeviceMute(Types.DeviceType device_type, boolean mute);

    public abstract void SetDeviceVolume(Types.DeviceType device_type, float volume);

    public abstract void SetLoudspeakerMode(boolean enable);

    public abstract String GetVoipVersion();

    // method for passing Protobuf msg into VoIP lib
    public abstract void ReadVoipMsg(Types.VoipIncomingMsg msg_id, byte[] buffer, String debug_string);

    public abstract void ReadVoipAck(int seq, boolean success);


    // register local bson document in stat system with App_Keys[0] app_key
    public abstract void SetStatAppKeys(String keys);

    /**
     * Failure surfaces as InitError, whose message always begins with "InitError ".
     */
    public abstract void Init() throws VoipException2.InitError;

    public abstract void LoadMask(String filename);

    public abstract void InitMaskEngine(String resource_path);

    public abstract void MuteIncomingSoundNotifications(String session, boolean mute);

    public abstract void MuteAllIncomingSoundNotifications(boolean mute);

    // set proxy in null run time to stop using proxy
    public abstract void SetProxyPrms(Types.ProxyType proxy_type, String proxy_host, String proxy_username, String proxy_password);

    public abstract void SetSound(Types.SoundEvent type, byte[] data, int ms);

    public abstract void SetSoundFileUri(Types.SoundEvent type, String uri);

    public abstract void SetSystemSound(Types.SoundEvent type, byte[] data, int sampling_hz, long vibro[], int vibro_len);

    public abstract void SetSystemSoundFileUri(Types.SoundEvent type, String uri, long vibro[], int vibro_len);

    public abstract void SetVideoDeviceParams(Types.VideoDeviceFlashFlags flash_mode, Types.VideoDeviceTorchFlags torch_mode, boolean animation_film_mode);

    public abstract void CallStart(String session_id);

    public abstract void CallAccept(String session_id);

    public abstract void CallStop();

    public abstract void CallDecline(String session_id, boolean silence);

    public abstract void DisableAutomaticSpeakerphoneModeChange();

    // Set account parameters for call
    // ACCOUNT_APP - (device uuid) - for APP clients without loggin
    // ACCOUNT_DEBUG - (debug tag) - strangers can connect to your client, use for debug only!
    public abstract void SetAccount(String account, Types.AccountType type);

    // Disable camera hardware on stream destroy and enable on creation new stream, animation lock camera during.
    public abstract void EnableCameraAlwaysOn(boolean enable);

    public abstract void EnableOutgoingAudio(boolean enable);

    public abstract void EnableOutgoingVideo(boolean enable);

    public abstract void EnableRtpDump(boolean enable);

    public abstract void EnableProximityMonitoring(boolean enable);

    /// Call enumeration
    public abstract List<String> ShowIncomingConferenceParticipants(String session);

    public abstract List<Voip2.MaskInfo> EnumerateMasks(String searchFolder);

    // set media capture and call processing aspect ratio = width / height. If (width < 0 && height < 0) use camera image size.
    public abstract void SetCallAspectRatio(int w, int h);

    // only for maskeng, set maskarad stream aspect ratio = width / height. (Calls aspect ratio can be changed by  SetCallAspectRatio)
    public abstract void SetMaskaradAspectRatio(int w, int h);

    public abstract void SetupMaskLogging(int log_level, String filename);

    // use before create a new channel and window becuase of current window will be terminated
    public abstract void DisableVideoShutdownOnLowBandwidth();

    // never use request for ice configuration
    public abstract void DisableIceConfigurationRequest();

    // all meetings async operations will be performed in background thread. Use this method only for debugging
    public abstract void EnableMsgQueue();

    /// Windows & mouse event handling

    // add new renderer to voip engine maintained set
    public abstract void WindowAdd(TextureView view, Voip2.WindowSettings settings);

    //remove the renderer
    public abstract void WindowRemove(TextureView view);

    // Logic per display orientations
    public abstract void WindowChangeOrientation(Types.OrientationMode mode);

    // remotes orientation html usual - nan, 0=west, 1=north, 2=east, 3=south
    public abstract void WindowSetAvatar(String remote, Bitmap photo_avatar, Types.AvatarType type, Types.WindowThemeType theme, int orientation, int call_options, int call_status);

    public abstract void WindowSetControlsStatus(TextureView renderer, boolean muted_microphone, int orientation, int video_status, int stream_count, int speakerphone_state, int aux_state, boolean apply_preview_flip);

    public abstract void WindowSetPrimary(TextureView renderer, final String remote);

    public abstract void WindowSwitchAspectMode(TextureView renderer, final String remote);

    public abstract void WindowSetTheme(TextureView renderer, Types.WindowThemeType theme, boolean allow_store_during_detached);

    public abstract void WindowSetBackground(TextureView renderer, Bitmap background);

    // set custom parameters for post render effects. JSON String
    /*
    Format = {
         "Effects": { // Array
               "Effect": { //Record
                    "Name": "", // Effect name
                    "Parameters": {
                        "Parameter": {
                           "Name": "", // Parameter name
                           "Value": 0 // Parameter value
                        },
                        ...
                    }
               },
               ...
          }
       }
    }
    */
    public abstract void WindowSetPostRenderEffectParams(TextureView renderer, final String effects_params);

    /*
     * SNAP recording & still photo
     */

    public abstract void EnableTrace(int indent, boolean rewrite_file);

    public abstract void StartSnapRecording(String name, boolean microphone_on, Types.VoipSnapMode mode, int expire_min);

    public abstract void StopSnapRecording(String name, boolean cancel);

    public abstract void CaptureStillImage();

    public abstract void SetCodecStatisticsResetTimeoutSec(int sec);

    // set user rotation value in degrees 0, 90, 180, 270
    public abstract void SetUserDefinedRotation(int rotation);

    // rate_idx 0..3 equal to fair..good rating
    public abstract void UserRateLastCall(String session_id, int rate_idx, String comment);

    //FOR INTERNAL USE ONLY
    public abstract void EnableMinimalBandwithMode(boolean enable);

    //FOR INTERNAL USE ONLY
    public abstract void SetAlwaysDetectFacePresence(boolean enable);

    /*
    Debug methods for reviewing crash handing and call reporting
     */

    public abstract String GetCipherSAS(String session_id);

    public abstract void Crash();

    /**
     * Static factory. All five arguments go to VoipImpl2.create unchanged, and its result is
     * returned as is.
     */
    public static Voip2 Create(Context c, final String path_main, final String path_tmp, final String path_hockeyapp_cache, final String tample_dir_name) {
        return VoipImpl2.create(c, path_main, path_tmp, path_hockeyapp_cache, tample_dir_name);
    }

    /**
     * Static and takes no instance, unlike every abstract method above.
     */
    public static void Destroy() {
        VoipImpl2.destroy();
    }

    /**
     * Static, so it can be called without holding a Voip2 instance.
     */
    public static boolean VideoSupported() {
        return VoipImpl2.videoSupported();
    }

    /**
     * Static, so it can be called without holding a Voip2 instance.
     */
    public static boolean HasNeon() {
        return VoipImpl2.hasNeon();
    }

    /**
     * Needs only a Context, so dump files can be listed without a Voip2 instance.
     */
    public static String[] GetCrashDumpFiles(Context c) {
        return VoipImpl2.GetCrashDumpFiles(c);
    }

    /**
     * The constant 11 is part of this class and is not read from the native engine.
     */
    public static int GetMaskEngineVersion() {
        return 11;
    }

    /**
     * Switches for the background, main avatar and foreground layers. AvatarDesc keeps one set for
     * detached mode and one for in-plane mode.
     */
    public static class AvatarBlocks {

      public boolean _disableBackground;
      public boolean _disableMainAvatar;
      public boolean _disableForeground;

    }

    /**
     * Per-theme avatar description. WindowSettings holds one per WindowTheme_Total entry.
     */
    public static class AvatarDesc {

      public Bitmap _logoImage;

      public int _logoOffsetL;
      public int _logoOffsetT;
      public int _logoOffsetR;
      public int _logoOffsetB;
      public int _logoPosition;

      public Voip2.ChannelStatusContext _status;

      public int _width;
      public int _height;
      public int _textWidth;
      public int _textHeight;
      public int _offsetLeft;
      public int _offsetTop;
      public int _offsetRight;
      public int _offsetBottom;
      public int _offsetVertical;
      public int _position;
      public float _connectingSizeRatio;
      public boolean _fadeVideoWithControls;
      public Voip2.AvatarBlocks _detached;
      public Voip2.AvatarBlocks _inplane;

      /**
       * One slot per visual effect type, sized by kVisualEffectType_Total.
       */
      public Voip2.VisualEffectContext[] _visualEffect = new Voip2.VisualEffectContext[Types.VisualEffectTypes.kVisualEffectType_Total.get()];

      /**
       * Package-private. It fills every effect slot and nested context, so callers can set fields
       * directly without null checks.
       */
      AvatarDesc() {
        for (int i = 0; i < Types.VisualEffectTypes.kVisualEffectType_Total.get(); i++) {
          _visualEffect[i] = new Voip2.VisualEffectContext();
        }
        _status = new Voip2.ChannelStatusContext();
        _detached = new Voip2.AvatarBlocks();
        _inplane = new Voip2.AvatarBlocks();
      }
    }

    /**
     * One bitmap per button state. Each one stays null until assigned.
     */
    public static class ButtonContext {

      public Bitmap _normal;
      public Bitmap _disabled;
      public Bitmap _highlighted;
      public Bitmap _pressed;

    }

    /**
     * One bitmap per channel status. AvatarDesc creates this empty, so every field is null until set.
     */
    public static class ChannelStatusContext {
      public Bitmap _allocating;
      public Bitmap _calling;
      public Bitmap _confInviting;
      public Bitmap _connected;
      public Bitmap _connecting;
      public Bitmap _ended;
      public Bitmap _closedByBusy;
      public Bitmap _closedByDecline;
      public Bitmap _closedByTimeout;
      public Bitmap _closedByError;
      public Bitmap _hold;
      public Bitmap _inviting;
      public Bitmap _ringing;
      public Bitmap _videoPaused;
    }

    /**
     * The uid is the form Voip2.SetDevice takes, and the name is the readable label.
     */
    public static class DeviceInfo {
      public String _devName;
      public String _devUid;
    }

    public static class FocusEffectContext {

      public Bitmap _image;
      public float[] _curve = new float[Voip2.MAX_ANIMATION_CURVE_LEN];
      /**
       * Number of used entries in _curve. Keep it at most MAX_ANIMATION_CURVE_LEN (500).
       */
      public int _curveLen;

    }

    /**
     * Layout for one theme. WindowSettings creates one per WindowTheme_Total entry.
     */
    public static class LayoutParams {
      public int _layoutType; // one of LayoutType values
      public int _gridType; // one of GridType values
      /**
       * For example, 250 gives a quarter of the combined stream-plus-tray size.
       */
      public int _traySize; // Proportion for tray 0..1000, relative to one stream size plus tray size
      /**
       * For example, 0.3 is 30% of the window, while 240 means 240 pixels.
       */
      public float _trayMaxSize; // Max size of Tray. [0.0 - 1.0] - Relative to windows size, all bigger values - in pixels.
      public int _videoAspect; // Aspect ratio of all video canvases. [0..1000] - 0.0 - 1.0, all bigger values - in pixels (Actually 1920x1080 = 1.777 is unreachable)
      public float _aspectRatio; // Aspect ratio of all video canvases, only for view component side calculations. (Actually 1920x1080 = 1.777 is unreachable)
      public boolean _trayOverlapped;
      public boolean _useHeaders; // enable display additional descriptions for remote streams
      public int _channelsGapWidth; // pixels
      public int _channelsGapHeight; // pixels

      public Voip2.RestrictTouchArea _restrictMove = new Voip2.RestrictTouchArea();
      public Voip2.RestrictTouchArea _restrictClick = new Voip2.RestrictTouchArea();

      /**
       * Package-private, so only classes in ru.pelraro.voip2 create these. Both restrict areas already
       * exist when the object is built.
       */
      LayoutParams() {}
    }

    /**
     * Plain holder. The constructor stores the four values exactly as given.
     */
    public static class MaskInfo {
      public String maskName;
      public String maskPath;
      public String previewPath;
      public int version;

      public MaskInfo(String maskName, String maskPath, String previewPath, int version) {
        this.maskName = maskName;
        this.maskPath = maskPath;
        this.previewPath = previewPath;
        this.version = version;
      }
    }

    /**
     * Caller-supplied callbacks, handed to Voip2.RegisterObservers together with the connection.
     */
    public interface Observer {
      void DeviceListChange(Types.DeviceType type);
      void DeviceStatusChanged(Types.DeviceType deviceType, Types.DeviceStatus status);
      void VideoDeviceCapabilityChanged(String deviceUid, Voip2.VideoDeviceCapability deviceCapability);
      void AudioDeviceMuteChange(Types.DeviceType type, boolean mute);
      void AudioDeviceVolumeChange(Types.DeviceType type, float volume); // volume in range 0.0 - 1.0
      void AudioDeviceSpeakerphoneChanged(boolean headset);
      void SessionEvent(String session_id, String peer_uri, String status, Types.SessionEvent event);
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
      void SnapRecordingStatusChanged(String name, Types.SnapRecordingStatus status, int msec, int fps, byte [] jpeg_data);
      // called from Voip2::WindowSwitchAspectMode method and from video widget axis grid action
      void VideoStreamChanged(String render_id, boolean detached_mode);
      // fired when user tap video area
      void RenderMouseTap(String render_id, Types.MouseTap action, Types.ViewArea area);
      void MissedCall(final String DataUid, final String DisplayName, final String PhoneNumber, final long MessageTime);
      void InterruptByGsmCall(final boolean state);

      void MinimalBandwidthModeStateChanged(final boolean state);

      /**
       * aspect arrives as one float ratio, while Voip2.SetCallAspectRatio takes width and height as
       * two ints.
       */
      void FrameSizeChanged(final float aspect);

      void MaskLoadStatusChanged(final String path, final Types.MaskLoadStatus status);

      void MaskModelInitStatusChanged(final boolean status, final String error);

      void MaskRenderInitStatusChanged(final boolean status);

      /**
       * status is a plain int, with no enum type behind it.
       */
      void FaceDetectorResultChanged(final int status);
    }

    /**
     * One flag for detached mode and one for in-plane mode. LayoutParams keeps one instance for moves
     * and one for clicks.
     */
    public static class RestrictTouchArea {
      // used by motion events
      public boolean _detached;
      public boolean _inplane;

    }

    /**
     * The can* flags report support, and the other flags report the current flash or torch mode.
     */
    public static class VideoDeviceCapability {
      public boolean canFlash;
      public boolean flashOn;
      public boolean flashAuto;

      public boolean canTorch;
      public boolean torchOn;
      public boolean torchAuto;
    }

    public static class VisualEffectContext {

      public int _width;
      public int _height;
      public int _xOffset;
      public int _yOffset;

      public int _frameWidth;
      public int _frameHeight;
      public int _animationPeriodMs;

      public int[] _color_bgra_animation_curve = new int[Voip2.MAX_ANIMATION_CURVE_LEN]; // [0...255]
      public float[] _geometry_animation_curve = new float[Voip2.MAX_ANIMATION_CURVE_LEN];// [0...1]

      /**
       * A single length serves both curve arrays above. Keep it at most MAX_ANIMATION_CURVE_LEN (500).
       */
      public int _animation_curve_len;

    }

    public interface VoipConnection {
      /**
       * Implemented by the caller and given to Voip2.RegisterObservers. The byte count is passed
       * separately from the array.
       */
      void SendVoipMsg(String remote_id, Types.VoipOutgoingMsg msg_id, byte[] data, int length);
    }

    /**
     * Checked base class of all VoipException2 errors. The message is its only state.
     */
    public static class VoipException extends Exception {
      public VoipException(String msg) {
        super(msg);
      }
    }

    /**
     * Passed to Voip2.WindowAdd. The constructor allocates every nested settings object, so none of
     * them starts null.
     */
    public static class WindowSettings {

      public boolean _previewDisable;
      public boolean _previewSelfieMode;
      public boolean _previewSolo;

      public int _detachedStreamsBorderWidth;
      public int _detachedStreamsRoundedRadius;
      public int _detachedStreamMinArea;
      public int _detachedStreamMaxArea;

      public int _channelTextDisplayW;
      public int _channelTextDisplayH;
      public int _channelStatusDisplayW;
      public int _channelStatusDisplayH;
      public int _statusGlowRadius;
      public double _glowAttenuation;
      public int _headerHeightPix;
      public int _headerOffset;
      public int _highlightBorderPix;

      public int _gapWidthPix;

      /**
       * Defaults to WindowTheme_One when left unchanged.
       */
      public Types.WindowThemeType _theme = Types.WindowThemeType.WindowTheme_One; // one of Types.WindowThemeType values

      public float[] _avatarAnimationCurve = new float[Voip2.MAX_ANIMATION_CURVE_LEN];
      /**
       * Number of used entries in _avatarAnimationCurve. Keep it at most MAX_ANIMATION_CURVE_LEN
       * (500).
       */
      public int _avatarAnimationCurveLen;
      /**
       * Each color is a four-int array that stays zero-filled until set.
       */
      public int[] _detachedStreamsBorderColorBgra = new int[4]; // brga
      public int[] _highlightColorBgra = new int[4]; // brga
      public int[] _normalColorBgra = new int[4]; // brga
      public int[] _connectedGlowColor = new int[4]; // brga
      public int[] _disconnectedGlowColor = new int[4]; // brga
      public Voip2.ButtonContext _buttonContext = new Voip2.ButtonContext();
      /**
       * Both arrays hold one entry per theme, WindowTheme_Total in all, and the constructor fills
       * every slot.
       */
      public Voip2.AvatarDesc[] _avatarDesc = new Voip2.AvatarDesc[Types.WindowThemeType.WindowTheme_Total.get()];
      public Voip2.LayoutParams[] _layoutParams = new Voip2.LayoutParams[Types.WindowThemeType.WindowTheme_Total.get()];
      public Voip2.FocusEffectContext _cameraFocusEffectContext;
      public boolean _disableMouseEventsHandler;

      /**
       * Java leaves new array slots null, so this loop is what makes every theme entry usable.
       */
      public WindowSettings() {
        for (int i = 0; i < Types.WindowThemeType.WindowTheme_Total.get(); i++) {
          _avatarDesc[i] = new Voip2.AvatarDesc();
          _layoutParams[i] = new Voip2.LayoutParams();
        }
        _cameraFocusEffectContext = new Voip2.FocusEffectContext();
      }
    }
}
