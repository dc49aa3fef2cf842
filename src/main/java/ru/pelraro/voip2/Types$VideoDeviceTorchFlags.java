package ru.pelraro.voip2;

/**
 * Same codes as Types$VideoDeviceFlashFlags: exclusive 0 to 2, so 3 matches no constant.
 */
public enum Types$VideoDeviceTorchFlags implements Types$Comparable {
    VideoDevice_TorchOff(0),
    VideoDevice_TorchOn(1),
    VideoDevice_TorchAuto(2);

    private final int _value;

    Types$VideoDeviceTorchFlags(int value) {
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
