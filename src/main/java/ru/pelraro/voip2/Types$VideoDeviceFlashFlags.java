package ru.pelraro.voip2;

/**
 * Exclusive codes 0 to 2, not bits: 1 | 2 gives 3, which matches nothing.
 */
public enum Types$VideoDeviceFlashFlags implements Types$Comparable {
    VideoDevice_FlashOff(0),
    VideoDevice_FlashOn(1),
    VideoDevice_FlashAuto(2);

    private final int _value;

    Types$VideoDeviceFlashFlags(int value) {
        _value = value;
    }

    public final int get() {
        return _value;
    }

    @Override
    public final boolean equal(int value) {
        return _value == value;
    }
}
