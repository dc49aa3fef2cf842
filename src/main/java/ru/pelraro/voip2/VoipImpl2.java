/*
 * Connects the Java Voip2 API to a native VoIP library and carries the library's events back to
 * Java. Each overridden API method turns its enum arguments into integer codes with get() and
 * forwards them to a static native method. Native code calls back into the protected and
 * package-level methods near the end, which turn integer codes back into enums and pass them to
 * the registered VoipConnection or Observer. The single instance is built by create() under the
 * class lock, which loads the ABI-specific library, sets the crash dump folder and calls
 * NativeCreate. create() must succeed before any other call, since every native method needs the
 * library loaded. Video windows are TextureViews mapped to integer ids in _windows, and the native
 * side uses those ids to tell windows apart.
 */
package ru.pelraro.voip2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.TextureView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;

import org.velrodor.logging.Log;

import ru.pelraro.voip2.Types.AccountType;
import ru.pelraro.voip2.Types.AvatarType;
import ru.pelraro.voip2.Types.DeviceStatus;
import ru.pelraro.voip2.Types.DeviceType;
import ru.pelraro.voip2.Types.EnumUtil;
import ru.pelraro.voip2.Types.MaskLoadStatus;
import ru.pelraro.voip2.Types.MouseTap;
import ru.pelraro.voip2.Types.OrientationMode;
import ru.pelraro.voip2.Types.ProxyType;
import ru.pelraro.voip2.Types.SessionEvent;
import ru.pelraro.voip2.Types.SnapRecordingStatus;
import ru.pelraro.voip2.Types.SoundEvent;
import ru.pelraro.voip2.Types.VideoDeviceFlashFlags;
import ru.pelraro.voip2.Types.VideoDeviceTorchFlags;
import ru.pelraro.voip2.Types.ViewArea;
import ru.pelraro.voip2.Types.VoipIncomingMsg;
import ru.pelraro.voip2.Types.VoipOutgoingMsg;
import ru.pelraro.voip2.Types.VoipSnapMode;
import ru.pelraro.voip2.Types.WindowThemeType;

/**
 * Final with a private constructor, so the only instance is the one that create() builds and
 * stores in _self.
 */
final class VoipImpl2 extends Voip2 {

    /**
     * The singleton. It is read and written only inside the VoipImpl2.class lock in create() and
     * destroy(). It is null before a successful create() and after destroy().
     */
    private static VoipImpl2 _self;
    /**
     * Cached result of hasNeon(). It is boxed so that null can mean "not probed yet", and a cached
     * false is also kept.
     */
    private static Boolean _hasNeon;
    /**
     * Set only after System.loadLibrary succeeds. destroy() does not reset it, so a later create()
     * skips loading the library a second time.
     */
    private static boolean _nativeLibsLoaded = false;

    /**
     * Receives the signaling messages that native code emits through SendVoipMsg. It is set by
     * RegisterObservers, and while it is null those messages are dropped.
     */
    private VoipConnection _voipConnection;
    /**
     * Target of every event callback. Each callback copies it into a local first, so a concurrent
     * destroy() setting it to null between the check and the call cannot cause a
     * NullPointerException.
     */
    private Observer _voipObserver;

    // Зарегистрированные окна и их идентификаторы для нативной части
    private Map<TextureView, Integer> _windows = new HashMap<>();
    // ID для следующего окна
    private AtomicInteger _windowId = new AtomicInteger( 0 );

    private VoipImpl2() {
    }

    @Override
    public final void DisableIceConfigurationRequest() {
        NativeDisableIceConfigurationRequest();
    }

    @Override
    public final void EnableProximityMonitoring(boolean enable) {
        NativeEnableProximityMonitoring(enable);
    }

    @Override
    public final void DisableVideoShutdownOnLowBandwidth() {
        NativeDisableVideoShutdownOnLowBandwidth();
    }

    @Override
    public final void DisableAutomaticSpeakerphoneModeChange() {
        NativeDisableAutomaticSpeakerphoneModeChange();
    }

    @Override
    public final void SetCodecStatisticsResetTimeoutSec(int timeoutSec) {
        NativeSetCodecStatisticsResetTimeoutSec(timeoutSec);
    }

    @Override
    public final void SetAccount(String account, AccountType type) {
        // As in the other wrappers, the enum goes to native code as its integer code from get(),
        // so a null type throws NullPointerException in Java before the native side is reached.
        NativeSetAccount(account, type.get());
    }

    @Override
    public final int GetDevicesNumber(DeviceType type) {
        return NativeGetDevicesNumber(type.get());
    }

