package ru.pelraro.voip2;

/**
 * Codes are grouped with gaps: 0 to 9, 20 to 32, 40 to 49, 128 to 142. Ints in the gaps, such as
 * 10 or 50, match no constant, and Types$EnumUtil.getEnumByValue throws for them.
 */
public enum Types$SessionEvent implements Types$Comparable
{
    //
    // Outgoing
    //
    SE_OUTGOING_STARTED_AUDIO(0),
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
    SE_CONNECTED(21),
    SE_CONNECTED_EXT_AUDIO_NONE(22),
    SE_CONNECTED_EXT_AUDIO_UDP(23),
    SE_CONNECTED_EXT_AUDIO_TCP(24),
    SE_CONNECTED_EXT_AUDIO_RELAY(25),
    SE_CONNECTED_EXT_VIDEO_NONE(26),
    SE_CONNECTED_EXT_VIDEO_UDP(27),
    SE_CONNECTED_EXT_VIDEO_TCP(28),
    SE_CONNECTED_EXT_VIDEO_RELAY(29),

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
    SE_INCOMING_CONF_PEERS_UPDATED(47),
    SE_NO_CONF_SUPPORTED(48),

    SE_OUTGOING_VIDEO_DISABLED_LOW_BANDWIDTH(49),
    //
    // Closed
    //
    SE_CLOSED_BY_REMOTE_DECLINE(128),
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
     * Not final, but only the constructor assigns it.
     */
    private int _value;
    public final int get() { return _value; }
    Types$SessionEvent(int value) { _value = value; }
    @Override public final boolean equal(int value) { return _value == value; }
}
