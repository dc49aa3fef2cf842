/*
 * Defines shared string names and a set of enums that each pair a constant with a fixed int code,
 * for translating between ints and named values. Every enum stores its code in _value, returns it
 * from get(), and implements Types.Comparable.equal(int), so that Types.EnumUtil.getEnumByValue
 * can turn a raw int back into a constant. DeviceType also has its own lookup, which returns null
 * instead of throwing. createCaptureCapability fills a Voip2.VideoDeviceCapability from six
 * booleans. Nothing here holds mutable state, so no call order is required.
 */
package ru.pelraro.voip2;

import java.util.EnumSet;

/**
 * Serves only as a namespace: it has no instance fields, and every nested enum is implicitly
 * static.
 */
public class Types {
    public static final String BLUETOOTH_DEVICE_NAME = "bluetooth headset";
    public static final String DEFAULT_DEVICE_MIC = "default mic";
    public static final String DEFAULT_DEVICE_SPK = "default spk";
    public static final String PREVIEW_RENDER_NAME = "@preview";
    public static final String MASKARAD_RENDER_NAME = "@maskarad";

    /**
     * Each call returns a new capability object with the six flags copied one for one. The
     * combination is not checked, so flashOn and flashAuto can both be true, and torch flags can
     * be set while canTorch is false.
     */
    static Voip2.VideoDeviceCapability createCaptureCapability(boolean canFlash, boolean flashOn, boolean flashAuto, boolean canTorch,
                                               boolean torchOn, boolean torchAuto) {

        Voip2.VideoDeviceCapability capability = new Voip2.VideoDeviceCapability();

        capability.canFlash = canFlash;
        capability.flashOn = flashOn;
        capability.flashAuto = flashAuto;
        capability.canTorch = canTorch;
        capability.torchOn = torchOn;
        capability.torchAuto = torchAuto;

        return capability;
    }

    /**
     * Codes run 0 to 3 in declaration order, so here get() happens to equal ordinal().
     * ConnectionState starts at 1 and SessionEvent has gaps, so code elsewhere should use get()
     * rather than ordinal().
     */
    public enum AccountType implements Types.Comparable {
        AccountType_Wim(0),
        AccountType_Mrim(1),
        AccountType_Native(2),
        AccountType_Oscar(3);

        private final int _value;
        public final int get() { return _value; }

        AccountType(int value) { _value = value; }
        /**
         * Compares the stored code, not the ordinal; this is what Types.EnumUtil relies on for
         * matching.
         */
        @Override 
        public final boolean equal(int value) { return _value == value; }
    }

    /**
     * Codes 0 to 5 are contiguous, so any int outside that range fails lookup.
     */
    public enum AvatarType implements Types.Comparable {
        AvatarType_UserMain(0),          // user main video
        AvatarType_UserNoVideo(1),       // user main video disabled
    AvatarType_UserText(2),          // user message in chat

    AvatarType_Header(3),            // user avatar in header
    AvatarType_Background(4),        // filter background for avatars
    AvatarType_Foreground(5),        // filter foreground for avatars
            ;

            private final int _value;
    public final int get() { return _value; }
    AvatarType(int value) { _value = value; }
    @Override
    public final boolean equal(int value) { return _value == value; }
            }

    /**
     * Lets Types.EnumUtil match any of these enums against a raw int code.
     */
    interface Comparable {
    	/**
    	 * Every implementation in this class compares the argument with its own stored code and
    	 * nothing else.
    	 */
    	boolean equal(int value);
    }

    /**
     * Codes start at 1, so 0 matches no constant and lookup throws for it. Each ordinal is one
     * less than its code; for example CS_UDP has ordinal 1 and code 2.
     */
    public enum ConnectionState implements Types.Comparable
    {
        CS_NotConnected(1),
        CS_UDP(2),
        CS_TCP(3),
        CS_Relay(4);

        private final int _value;
        public final int get() { return _value; }
        ConnectionState(int value) { _value = value; }
        @Override public final boolean equal(int value) { return _value == value; }
    }

