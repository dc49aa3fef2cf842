package ru.pelraro.voip2;

/**
 * Lets Types$EnumUtil match any of these enums against a raw int code.
 */
interface Types$Comparable {
	boolean equal(int value);
}