    @Override
    public final DeviceInfo GetDevice(DeviceType type, int index) {
        // The native method returns an Object that must be a DeviceInfo or null; any other runtime
        // type makes this cast throw ClassCastException.
        return (DeviceInfo) NativeGetDevice(type.get(), index);
    }

    @Override
    public final void SetDevice(DeviceType type, String device) {
        NativeSetDevice(type.get(), device);
    }

    @Override
    public final void SetDeviceMute(DeviceType type, boolean mute) {
        NativeSetDeviceMute(type.get(), mute);
    }

    @Override
    public final boolean GetDeviceMute(DeviceType type) {
        return NativeGetDeviceMute(type.get());
    }

    @Override
    public final void SetDeviceVolume(DeviceType type, float volume) {
        NativeSetDeviceVolume(type.get(), volume);
    }

    @Override
    public final float GetDeviceVolume(DeviceType type) {
        return NativeGetDeviceVolume(type.get());
    }

    @Override
    public final void SetProxyPrms(ProxyType type, String address, String port, String auth) {
        NativeSetProxyPrms(type.get(), address, port, auth);
    }

    @Override
    public final void SetSound(SoundEvent event, byte[] sound, int length) {
        // The length is passed as the caller gives it and is not taken from sound.length, unlike
        // ReadVoipMsg, which derives it.
        NativeSetSound(event.get(), sound, length);
    }

    @Override
    public final void SetSystemSound(SoundEvent event, byte[] sound, int length, long[] vibr, int vibrLength) {
        NativeSetSystemSound(event.get(), sound, length, vibr, vibrLength);
    }

    @Override
    public final void SetSoundFileUri(SoundEvent event, String uri) {
        NativeSetSoundFile(event.get(), uri);
    }

    @Override
    public final void SetSystemSoundFileUri(SoundEvent event, String uri, long[] vibr, int vibrLength) {
        NativeSetSystemSoundFile(event.get(), uri, vibr, vibrLength);
    }

    @Override
    public final void MuteIncomingSoundNotifications(String account, boolean mute) {
        NativeMuteIncomingSoundNotifications(account, mute);
    }

    @Override
    public final void MuteAllIncomingSoundNotifications(boolean mute) {
        NativeMuteAllIncomingSoundNotifications(mute);
    }

    @Override
    public final void SetLoudspeakerMode(boolean mode) {
        NativeSetLoudspeakerMode(mode);
    }

    /**
     * Declared next to its wrapper; the other native methods are grouped further down.
     */
    protected static native void NativeReadVoipMsg(int msgType, byte[] data, int dataLength, String from);

    @Override
    public final void ReadVoipMsg(VoipIncomingMsg msgType, byte[] data, String from) {
        // Берём размер data. Внутрь засовываем, так как data может быть null, а значит и не иметь длины.
        int length = 0;
        if (data != null) length = data.length;
        // For null data the native side receives length 0; for a 12-byte array it receives 12.
        NativeReadVoipMsg(msgType.get(), data, length, from);
    }

    @Override
    public final void ReadVoipAck(int ack, boolean online) {
        NativeReadVoipAck(ack, online);
    }

    @Override
    public final void EnableMsgQueue() {
        NativeEnableMsgQueue();
    }

    @Override
    public final void EnableOutgoingAudio(boolean enable) {
        NativeEnableOutgoingAudio(enable);
    }

    @Override
    public final void EnableOutgoingVideo(boolean enable) {
        NativeEnableOutgoingVideo(enable);
    }

    @Override
    public final void CallStart(String account) {
        NativeCallStart(account);
    }

    @Override
    public final void CallAccept(String call_id) {
        NativeCallAccept(call_id);
    }

    @Override
    public final void CallDecline(String call_id, boolean any_session) {
        NativeCallDecline(call_id, any_session);
    }

    @Override
    public final void CallStop() {
        NativeCallStop();
    }

    @Override
    public final void StartSnapRecording(String call_id, boolean with_video, VoipSnapMode with_audio, int maxDuration) {
        // The audio mode travels as the integer code of the VoipSnapMode, while the video choice
        // is a plain boolean.
        NativeStartSnapRecording(call_id, with_video, with_audio.get(), maxDuration);
    }

    @Override
    public final void StopSnapRecording(String call_id, boolean abandon_this) {
        NativeStopSnapRecording(call_id, abandon_this);
    }

    @Override
    public final void SetAlwaysDetectFacePresence(boolean Mode) {
        NativeSetAlwaysDetectFacePresence(Mode);
    }

