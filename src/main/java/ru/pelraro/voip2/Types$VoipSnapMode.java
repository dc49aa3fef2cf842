package ru.pelraro.voip2;

/**
 * Three modes, 0 to 2; any other int fails lookup.
 */
public enum Types$VoipSnapMode implements Types$Comparable
{
    SNAP_HIGH_RATE_FOR_REENCODE(0),
    SNAP_LOW_RATE_FOR_TRANSFER(1),
    SNAP_SMALL_SIZE_FOR_PTS(2),;

    private final int _value;
    public final int get() { return _value; }
    Types$VoipSnapMode(int value) { _value = value; }
    @Override
    public final boolean equal(int value) { return _value == value; }
}