    /**
     * Three of the six codes are stopped variants (3, 4, 5), following the 0 to 2 run states.
     */
    public enum DeviceStatus implements Types.Comparable{
        DeviceStatus_Started(0),
        DeviceStatus_Resumed(1),
        DeviceStatus_Paused(2),
        DeviceStatus_Stopped(3),
        DeviceStatus_Stopped_ByVoip(4),
        DeviceStatus_Stopped_StartFail(5);

        private final int _value;

        DeviceStatus(int value) {
            _value = value;
        }

        public final int get() {
            return _value;
        }

        @Override
        public final boolean equal(int value) {
            return _value == value;
        }
    }

    public enum DeviceType implements Types.Comparable {
        AudioRecording(0),
        AudioPlayback(1),
        VideoCapturing(2);

        private final int _value;

        public final int get() {
            return _value;
        }

        DeviceType(int value) {
            _value = value;
        }

        /**
         * Linear search over the three constants; returns null for an unknown code instead of throwing
         * like Types.EnumUtil.getEnumByValue.
         */
        public static Types.DeviceType getByValue(int value) {
            // values() builds a fresh array on each call, so every lookup allocates.
            Types.DeviceType[] types = Types.DeviceType.values();
            for (Types.DeviceType type : types) {
                if (type.get() == value) {
                    return type;
                }
            }
            // Reached for any code other than 0, 1 or 2; callers must handle null.
            return null;
        }

        @Override
        public final boolean equal(int value) {
            return _value == value;
        }
    };

    /**
     * Package-private, so only code in this package can use the generic reverse lookup.
     */
    static class EnumUtil {
        /**
         * enumType must implement Types.Comparable, else the cast fails; unmatched values throw.
         */
        public static <E extends Enum<E>> E getEnumByValue(Class<E> enumType, int value) {
            // EnumSet.allOf walks the constants in declaration order, and the first match is
            // returned. Codes are unique within each enum here, so at most one constant can match.
            // For example, getEnumByValue(ConnectionState.class, 3) checks CS_NotConnected(1) and
            // CS_UDP(2), then returns CS_TCP.
            for (Enum<E> item : EnumSet.allOf(enumType)) {
                // Unchecked cast to E; it is sound because item comes from
                // EnumSet.allOf(enumType).
                if (((Types.Comparable)item).equal(value)) return (E) item;
            }
            // Unchecked, so a bad code propagates to the caller unless caught; the message carries
            // both the class and the int.
            throw new RuntimeException("Invalid value, enum type=" + enumType + ", int value=" + value);
        }
    }

    /**
     * Codes 0 to 2, one outcome per load.
     */
    public enum MaskLoadStatus implements Types.Comparable
    {
        MaskLoad_Success(0),
        MaskLoad_Canceled(1),
        MaskLoad_Failed(2);

        private final int _value;
        public final int get() { return _value; }
        MaskLoadStatus(int value) { _value = value; }
        @Override public final boolean equal(int value) { return _value == value; }
    }

    /**
     * Codes 0 to 3; any other int fails lookup through Types.EnumUtil.
     */
    public enum MouseTap implements Types.Comparable
    {
        MouseTap_Single(0),
        MouseTap_Double(1),
        MouseTap_Long(2),
        MouseTap_Over(3),

        ;
        private final int _value;
        public final int get() { return _value; }
        MouseTap(int value) { _value = value; }
        @Override public final boolean equal(int value) { return _value == value; }
    }

    public enum OrientationMode implements Types.Comparable
    {
        /**
         * Codes 0 to 3 in declaration order.
         */
        Portrait(0),
        LandscapeRight(1),
        LandscapeLeft(2),
        PortraitUpsideDown(3);
        private final int _value;
        OrientationMode(int value) { _value = value; }
        public final int get() { return _value; }
        @Override public final boolean equal(int value) { return _value == value; }
    }

    public enum ProxyType implements Types.Comparable
    {
        /**
         * The trailing comma before the semicolon is legal Java and adds no constant; codes are 0
         * to 4.
         */
        ProxyType_None(0),
        ProxyType_HTTP(1),
        ProxyType_HTTPS(2),
        ProxyType_SOCKS4(3),
        ProxyType_SOCKS5(4),;