    @Override
    public final void SetMaskaradAspectRatio(int WidthToHeightRatio, int HeightToWidthRatio) {
        NativeSetMaskaradAspectRatio(WidthToHeightRatio, HeightToWidthRatio);
    }

    @Override
    public final void SetCallAspectRatio(int WidthToHeightRatio, int HeightToWidthRatio) {
        NativeSetCallAspectRatio(WidthToHeightRatio, HeightToWidthRatio);
    }

    @Override
    public final void CaptureStillImage() {
        NativeCaptureStillImage();
    }

    @Override
    public final void SetVideoDeviceParams(VideoDeviceFlashFlags flashFlags, VideoDeviceTorchFlags torchFlags, boolean focusAtCenter) {
        NativeSetVideoDeviceParams(flashFlags.get(), torchFlags.get(), focusAtCenter);
    }

    @Override
    public final void WindowAdd(TextureView view, WindowSettings windowSettings) {

        // Adding the same view again reuses its id, so native code sees one id per TextureView.
        // New ids count up from 0 and are never handed out again, even after a view is removed.
        Integer windowId = _windows.get(view);
        // Окна может не быть в списке, в этом случае сделаем новый windowId для этого окна и добавим в список
        if (windowId == null) {
            // увеличиваем значение windowId
            windowId = _windowId.getAndIncrement();
            // Запоминаем окно
            _windows.put(view, windowId);
        }

        // On native failure the view stays in _windows with its id, so a later WindowAdd for the
        // same view retries with the same id.
        if (!NativeWindowAdd(view, windowSettings, windowId)) {
            throw new RuntimeException("Failed to add window! windowId=" + windowId + ", windowSettings=" + windowSettings);
        }
    }

    @Override
    public final void WindowRemove(TextureView view) {

        // The mapping is dropped before the native call, so later per-window calls for this view
        // are ignored until it is added again.
        Integer windowId = _windows.get(view);
        // Если окно есть в списке, удаляем его
        if (windowId != null)
            _windows.remove(view);
        // Если в списке нет, отправим в нативную часть windowId не существующий:
        else windowId = -1;

        // Native code is called even for a view that was never added, with -1 as the id.
        NativeWindowRemove(view, windowId);
    }

    @Override
    public final void WindowSetBackground(TextureView view, Bitmap bitmap) {

        // This and the other per-window setters below do nothing for a view that has no id in
        // _windows; the id is looked up once for the check and again for the call.
        if (_windows.get(view) != null)
            NativeWindowSetBackground(view, bitmap, _windows.get(view));
    }

    @Override
    public final void WindowSetAvatar(String uri, Bitmap bitmap, AvatarType avatarType, WindowThemeType theme, int offsetY, int avatarSize, int avatarUserCount) {
        // Not tied to a TextureView or window id, so no _windows lookup takes place.
        NativeWindowSetAvatar(uri, bitmap, avatarType.get(), theme.get(), offsetY, avatarSize, avatarUserCount);
    }

    @Override
    public final void WindowSwitchAspectMode(TextureView view, String call_id) {

        // Switches the aspect mode for the given call inside the registered window, using the
        // stored id.
        if (_windows.get(view) != null)
            NativeWindowSwitchAspectMode(view, call_id, _windows.get(view));
    }

    @Override
    public final void WindowSetPrimary(TextureView view, String call_id) {

        // Marks the given call as primary in this window; unregistered views are ignored.
        if (_windows.get(view) != null)
            NativeWindowSetPrimary(view, call_id, _windows.get(view));
    }

    @Override
    public final void WindowSetControlsStatus(TextureView view, boolean visible, int callControlsVisibleState, int left, int top, int right, int bottom, boolean userIsActive) {

        // The control visibility, state, inset rectangle and activity flag go to native code
        // together with the window id, which is passed last.
        if (_windows.get(view) != null) {
            NativeWindowSetControlsStatus(view, visible, callControlsVisibleState, left, top, right, bottom, userIsActive, _windows.get(view));
        }
    }

    @Override
    public final void Crash() {
        NativeCrash();
    }

    @Override
    public final void WindowSetTheme(TextureView view, WindowThemeType theme, boolean isVertical) {

        // The theme is sent as its integer code, and the window id comes before the orientation
        // flag, matching the native parameter order.
        if (_windows.get(view) != null)
            NativeWindowSetTheme(view, theme.get(), _windows.get(view), isVertical);
    }

    @Override
    public final void WindowSetPostRenderEffectParams(TextureView view, String params) {

        // The parameter string is passed through without any parsing on the Java side.
        if (_windows.get(view) != null)
            NativeWindowSetPostRenderEffectParams(view, params, _windows.get(view));
    }

