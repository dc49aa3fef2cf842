/*
 * Wraps a JSON object parsed from an optional string so event parameters can be added with chained
 * calls and turned back into text. Empty or malformed input leaves an empty object, so the field
 * is never null after construction.
 */
package com.my.tracker.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class b$b {
    public JSONObject a;

    public b$b(String jsonParams) {
        if (!TextUtils.isEmpty(jsonParams)) {
            try {
                a = new JSONObject(jsonParams);
            } catch (JSONException e) {
                com.my.tracker.b.a("JSON exception serializing event");
            }
        }

        if (a == null) {
            a = new JSONObject();
        }
    }

    public b$b a(String key, String value) {
        try {
            // putOpt skips the call when the key or value is null, so a null value adds nothing
            // rather than storing a JSON null.
            a.putOpt(key, value);
        } catch (JSONException e) {
            com.my.tracker.b.a("JSON exception add string to event params");
        }

        return this;
    }

    @Override
    public String toString() {
        return a.toString();
    }
}
