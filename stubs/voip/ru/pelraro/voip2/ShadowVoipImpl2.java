// Stand-in for the native VoIP library behind VoipImpl2: a Robolectric shadow of its natives that runs VoipEngine.
package ru.pelraro.voip2;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

/**
 * Registered in robolectric.properties with ru.pelraro.voip2 instrumented, which also makes
 * System.loadLibrary a no-op there. Natives not named here keep Robolectric's default: they do
 * nothing and return false, 0 or null (so no capture devices are reported).
 */
@Implements(value = VoipImpl2.class, isInAndroidSdk = false)
@DoNotInstrument
public class ShadowVoipImpl2 {

    private static volatile VoipImpl2 self;

    /** The app's engine; its packets and events go to VoipImpl2's callbacks, as the native side does. */
    private static final VoipEngine engine = new VoipEngine(new VoipEngine.Callbacks() {
        @Override
        public void send(String to, byte[] packet) {
            VoipImpl2 v = self;
            if (v != null) v.SendVoipMsg(to, Types.VoipOutgoingMsg.Native_Outgoing_msg.get(), packet, packet.length);
        }

        @Override
        public void sessionEvent(String callId, String peer, String account, int event) {
            VoipImpl2 v = self;
            if (v != null) v.SessionEvent(callId, peer, account, event);
        }
    });

    @Implementation
    protected static boolean NativeCreate(VoipImpl2 voip, Context ctx, String appVersion, String rootPath, String appName, String localization) {
        self = voip;
        return true;
    }

    @Implementation
    protected static void NativeDestroy() {
        engine.reset();
        self = null;
    }

    @Implementation
    protected static boolean NativeInit() {
        engine.reset();
        return true;
    }

    @Implementation
    protected static void NativeSetAccount(String account, int type) {
        engine.setAccount(account);
    }

    @Implementation
    protected static void NativeEnableOutgoingVideo(boolean enable) {
        engine.enableOutgoingVideo(enable);
    }

    @Implementation
    protected static void NativeCallStart(String account) {
        engine.callStart(account);
    }

    @Implementation
    protected static void NativeCallAccept(String call_id) {
        engine.callAccept(call_id);
    }

    @Implementation
    protected static void NativeCallDecline(String call_id, boolean any_session) {
        engine.callDecline(call_id);
    }

    @Implementation
    protected static void NativeReadVoipMsg(int msgType, byte[] data, int dataLength, String from) {
        if (msgType == Types.VoipIncomingMsg.Native_Incoming_msg.get()) engine.read(data, dataLength);
    }

    /** No camera frames here: the detector sees the one face in front of the camera once it is on. */
    @Implementation
    protected static void NativeSetAlwaysDetectFacePresence(boolean mode) {
        VoipImpl2 v = self;
        if (mode && v != null) v.FaceDetectorResultChanged(1);
    }

    /** No renderer here: every view is taken. */
    @Implementation
    protected static boolean NativeWindowAdd(Object view, Object windowSettings, int windowId) {
        return true;
    }
}
