package ru.pelraro.voip2;

public enum  Types$VisualEffectTypes implements Types$Comparable
{

    kVisualEffectType_Connecting(0),
    kVisualEffectType_Reconnecting(1),

    /**
     * Equals the count of the constants declared before it, 2.
     */
    kVisualEffectType_Total(2);

    private int _value;
    public final int get() { return _value; }
    Types$VisualEffectTypes(int value) { _value = value; }
    @Override public final boolean equal(int value) { return _value == value; }
};
