/*
 * Gson serializer that writes an enum as its ordinal, so the second declared constant becomes 1
 * and reordering constants changes the output.
 */
package com.lanlarel.android.utils;

import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class EnumOrdinalSerializer<T extends Enum<T>> implements JsonSerializer<T> {
    @Override
    public final JsonPrimitive serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.ordinal());
    }
}
