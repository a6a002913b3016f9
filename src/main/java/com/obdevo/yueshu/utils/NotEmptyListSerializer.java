package com.obdevo.yueshu.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson serializer for List fields; lists that CommonUtils.isListEmpty reports as empty are written
 * as JSON null, other lists as arrays of their serialized elements.
 */
public class NotEmptyListSerializer implements JsonSerializer<List> {
    private static final String TAG = "NotEmptyStringSerializer";

    @Override
    public JsonElement serialize(List src, Type typeOfSrc, JsonSerializationContext context) {
        if (!CommonUtils.INSTANCE.isListEmpty(src)) {
            JsonArray array = new JsonArray();
            for (Object item : src) {
                array.add(context.serialize(item));
            }
            return array;
        } else {
            return JsonNull.INSTANCE;
        }
    }
}
