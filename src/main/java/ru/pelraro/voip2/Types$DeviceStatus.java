package ru.pelraro.voip2;

/**
 * Codes equal the ordinals here, 0 to 5, but equal compares the stored value, not the ordinal.
 */
public enum Types$DeviceStatus implements Types$Comparable{
    DeviceStatus_Started(0),
    DeviceStatus_Resumed(1),
    DeviceStatus_Paused(2),
    DeviceStatus_Stopped(3),
    DeviceStatus_Stopped_ByVoip(4),
    DeviceStatus_Stopped_StartFail(5);

    private final int _value;

    Types$DeviceStatus(int value) {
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
