package ru.pelraro.voip2;

/**
 * Same tens grouping as Types$VoipIncomingMsg, but numbers within a group differ:
 * OSCAR_Outgoing_WebRtc is 22 while OSCAR_Incoming_WebRtc is 21.
 */
public enum Types$VoipOutgoingMsg implements Types$Comparable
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
    OSCAR_Outgoing_WebRtc(22),
    // Native
    Native_Outgoing_msg(30);

    private int _value;
    public final int get() { return _value; }
    Types$VoipOutgoingMsg(int value) { _value = value; }
    @Override public final boolean equal(int value) { return _value == value; }

};