        private final int _value;
        public final int get() { return _value; }
        ProxyType(int value) { _value = value; }
        @Override public final boolean equal(int value) { return _value == value; }

    }

    /**
     * Codes are grouped with gaps: 0 to 9, 20 to 32, 40 to 49, 128 to 142. Ints in the gaps, such as
     * 10 or 50, match no constant, and Types.EnumUtil.getEnumByValue throws for them.
     */
    public enum SessionEvent implements Types.Comparable
    {
        //
        // Outgoing
        //
        SE_OUTGOING_STARTED_AUDIO(0),
        /**
         * Within each pair the audio constant has the even code and the video constant the next
         * odd one, from 0 through 9.
         */
        SE_OUTGOING_STARTED_VIDEO(1),
        SE_INCOMING_INVITE_AUDIO(2),
        SE_INCOMING_INVITE_VIDEO(3),
        SE_OUTGOING_ACCEPTED_AUDIO(4),
        SE_OUTGOING_ACCEPTED_VIDEO(5),
        //
        // Incoming
        //
        SE_INCOMING_ACCEPTED_AUDIO(6),
        SE_INCOMING_ACCEPTED_VIDEO(7),
        SE_JOINED_AUDIO(8),
        SE_JOINED_VIDEO(9),
        //
        // Connected/Diconnected
        //
        SE_DISCONNECTED(20),
        /**
         * SE_CONNECTED is 21, right after SE_DISCONNECTED at 20.
         */
        SE_CONNECTED(21),
        /**
         * Codes 22 to 25 follow ConnectionState's order (NotConnected, UDP, TCP, Relay) at 21
         * above its codes 1 to 4. Codes 26 to 29 repeat that order at 25 above.
         */
        SE_CONNECTED_EXT_AUDIO_NONE(22),
        SE_CONNECTED_EXT_AUDIO_UDP(23),
        SE_CONNECTED_EXT_AUDIO_TCP(24),
        SE_CONNECTED_EXT_AUDIO_RELAY(25),
        SE_CONNECTED_EXT_VIDEO_NONE(26),
        SE_CONNECTED_EXT_VIDEO_UDP(27),
        SE_CONNECTED_EXT_VIDEO_TCP(28),
        SE_CONNECTED_EXT_VIDEO_RELAY(29),

        /**
         * The cipher results fill 30 to 32. 33 to 39 are unused, so they fail lookup.
         */
        SE_CIPHER_ENABLED(30),
        SE_CIPHER_NOT_SUPPORTED_BY_PEER(31),
        SE_CIPHER_FAILED(32),
        //
        // Mic/Camera
        //
        SE_REMOTE_MIC_ON(40),
        SE_REMOTE_MIC_OFF(41),
        SE_REMOTE_CAM_ON(42),
        SE_REMOTE_CAM_OFF(43),
        //
        // Quality
        //
        SE_QUALITY_BAD(44),
        SE_QUALITY_AUDIO_OK(45),
        SE_QUALITY_AUDIO_VIDEO_OK(46),
        /**
         * Codes 47 to 49 continue the 40s block without a gap after the quality codes.
         */
        SE_INCOMING_CONF_PEERS_UPDATED(47),
        SE_NO_CONF_SUPPORTED(48),

        SE_OUTGOING_VIDEO_DISABLED_LOW_BANDWIDTH(49),
        //
        // Closed
        //
        SE_CLOSED_BY_REMOTE_DECLINE(128),
        /**
         * The closed group starts at 128 and runs without gaps to 142.
         */
        SE_CLOSED_BY_REMOTE_HANDLED_BY_ANOTHER_INSTANCE(129),
        SE_CLOSED_BY_REMOTE_BUSY(130),
        SE_CLOSED_BY_REMOTE_ERROR(131),

        SE_CLOSED_BY_TIMEOUT_NO_ACCEPT_FROM_REMOTE(132),
        SE_CLOSED_BY_TIMEOUT_NO_ACCEPT_FROM_LOCAL(133),
        SE_CLOSED_BY_TIMEOUT_INACTIVE(134),
        SE_CLOSED_BY_TIMEOUT_CONNECT_INIT(135),
        SE_CLOSED_BY_TIMEOUT_CONNECTION(136),
        SE_CLOSED_BY_TIMEOUT_RECONNECT(137),

