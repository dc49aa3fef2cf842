package ru.pelraro.voip2;

/**
 * Zero maps to ProxyType_None; the other four codes run 1 to 4.
 */
public enum Types$ProxyType implements Types$Comparable
{
    ProxyType_None(0),
    ProxyType_HTTP(1),
    ProxyType_HTTPS(2),
    ProxyType_SOCKS4(3),
    ProxyType_SOCKS5(4),;

    private final int _value;
    public final int get() { return _value; }
    Types$ProxyType(int value) { _value = value; }
    @Override public final boolean equal(int value) { return _value == value; }

}
