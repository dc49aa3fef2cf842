package ru.pelraro.voip2;

/**
 * Codes 0 to 3; any other int fails lookup through Types$EnumUtil.
 */
public enum Types$MouseTap implements Types$Comparable
{
    MouseTap_Single(0),
    MouseTap_Double(1),
    MouseTap_Long(2),
    MouseTap_Over(3),

    ;
    private final int _value;
    public final int get() { return _value; }
    Types$MouseTap(int value) { _value = value; }
    @Override public final boolean equal(int value) { return _value == value; }
}
