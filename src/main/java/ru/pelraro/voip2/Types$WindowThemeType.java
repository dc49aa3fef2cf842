package ru.pelraro.voip2;

public enum Types$WindowThemeType implements Types$Comparable
{
    WindowTheme_One(0),
      WindowTheme_Two(1),
      WindowTheme_Three(2),
      WindowTheme_Four(3),
      /**
       * Its value 4 equals the count of the four constants declared before it.
       */
      WindowTheme_Total(4);

    private final int _value;
    public final int get() { return _value; }
    Types$WindowThemeType(int value) { _value = value; }
    @Override public final boolean equal(int value) { return _value == value; }
};