        SE_CLOSED_BY_ERROR_CREATE(138),
        SE_CLOSED_BY_ERROR_START(139),
        SE_CLOSED_BY_ERROR_INTERNAL(140),

        SE_CLOSED_BY_LOCAL_BUSY(141),
        SE_CLOSED_BY_LOCAL_HANGUP(142)
        ;

        /**
         * Not declared final, unlike most enums here, but only the constructor assigns it.
         */
        private int _value;
        public final int get() { return _value; }
        SessionEvent(int value) { _value = value; }
        @Override public final boolean equal(int value) { return _value == value; }
    }

    /**
     * Codes 0 to 2 are progress states. Codes 3 to 8 are all Destroyed_ variants.
     */
    public enum  SnapRecordingStatus implements Types.Comparable
    {
        SnapRecording_Started(0),
        SnapRecording_ChunkReady(1),
        SnapRecording_Ready(2),

        SnapRecording_Destroyed_ByUser(3),
        SnapRecording_Destroyed_NoSession(4),
        SnapRecording_Destroyed_SessionClosed(5),
        SnapRecording_Destroyed_CreateError(6),
        SnapRecording_Destroyed_CameraFailed(7),
        SnapRecording_Destroyed_Error(8);

        private final int _value;
        public final int get() { return _value; }
        SnapRecordingStatus(int value) { _value = value; }
        @Override
        public final boolean equal(int value) { return _value == value; }
    }

    /**
     * Codes 0 to 12 are contiguous, so any int in that range maps to exactly one constant.
     */
    public enum SoundEvent implements Types.Comparable
    {
        SoundEvent_OutgoingStarted(0),
        SoundEvent_WaitingForAccept(1),
        SoundEvent_WaitingForAccept_Confirmed(2),
        SoundEvent_IncomingInvite(3),
        SoundEvent_Connected(4),
        SoundEvent_Connecting(5),
        SoundEvent_Reconnecting(6),
        SoundEvent_Hold(7),
        SoundEvent_HangupLocal(8),
        SoundEvent_HangupRemote(9),
        SoundEvent_HangupRemoteBusy(10),
        SoundEvent_HangupHandledByAnotherInstance(11),
        SoundEvent_HangupByError(12);

        private final int _value;
        public final int get() {
            return _value;
        }

        SoundEvent(int value) {
            _value = value;
        }

        @Override
        public final boolean equal(int value) {
            return _value == value;
        }
    };

    /**
     * Each constant is a separate code, not a bit. OR-ing FlashOn(1) with FlashAuto(2) gives 3,
     * which getEnumByValue rejects.
     */
    public enum VideoDeviceFlashFlags implements Types.Comparable {
        VideoDevice_FlashOff(0),
        VideoDevice_FlashOn(1),
        VideoDevice_FlashAuto(2);

        private final int _value;

        VideoDeviceFlashFlags(int value) {
            _value = value;
        }

        public final int get() {
            return _value;
        }

        @Override
        public final boolean equal(int value) {
            return _value == value;
        }
    }

    /**
     * Same codes as Types.VideoDeviceFlashFlags: exclusive 0 to 2, so 3 matches no constant.
     */
    public enum VideoDeviceTorchFlags implements Types.Comparable {
        VideoDevice_TorchOff(0),
        VideoDevice_TorchOn(1),
        VideoDevice_TorchAuto(2);

        private final int _value;

        VideoDeviceTorchFlags(int value) {
            _value = value;
        }

        public final int get() {
            return _value;
        }

        @Override
        public final boolean equal(int value) {
            return _value == value;
        }
    }

    /**
     * Codes 0 to 4 in declaration order.
     */
    public enum ViewArea implements Types.Comparable
    {
         ViewArea_Primary(0),
         ViewArea_Detached(1),
         ViewArea_Tray(2),
         ViewArea_Default(3),
         ViewArea_Background(4);

