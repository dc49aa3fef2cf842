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
    public abstract void RegisterObservers(Voip2$VoipConnection connection, Voip2$Observer observer);

    public abstract boolean GetDeviceMute(Types$DeviceType device_type);

    public abstract int GetDevicesNumber(Types$DeviceType device_type);

    public abstract Voip2$DeviceInfo GetDevice(Types$DeviceType type, int item);

    public abstract void SetDevice(Types$DeviceType device_type, String uid);

    public abstract float GetDeviceVolume(Types$DeviceType device_type);

    public abstract void SetDeviceMute(Types$DeviceType device_type, boolean mute);

    public abstract void SetDeviceVolume(Types$DeviceType device_type, float volume);

    public abstract void SetLoudspeakerMode(boolean enable);

    public abstract String GetVoipVersion();

    // method for passing Protobuf msg into VoIP lib
    public abstract void ReadVoipMsg(Types$VoipIncomingMsg msg_id, byte[] buffer, String debug_string);

    public abstract void ReadVoipAck(int seq, boolean success);


    // register local bson document in stat system with App_Keys[0] app_key
    public abstract void SetStatAppKeys(String keys);

    /**
     * Failure surfaces as InitError, whose message always begins with "InitError ".
     */
    public abstract void Init() throws VoipException2$InitError;

    public abstract void LoadMask(String filename);

    public abstract void InitMaskEngine(String resource_path);

    public abstract void MuteIncomingSoundNotifications(String session, boolean mute);

    public abstract void MuteAllIncomingSoundNotifications(boolean mute);

    // set proxy in null run time to stop using proxy
    public abstract void SetProxyPrms(Types$ProxyType proxy_type, String proxy_host, String proxy_username, String proxy_password);

    public abstract void SetSound(Types$SoundEvent type, byte[] data, int ms);

    public abstract void SetSoundFileUri(Types$SoundEvent type, String uri);

    public abstract void SetSystemSound(Types$SoundEvent type, byte[] data, int sampling_hz, long vibro[], int vibro_len);

    public abstract void SetSystemSoundFileUri(Types$SoundEvent type, String uri, long vibro[], int vibro_len);

    public abstract void SetVideoDeviceParams(Types$VideoDeviceFlashFlags flash_mode, Types$VideoDeviceTorchFlags torch_mode, boolean animation_film_mode);

    public abstract void CallStart(String session_id);

    public abstract void CallAccept(String session_id);

    public abstract void CallStop();

    public abstract void CallDecline(String session_id, boolean silence);

    public abstract void DisableAutomaticSpeakerphoneModeChange();

    // Set account parameters for call
    // ACCOUNT_APP - (device uuid) - for APP clients without loggin
    // ACCOUNT_DEBUG - (debug tag) - strangers can connect to your client, use for debug only!
    public abstract void SetAccount(String account, Types$AccountType type);

    // Disable camera hardware on stream destroy and enable on creation new stream, animation lock camera during.
    public abstract void EnableCameraAlwaysOn(boolean enable);

    public abstract void EnableOutgoingAudio(boolean enable);

    public abstract void EnableOutgoingVideo(boolean enable);

    public abstract void EnableRtpDump(boolean enable);

    public abstract void EnableProximityMonitoring(boolean enable);

    /// Call enumeration
    public abstract List<String> ShowIncomingConferenceParticipants(String session);

    public abstract List<Voip2$MaskInfo> EnumerateMasks(String searchFolder);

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
    public abstract void WindowAdd(TextureView view, Voip2$WindowSettings settings);

    //remove the renderer
    public abstract void WindowRemove(TextureView view);

    // Logic per display orientations
    public abstract void WindowChangeOrientation(Types$OrientationMode mode);

    // remotes orientation html usual - nan, 0=west, 1=north, 2=east, 3=south
    public abstract void WindowSetAvatar(String remote, Bitmap photo_avatar, Types$AvatarType type, Types$WindowThemeType theme, int orientation, int call_options, int call_status);

    public abstract void WindowSetControlsStatus(TextureView renderer, boolean muted_microphone, int orientation, int video_status, int stream_count, int speakerphone_state, int aux_state, boolean apply_preview_flip);

    public abstract void WindowSetPrimary(TextureView renderer, final String remote);

    public abstract void WindowSwitchAspectMode(TextureView renderer, final String remote);

    public abstract void WindowSetTheme(TextureView renderer, Types$WindowThemeType theme, boolean allow_store_during_detached);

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

    public abstract void StartSnapRecording(String name, boolean microphone_on, Types$VoipSnapMode mode, int expire_min);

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
}
