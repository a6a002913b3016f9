package com.obdevo.yueshu.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson serializer for List fields; the result depends only on CommonUtils.isListEmpty, never on
 * the elements themselves.
 */
public class NotEmptyListSerializer implements JsonSerializer<List> {
    private static final String TAG = "NotEmptyStringSerializer";

    @Override
    public JsonElement serialize(List src, Type typeOfSrc, JsonSerializationContext context) {
        if (!CommonUtils.INSTANCE.isListEmpty(src)) {
            return null;
        } else {
            return JsonNull.INSTANCE;
        }
    }
}
