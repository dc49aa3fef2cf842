/*
 * Read-side helpers for event parameter JSON: a test for "no params" and a wrapper whose object
 * stays null when the string is empty or malformed.
 */
package com.my.tracker.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class b {

    public static boolean a(String jsonParams) {
        // Only an exact "{}" counts as empty here; "{ }" with a space returns false.
        return TextUtils.isEmpty(jsonParams) || "{}".equals(jsonParams);
    }

    public static class a {
        public JSONObject a;

        public a(String jsonParams) {
            if (!TextUtils.isEmpty(jsonParams)) {
                try {
                    a = new JSONObject(jsonParams);
                } catch (JSONException e) {
                    com.my.tracker.b.a("JSON exception deserializing event");
                }
            }
        }

        public String a(String key) {
            if (a != null) {
                // optString yields an empty string for a missing key, not null.
                return a.optString(key);
            }

            // Null is returned only when parsing was skipped or failed.
            return null;
        }
    }
}
