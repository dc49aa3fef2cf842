package ru.pelraro.voip2;

/**
 * ViewArea_Default is 3, not 0; a zero code means ViewArea_Primary.
 */
public enum Types$ViewArea implements Types$Comparable
{
     ViewArea_Primary(0),
     ViewArea_Detached(1),
     ViewArea_Tray(2),
     ViewArea_Default(3),
     ViewArea_Background(4);

    private final int _value;
    public final int get() { return _value; }
    Types$ViewArea(int value) { _value = value; }
    @Override public final boolean equal(int value) { return _value == value; }
}
