package ru.pelraro.voip2;

public enum Types$DeviceType implements Types$Comparable {
    AudioRecording(0),
    AudioPlayback(1),
    VideoCapturing(2);

    private final int _value;

    public final int get() {
        return _value;
    }

    Types$DeviceType(int value) {
        _value = value;
    }

    /**
     * Linear search over the three constants; returns null for an unknown code instead of throwing
     * like Types$EnumUtil.getEnumByValue.
     */
    public static Types$DeviceType getByValue(int value) {
        Types$DeviceType[] types = Types$DeviceType.values();
        for (Types$DeviceType type : types) {
            if (type.get() == value) {
                return type;
            }
        }
        return null;
    }

    @Override
    public final boolean equal(int value) {
        return _value == value;
    }
};
