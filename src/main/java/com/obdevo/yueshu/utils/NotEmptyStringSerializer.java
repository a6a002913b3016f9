/*
 * Writes a String as JSON null when it is null or empty, and as a JSON string otherwise, so blank
 * text fields are not sent as empty strings.
 */
package com.obdevo.yueshu.utils;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class NotEmptyStringSerializer implements JsonSerializer<String> {
    private static final String TAG = "NotEmptyStringSerializer";

    @Override
    public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
        // TextUtils.isEmpty is true for both null and "", so both become null; " " is not empty
        // and stays a string.
        if (TextUtils.isEmpty(src)) {
            return JsonNull.INSTANCE;
        } else {
            return new JsonPrimitive(src);
        }
    }
}
