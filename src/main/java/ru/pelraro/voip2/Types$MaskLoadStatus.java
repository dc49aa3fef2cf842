package ru.pelraro.voip2;

/**
 * Codes 0 to 2; a value outside this range matches nothing.
 */
public enum Types$MaskLoadStatus implements Types$Comparable
{
    MaskLoad_Success(0),
    MaskLoad_Canceled(1),
    MaskLoad_Failed(2);

    private final int _value;
    public final int get() { return _value; }
    Types$MaskLoadStatus(int value) { _value = value; }
    @Override public final boolean equal(int value) { return _value == value; }
}
