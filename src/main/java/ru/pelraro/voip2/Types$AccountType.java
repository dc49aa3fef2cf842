package ru.pelraro.voip2;

/**
 * Codes 0 to 3 are matched by value through equal, so they must stay unique.
 */
public enum Types$AccountType implements Types$Comparable {
    AccountType_Wim(0),
    AccountType_Mrim(1),
    AccountType_Native(2),
    AccountType_Oscar(3);

    private final int _value;
    public final int get() { return _value; }

    Types$AccountType(int value) { _value = value; }
    @Override 
    public final boolean equal(int value) { return _value == value; }
}
