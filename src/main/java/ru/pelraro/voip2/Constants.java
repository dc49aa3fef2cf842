/*
 * Holds one shared version number for the face mask module.
 */
package ru.pelraro.voip2;

public class Constants {
	public static final int FACE_MASK_MODULE_VERSION = 11;
}
