/*
 * Wraps an int upload id in an immutable object whose equals, hashCode and toString delegate to
 * static helpers on the raw int, with box_impl and unbox_impl converting between the two forms.
 */
package com.lanlarel.android.utils.okhttp;

/**
 * Boxed form of an inline upload id value.
 */
public final class UploadId {

    private final int id;

    public UploadId(int id) {
        this.id = id;
    }

    @Override
    public final boolean equals(Object o) {
        return equals_impl(id, o);
    }

    @Override
    public final int hashCode() {
        return hashCode_impl(id);
    }

    @Override
    public final String toString() {
        return toString_impl(id);
    }

    public static final UploadId box_impl(int i) {
        return new UploadId(i);
    }

    public static int constructor_impl(int i) {
        return i;
    }

    public static boolean equals_impl(int i, Object o) {
        // Equal only to another UploadId holding the same int; a bare Integer with that value is
        // not equal.
        return o instanceof UploadId && i == ((UploadId) o).unbox_impl();
    }

    public static int hashCode_impl(int i) {
        return i;
    }

    public static String toString_impl(int i) {
        return "UploadId(id=" + i + ")";
    }

    public final int unbox_impl() {
        return id;
    }
}