        private final int _value;
        public final int get() { return _value; }
        ViewArea(int value) { _value = value; }
        @Override public final boolean equal(int value) { return _value == value; }
    }

    /**
     * Lookup of code 2 returns kVisualEffectType_Total itself, since it is declared as an ordinary
     * constant.
     */
    public enum  VisualEffectTypes implements Types.Comparable
    {

        kVisualEffectType_Connecting(0),
        kVisualEffectType_Reconnecting(1),

        /**
         * The value 2 equals the number of constants declared before it, and values() still
         * returns all three.
         */
        kVisualEffectType_Total(2);

        private int _value;
        public final int get() { return _value; }
        VisualEffectTypes(int value) { _value = value; }
        @Override public final boolean equal(int value) { return _value == value; }
    };

    /**
     * Codes are grouped by tens (0s, 10s, 20s, 30). Ints between the groups, such as 2 or 13,
     * match nothing and throw in getEnumByValue.
     */
    public enum VoipIncomingMsg implements Types.Comparable
    {
        //WIM
        WIM_Incoming_fetch_url(0),
        WIM_Incoming_allocated(1),
        // MRIM
        MRIM_Incoming_SessionAllocated(10),
        MRIM_Incoming_UdpMedia(11),
        MRIM_Incoming_UdpMediaAck(12),
        // Oscar
        OSCAR_Incoming_Allocated(20),
        /**
         * The Oscar incoming group has only 20 and 21, so 22 fails lookup here, though it is valid
         * in VoipOutgoingMsg.
         */
        OSCAR_Incoming_WebRtc(21),
        // Native,
        Native_Incoming_msg(30);;

        private int _value;
        public final int get() { return _value; }
        VoipIncomingMsg(int value) { _value = value; }
        @Override public final boolean equal(int value) { return _value == value; }

    };

    /**
     * Same tens grouping as Types.VoipIncomingMsg, but numbers within a group differ:
     * OSCAR_Outgoing_WebRtc is 22 while OSCAR_Incoming_WebRtc is 21.
     */
    public enum VoipOutgoingMsg implements Types.Comparable
    {
        //WIM
        WIM_Outgoing_allocate(0),
        WIM_Outgoing_webrtc(1),
        // MRIM
        MRIM_Outgoing_SessionAllocate(10),
        MRIM_Outgoing_UdpMedia(11),
        MRIM_Outgoing_UdpMediaAck(12),
        // Oscar
        OSCAR_Outgoing_SessionAllocate(20),
        OSCAR_Outgoing_SessionAllocatePstn(21),
        /**
         * The Oscar outgoing group holds three codes, 20 to 22, one more than the incoming group.
         */
        OSCAR_Outgoing_WebRtc(22),
        // Native
        Native_Outgoing_msg(30);

        private int _value;
        public final int get() { return _value; }
        VoipOutgoingMsg(int value) { _value = value; }
        @Override public final boolean equal(int value) { return _value == value; }

    };

    /**
     * Codes 0 to 2; the trailing comma adds no constant.
     */
    public enum VoipSnapMode implements Types.Comparable
    {
        SNAP_HIGH_RATE_FOR_REENCODE(0),
        SNAP_LOW_RATE_FOR_TRANSFER(1),
        SNAP_SMALL_SIZE_FOR_PTS(2),;

        private final int _value;
        public final int get() { return _value; }
        VoipSnapMode(int value) { _value = value; }
        @Override
        public final boolean equal(int value) { return _value == value; }
    }

    /**
     * Codes 0 to 4 in declaration order.
     */
    public enum WindowThemeType implements Types.Comparable
    {
        WindowTheme_One(0),
          WindowTheme_Two(1),
          WindowTheme_Three(2),
          WindowTheme_Four(3),
          /**
           * WindowTheme_Total is 4, the count of the four themes before it. It is also a real
           * constant, so values() has five entries and lookup of 4 returns it.
           */
          WindowTheme_Total(4);

        private final int _value;
        public final int get() { return _value; }
        WindowThemeType(int value) { _value = value; }
        @Override public final boolean equal(int value) { return _value == value; }
    };
}
