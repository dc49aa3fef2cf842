package ru.pelraro.voip2;

/**
 * Codes start at 1, not 0, so 0 matches no constant.
 */
public enum Types$ConnectionState implements Types$Comparable
{
    CS_NotConnected(1),
    CS_UDP(2),
    CS_TCP(3),
    CS_Relay(4);

    private final int _value;
    public final int get() { return _value; }
    Types$ConnectionState(int value) { _value = value; }
    @Override public final boolean equal(int value) { return _value == value; }
}