    @Override
    public final void InitMaskEngine(String modelFile) {
        NativeInitMaskEngine(modelFile);
    }

    @Override
    public final void LoadMask(String maskFile) {
        NativeLoadMask(maskFile);
    }

    @Override
    public final void SetupMaskLogging(int LogLevel, String logFile) {
        NativeSetupMaskLogging(LogLevel, logFile);
    }

    @Override
    public final List<MaskInfo> EnumerateMasks(String filePattern) {

        // The native array must have runtime type MaskInfo[], not just Object[], or this cast
        // throws ClassCastException.
        MaskInfo[] maskInfoArray = (MaskInfo[]) NativeEnumerateMasks(filePattern);

        // A null or empty native result becomes a new empty list, so callers never receive null.
        if (maskInfoArray == null || maskInfoArray.length == 0)
            return new ArrayList<>();

        // The array is copied into an ArrayList because Arrays.asList alone would return a
        // fixed-size view that callers could not add to or remove from.
        return new ArrayList<>(Arrays.asList(maskInfoArray));
    }

    protected static native Object[] NativeEnumerateMasks(String filePattern);

    @Override
    public final void WindowChangeOrientation(OrientationMode orientationMode) {
        NativeWindowChangeOrientation(orientationMode.get());
    }

    @Override
    public final String GetVoipVersion() {
        return NativeGetVoipVersion();
    }

    @Override
    public final void Init() throws VoipException2.InitError {
        // Signaling is started only after native init reports success. On failure, the text
        // collected by Log becomes the InitError message and is not cleared.
        boolean r = NativeInit();
        if (!r) {
            throw new VoipException2.InitError(Log.getFailText());
        }

        // The fail text is cleared on success so that a stale message does not surface in a later
        // InitError.
        Log.clearFailText();
        NativeStartSignaling();
    }

    @Override
    public final void UserRateLastCall(String callId, int rating, String validateText) {
        NativeUserRateLastCall(callId, rating, validateText);
    }

    @Override
    public final void SetStatAppKeys(String json) {
        NativeSetStatAppKeys(json);
    }

    @Override
    public final void EnableTrace(int iMsLevelMask, boolean fEnableDiagInServerLog) {
        NativeEnableTrace(iMsLevelMask, fEnableDiagInServerLog);
    }

    @Override
    public final List<String> ShowIncomingConferenceParticipants(String idCall) {

        // Native code returns participant ids separated by newlines. For example, "u1\nu2" becomes
        // [u1, u2], and an empty string becomes an empty list. split also drops trailing empty
        // pieces, so "u1\n" becomes [u1].
        String idUidString = NativeShowIncomingConferenceParticipants(idCall);

        if (idUidString.length() == 0)
            return new ArrayList<>();

        return new ArrayList<>(Arrays.asList(idUidString.split("\n")));
    }

    /**
     * Unlike the other native methods this one is an instance method, so the native side receives
     * this object.
     */
    protected final native String NativeShowIncomingConferenceParticipants(String idCall);

    @Override
    public final void EnableMinimalBandwithMode(boolean enabled) {
        NativeEnableMinimalBandwithMode(enabled);
    }

    @Override
    public final void EnableRtpDump(boolean enable) {
        NativeEnableRtpDump(enable);
    }

    @Override
    public final void EnableCameraAlwaysOn(boolean status) {
        NativeEnableCameraAlwaysOn(status);
    }

    @Override
    public final String GetCipherSAS(String id_call) {
        return NativeGetCipherSAS(id_call);
    }

    @Override
    public final void RegisterObservers(VoipConnection voipConnection, Observer observer) {
        // Both targets are replaced together; passing null for either stops forwarding to it.
        _voipConnection = voipConnection;
        _voipObserver = observer;
    }

    @Override
    public final void SetUserDefinedRotation(int customDegrees) {
        NativeSetUserDefinedRotation(customDegrees);
    }

    /**
     * The instance itself is handed to native code, which is how the native side reaches the
     * callback methods at the end of this class.
     */
    protected static native boolean NativeCreate(VoipImpl2 voip, Context ctx, String appVersion, String rootPath, String appName, String localization);

    protected static native void NativeDestroy();

    protected static native boolean NativeInit();

    protected static native void NativeStartSignaling();

    protected static native void NativeUserRateLastCall(String callId, int rating, String comment);

    protected static native void NativeCallStart(String account);

    protected static native void NativeCallAccept(String call_id);

