package ru.pelraro.voip2;

import java.util.EnumSet;

class Types$EnumUtil {
    /**
     * enumType must implement Types$Comparable, else the cast fails; unmatched values throw.
     */
    public static <E extends Enum<E>> E getEnumByValue(Class<E> enumType, int value) {
        for (Enum<E> item : EnumSet.allOf(enumType)) {
            if (((Types$Comparable)item).equal(value)) return (E) item;
        }
        throw new RuntimeException("Invalid value, enum type=" + enumType + ", int value=" + value);
    }
}
