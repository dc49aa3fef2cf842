package ru.pelraro.voip2;

/**
 * Thirteen codes, 0 to 12, equal to declaration order; inserting a constant mid-list would need
 * every later value renumbered to keep that.
 */
public enum Types$SoundEvent implements Types$Comparable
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

    Types$SoundEvent(int value) {
        _value = value;
    }

    @Override
    public final boolean equal(int value) {
        return _value == value;
    }
};