    protected static native void NativeCallDecline(String call_id, boolean any_session);

    protected static native void NativeCallStop();

    protected static native void NativeStartSnapRecording(String call_id, boolean with_video, int with_audio, int maxDuration);

    protected static native void NativeStopSnapRecording(String call_id, boolean abandon_this);

    protected static native void NativeSetCrashDumpFolder(String folder);

    protected static native void NativeCaptureStillImage();

    protected static native void NativeCrash();

    protected static native void NativeDisableAutomaticSpeakerphoneModeChange();

    protected static native void NativeDisableIceConfigurationRequest();

    protected static native void NativeDisableVideoShutdownOnLowBandwidth();

    protected static native void NativeEnableCameraAlwaysOn(boolean status);

    protected static native void NativeEnableMinimalBandwithMode(boolean enabled);

    protected static native void NativeEnableMsgQueue();

    protected static native void NativeEnableOutgoingAudio(boolean enable);

    protected static native void NativeEnableOutgoingVideo(boolean enable);

    protected static native void NativeEnableProximityMonitoring(boolean enable);

    protected static native void NativeEnableRtpDump(boolean enable);

    protected static native void NativeEnableTrace(int iMsLevelMask, boolean fEnableDiagInServerLog);

    protected static native String NativeGetCipherSAS(String id_call);

    protected static native Object NativeGetDevice(int type, int index);

    protected static native boolean NativeGetDeviceMute(int type);

    protected static native float NativeGetDeviceVolume(int type);

    protected static native int NativeGetDevicesNumber(int type);

    protected static native String NativeGetVoipVersion();

    protected static native void NativeInitMaskEngine(String modelFile);

    protected static native void NativeLoadMask(String maskFile);

    protected static native void NativeMuteAllIncomingSoundNotifications(boolean mute);

    protected static native void NativeMuteIncomingSoundNotifications(String account, boolean mute);

    protected static native void NativeReadVoipAck(int ack, boolean online);

    protected static native void NativeSetAccount(String account, int type);

    protected static native void NativeSetAlwaysDetectFacePresence(boolean mode);

    protected static native void NativeSetCallAspectRatio(int widthToHeightRatio, int heightToWidthRatio);

    protected static native void NativeSetCodecStatisticsResetTimeoutSec(int timeoutSec);

    protected static native void NativeSetDevice(int type, String device);

    protected static native void NativeSetDeviceMute(int type, boolean mute);

    protected static native void NativeSetDeviceVolume(int type, float volume);

    protected static native void NativeSetLoudspeakerMode(boolean mode);

    protected static native void NativeSetMaskaradAspectRatio(int widthToHeightRatio, int heightToWidthRatio);

    protected static native void NativeSetProxyPrms(int type, String address, String port, String auth);

    protected static native void NativeSetSound(int event, byte[] sound, int length);

    protected static native void NativeSetSoundFile(int event, String uri);

    protected static native void NativeSetStatAppKeys(String json);

    protected static native void NativeSetSystemSound(int event, byte[] sound, int length, long[] vibr, int vibrLength);

    protected static native void NativeSetSystemSoundFile(int event, String uri, long[] vibr, int vibrLength);

    protected static native void NativeSetUserDefinedRotation(int customDegrees);

    protected static native void NativeSetVideoDeviceParams(int flashFlags, int torchFlags, boolean focusAtCenter);

    protected static native void NativeSetupMaskLogging(int logLevel, String logFile);

    protected static native boolean NativeWindowAdd(Object view, Object windowSettings, int windowId);

    protected static native void NativeWindowChangeOrientation(int orientationMode);

    protected static native void NativeWindowRemove(Object view, int windowId);

    protected static native void NativeWindowSetAvatar(String uri, Object bitmap, int avatarType, int theme, int offsetY, int avatarSize, int avatarUserCount);

    protected static native void NativeWindowSetBackground(Object view, Object bitmap, int windowId);

    protected static native void NativeWindowSetControlsStatus(Object view, boolean visible, int callControlsVisibleState, int left, int top, int right,
            int bottom, boolean userIsActive, int windowId);

    protected static native void NativeWindowSetPostRenderEffectParams(Object view, String params, int windowId);

    protected static native void NativeWindowSetPrimary(Object view, String call_id, int windowId);

    protected static native void NativeWindowSetTheme(Object view, int theme, int windowId, boolean isVertical);

    protected static native void NativeWindowSwitchAspectMode(Object view, String call_id, int windowId);

