package ru.pelraro.voip2;

/**
 * Values follow declaration order from 0, so get() equals ordinal() here.
 */
public enum Types$OrientationMode implements Types$Comparable
{
    Portrait(0),
    LandscapeRight(1),
    LandscapeLeft(2),
    PortraitUpsideDown(3);
    private final int _value;
    Types$OrientationMode(int value) { _value = value; }
    public final int get() { return _value; }
    @Override public final boolean equal(int value) { return _value == value; }
}
