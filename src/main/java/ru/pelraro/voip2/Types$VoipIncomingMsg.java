package ru.pelraro.voip2;

/**
 * Codes step by tens per group: 0 to 1, 10 to 12, 20 to 21, then 30; gap values match nothing.
 */
public enum Types$VoipIncomingMsg implements Types$Comparable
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
    OSCAR_Incoming_WebRtc(21),
    // Native,
    Native_Incoming_msg(30);;

    private int _value;
    public final int get() { return _value; }
    Types$VoipIncomingMsg(int value) { _value = value; }
    @Override public final boolean equal(int value) { return _value == value; }

};