    /**
     * Chooses between two library builds: the arm64 one if any 64-bit ABI name contains "arm64",
     * and otherwise the 32-bit NEON one. For example, a device listing "arm64-v8a" loads
     * voip_arm64-v8a, while a device whose only 64-bit ABI is "x86_64" gets voip_armv7-a-neon.
     */
    private static boolean loadLibraries(Context context) {
        if (_nativeLibsLoaded)
            return true;

        boolean is64bits = false;
        String libName;

        // Build.SUPPORTED_64_BIT_ABIS exists only from Lollipop on; older releases report a single
        // Build.CPU_ABI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (String abi : Build.SUPPORTED_64_BIT_ABIS) {
                if (abi.contains("arm64")) {
                    is64bits = true;
                    break;
                }
            }
        } else {
            is64bits = Build.CPU_ABI.contains("arm64");
        }

        if (is64bits)
            libName = "voip_arm64-v8a";
        else
            libName = "voip_armv7-a-neon";

        try {
            // System.loadLibrary maps the name to a lib<name>.so file. Catching Throwable covers
            // UnsatisfiedLinkError, and the resulting false makes create() throw LoadLibrary.
            System.loadLibrary(libName);
            _nativeLibsLoaded = true;
        } catch (Throwable t) {
            return false;
        }

        return true;
    }

    @SneakyThrows
    static Voip2 create(Context context, String ppKey, String appName, String localization, String baseLogFolder) {
        synchronized (VoipImpl2.class) {
            if (_self != null)
                return _self;

            if (!loadLibraries(context)) {
                throw new VoipException2.LoadLibrary();
            }

            // The instance is built before NativeCreate because it is passed to it; it is reset to
            // null on failure so that the next create() tries again.
            _self = new VoipImpl2();

            // The crash dump folder is set before NativeCreate, so crashes during native setup can
            // already be written there.
            NativeSetCrashDumpFolder(getCrashFolder(context));

            // A missing or empty ppKey falls back to the app's data directory, which is passed to
            // NativeCreate as rootPath.
            if (ppKey == null || ppKey.isEmpty())
                ppKey = context.getApplicationInfo().dataDir;

            String ppName = "";
            try {

                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

                // The version string is the package name, a space, versionName, a dot and
                // versionCode. For example, package a.b with version 2.1 and code 45 gives "a.b
                // 2.1.45". If the package lookup fails, an empty string is sent.
                ppName = context.getPackageName() + " " + pi.versionName + "." + pi.versionCode;
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            // The log folder is configured before NativeCreate so that native setup can already
            // log.
            Log.setLogFolder(baseLogFolder);

            if (!NativeCreate(_self, context, ppName, ppKey, appName, localization)) {
                _self = null;
                throw new VoipException2.CreateError();
            }
        }
        return _self;
    }

    /**
     * Does nothing when no instance exists. Clearing the observer makes callbacks still arriving
     * on the old instance reach no Observer.
     */
    static void destroy() {
        synchronized (VoipImpl2.class) {
            if (_self != null) {
                NativeDestroy();
                _self._voipObserver = null;
                _self = null;
            }
        }
    }

    /**
     * Decides video capability: if HasNeon() reports true, no frequency check is made. Otherwise
     * the CPU0 maximum frequency in kHz is divided by 1000 to get MHz and compared with 600. For
     * example, "1400000" gives 1400, which is true, and "500000" gives 500, which is false.
     */
    static boolean videoSupported() {

        if (HasNeon()) return true;

        File f = new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
        if (!f.exists() || !f.canRead()) {
            // The cpuinfo_max_freq fallback is used when scaling_max_freq is missing or
            // unreadable; only the fallback's existence is checked.
            f = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            if (!f.exists()) {
                return false;
            }
        }
        int value = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(f));
            // An IOException or an empty file leaves value at 0, so the result is false.
            String line = reader.readLine();
            if (line != null)
                value = Integer.parseInt(line) / 1000;
        } catch (IOException ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }

        return value >= 600;
    }

    /**
     * Joins all lines of /proc/cpuinfo with spaces, lowercases the result, and looks for "neon" or
     * "aarch64". The answer is cached in _hasNeon, so the file is read at most once per successful
     * probe. A missing file gives an empty string and a cached false.
     */
    static boolean hasNeon() {

        if (_hasNeon != null) return _hasNeon;

        StringBuilder cpuInfo = new StringBuilder();
        File f = new File("/proc/cpuinfo");

        if (f.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(f));
                String line;

                while ((line = reader.readLine()) != null)
                    cpuInfo.append(line + " ");

                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String cpuinfo = cpuInfo.toString().toLowerCase();
        return _hasNeon = (cpuinfo.contains("neon") ||
                cpuinfo.contains("aarch64"));
    }

    /**
     * A folder under the app data directory; the path ends with a slash.
     */
    static private String getCrashFolder(Context context) {
        return context.getApplicationInfo().dataDir + "/vpcrash/";
    }

    /**
     * Returns paths to crash dump files found in the crash dump folders
     *
     * @param context application context
     * @return Canonized paths to files, guaranteed to be unique (no duplicate path string entries)
     */
    public static String[] GetCrashDumpFiles(Context context) {
        // Two candidate folders are scanned, and on many devices they name the same directory. The
        // canonical paths from processDumpFolder let the contains check remove duplicates that
        // arrive from both folders.
        String[] _dirs = {getCrashFolder(context), "/data/data/" + context.getPackageName() + "/vpcrash/"};
        List<String> result = new ArrayList<String>();
        for (String dir : _dirs) {
            String[] moreFiles = processDumpFolder(dir);
            for (String file : moreFiles) {
                if (!result.contains(file))
                    result.add(file);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Returns the paths of .dmp files in dir, creating the folder if it is absent. It returns an
     * empty array when dir is null, when the folder can neither be created nor found, or when
     * listing fails.
     */
    private static String[] processDumpFolder(String dir) {

        if (dir != null) {
            // The appended "/" may double an existing trailing slash, and File normalizes that.
            File d = new File(dir + "/");

            // mkdir() returns false for an existing folder, so the exists() check keeps an
            // existing folder from being treated as a failure.
            if (!d.mkdir() && !d.exists())
                return new String[]{};

            String[] files = d.list(new FilenameFilter() {
                public boolean accept(File dir, String s) {
                    return s.endsWith(".dmp");
                }
            });
            if (files != null) {
                for (int i = 0; i < files.length; ++i) {
                    try {
                        // If canonicalization throws, the entry keeps its bare file name instead
                        // of a full path.
                        files[i] = new File(dir + "/" + files[i]).getCanonicalPath();
                    } catch (Exception e) {
                    } // ignore
                }
                return files;
            } else
                return new String[]{};
        } else
            return new String[]{};
    }

    /*****************************
     *
     * Callbacks send from native code
     *
     *****************************/

    protected final void SendVoipMsg(String to, int msgType, byte[] data, int size) {
        // Native code sends the message type as an int, which is turned back into a
        // VoipOutgoingMsg here. The message is dropped while no connection is registered.
        VoipConnection vc = _voipConnection;
        if (vc != null)
            vc.SendVoipMsg(to, EnumUtil.getEnumByValue(VoipOutgoingMsg.class, msgType), data, size);
    }

    protected final void DeviceListChange(int deviceType) {
        // The device type is mapped with DeviceType.getByValue, while the other enums in these
        // callbacks are mapped with EnumUtil.getEnumByValue.
        Observer o = _voipObserver;
        if (o != null)
            o.DeviceListChange(DeviceType.getByValue(deviceType));
    }

    protected final void DeviceStatusChanged(int deviceType, int deviceStatus) {
        // Both integers are converted, the type through DeviceType and the status through
        // EnumUtil.
        Observer o = _voipObserver;

        if (o != null)
            o.DeviceStatusChanged(DeviceType.getByValue(deviceType), EnumUtil.getEnumByValue(DeviceStatus.class, deviceStatus));
    }

    /**
     * The float is passed to the Observer unchanged.
     */
    protected final void FrameSizeChanged(float newRation) {
        Observer o = _voipObserver;

        if (o != null)
            o.FrameSizeChanged(newRation);
    }

    protected final void AudioDeviceVolumeChange(int deviceType, float newVolume) {
        Observer o = _voipObserver;
        if (o != null)
            o.AudioDeviceVolumeChange(DeviceType.getByValue(deviceType), newVolume);
    }

    protected final void AudioDeviceMuteChange(int deviceType, boolean newMute) {
        Observer o = _voipObserver;
        if (o != null)
            o.AudioDeviceMuteChange(DeviceType.getByValue(deviceType), newMute);
    }

    protected final void AudioDeviceSpeakerphoneChanged(boolean on) {
        Observer o = _voipObserver;
        if (o != null)
            o.AudioDeviceSpeakerphoneChanged(on);
    }

    /**
     * The flag and area codes become MouseTap and ViewArea values before reaching the Observer.
     */
    protected final void RenderMouseTap(String uid, int flag, int viewArea) {
        Observer o = _voipObserver;
        if (o != null)
            o.RenderMouseTap(uid, EnumUtil.getEnumByValue(MouseTap.class, flag), EnumUtil.getEnumByValue(ViewArea.class, viewArea));
    }

    protected final void MissedCall(String cid, String from, String displayName, long timestamp) {
        Observer o = _voipObserver;
        if (o != null)
            o.MissedCall(cid, from, displayName, timestamp);
    }

    /**
     * The int event code becomes a SessionEvent, and the call, user and account strings pass
     * through unchanged.
     */
    protected final void SessionEvent(String call_id, String user_id, String account, int event) {
        Observer o = _voipObserver;
        if (o != null)
            o.SessionEvent(call_id, user_id, account, EnumUtil.getEnumByValue(SessionEvent.class, event));
    }

    /**
     * Returns the Observer's answer to native code; with no Observer the answer is false.
     */
    protected final boolean InternalCrashOccurred(String minidump_absolute_path) {
        Observer o = _voipObserver;
        if (o != null)
            return o.InternalCrashOccurred(minidump_absolute_path);
        else
            return false;
    }

    protected final void VideoStreamChanged(String call_id, boolean enabled) {
        Observer o = _voipObserver;
        if (o != null)
            o.VideoStreamChanged(call_id, enabled);
    }

    protected final void InterruptByGsmCall(boolean started) {
        Observer o = _voipObserver;
        if (o != null)
            o.InterruptByGsmCall(started);
    }

    protected final void MinimalBandwidthModeStateChanged(boolean isOn) {
        Observer o = _voipObserver;
        if (o != null)
            o.MinimalBandwidthModeStateChanged(isOn);
    }

    /**
     * Called when current device capability report becomes available
     *
     * @param cameraIndex device's index
     */
    protected final void VideoDeviceCapabilityChanged(String cameraIndex, VideoDeviceCapability capability) {
        // The capability object built by native code is passed through without conversion.
        Observer o = _voipObserver;
        if (o != null)
            o.VideoDeviceCapabilityChanged(cameraIndex, capability);
    }

    /**
     * Called when a captured still image is ready
     *
     * @param yuv2image Frame image data
     * @param width     Width of frame in picture elements
     * @param height    Height of frame in picture elements
     */
    final void StillImageReady(byte[] yuv2image, int width, int height) {
        // The frame bytes and size are forwarded as received, with no copy or check made here.
        Observer o = _voipObserver;
        if (o != null)
            o.StillImageReady(yuv2image, width, height);
    }

    /**
     * On completion of attempt to record snapshot
     *
     * @param callId              ID of call which was recorded
     * @param recordingStatus     Recording status. See SnapRecordingStatus
     * @param callRecordDurationMs Длительность записанного видео, в мсек
     */
    final void SnapRecordingStatusChanged(String callId, int recordingStatus, int callRecordDurationMs, int dummy, byte snapShootData[]) {
        // The status code becomes a SnapRecordingStatus; the duration, the dummy value and the
        // snapshot bytes are forwarded unchanged.
        Observer o = _voipObserver;
        if (o != null)
            o.SnapRecordingStatusChanged(callId, EnumUtil.getEnumByValue(SnapRecordingStatus.class, recordingStatus), callRecordDurationMs, dummy, snapShootData);
    }

    final void MaskModelInitStatusChanged(boolean initialized, String configName) {
        Observer o = _voipObserver;
        if (o != null)
            o.MaskModelInitStatusChanged(initialized, configName);
    }

    final void MaskRenderInitStatusChanged(boolean initialized) {
        Observer o = _voipObserver;
        if (o != null)
            o.MaskRenderInitStatusChanged(initialized);
    }

    final void MaskLoadStatusChanged(String maskName, int maskLoadStatus) {
        // The load status int is converted to MaskLoadStatus; the mask name is passed as given.
        Observer o = _voipObserver;
        if (o != null)
            o.MaskLoadStatusChanged(maskName, EnumUtil.getEnumByValue(MaskLoadStatus.class, maskLoadStatus));
    }

    final void FaceDetectorResultChanged(int detectorResult) {
        // The detector result stays a raw int, unlike most other codes here.
        Observer o = _voipObserver;
        if (o != null)
            o.FaceDetectorResultChanged(detectorResult);
    }

    final void FirstFramePreviewForSnapReady(byte[] previewframeData, int width, int height) {
        // The preview bytes and size go to the Observer unchanged, and the event is dropped when
        // none is registered.
        Observer o = _voipObserver;
        if (o != null)
            o.FirstFramePreviewForSnapReady(previewframeData, width, height);
    }
}
