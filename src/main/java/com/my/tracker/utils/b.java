package com.my.tracker.utils;

import android.text.TextUtils;

public class b {

    /**
     * True for null, empty or exactly "{}"; "{ }" with spaces counts as non-empty.
     */
    public static boolean a(String jsonParams) {
        return TextUtils.isEmpty(jsonParams) || "{}".equals(jsonParams);
    }
}
