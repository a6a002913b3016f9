/*
 * Holds one shared lenient Gson that serializes String values through a custom serializer, and a
 * recursive sort that reorders the keys of JSON objects in place. For each POST request with a
 * body, intercept copies the body into a buffer, turns that text into a JSON tree with the Gson
 * and runs sort on the tree. It then rebuilds the request around the same body object. Requests
 * with any other method, and POSTs without a body, are forwarded unchanged.
 */
package com.obdevo.yueshu.net.interceptor;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.obdevo.yueshu.net.StringComparator;
import com.obdevo.yueshu.utils.NotEmptyStringSerializer;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class GsonInterceptor implements Interceptor {
    /**
     * This Gson is static, so every interceptor instance shares it; NotEmptyStringSerializer
     * handles each String value it serializes.
     */
    private static Gson mGson = new GsonBuilder().registerTypeAdapter(String.class, new NotEmptyStringSerializer()).setLenient().create();

    public GsonInterceptor() {
    }

    /**
     * Null and primitive elements are left as they are, arrays are walked element by element, and
     * objects have their keys reordered, so the recursion reaches every nested level.
     */
    public static void sort(JsonElement jsonElement) {
        if (!jsonElement.isJsonNull() && !jsonElement.isJsonPrimitive()) {
            if (jsonElement.isJsonArray()) {
                Iterator array = jsonElement.getAsJsonArray().iterator(); // 获取数组

                while (array.hasNext()) {
                    JsonElement next = (JsonElement) array.next();

                    sort(next);// 递归对数组中的每个对象进行排序
                }

            } else if (jsonElement.isJsonObject()) {
                // 将JsonObject转换成map
                Map<String, JsonElement> tempMap = new TreeMap<>(new StringComparator());

                // The entries are copied into a TreeMap first, which puts them in the comparator's
                // order and lets the next loop remove and re-add keys without iterating over the
                // object it changes.
                for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
                    tempMap.put(entry.getKey(), entry.getValue());

                }

                for (Map.Entry<String, JsonElement> entry : tempMap.entrySet()) {
                    // 获取对象中的每个键值对,重新加入到jsonObject中,则对应的json串中的键值对是重新排过序的
                    jsonElement.getAsJsonObject().remove(entry.getKey());
                    jsonElement.getAsJsonObject().add(entry.getKey(), entry.getValue());
                    sort(entry.getValue());// 递归对对象中的每个值进行排序,如果值为基本类型,函数内部什么 也不做
                }
            }
        }
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        if ("POST".equalsIgnoreCase(request.method())) {
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                Buffer buffer = new Buffer();
                // writeTo copies the body bytes into the buffer, and the same requestBody object
                // is then passed to the rebuilt request below.
                requestBody.writeTo(buffer);
                String utf8 = buffer.readUtf8();
                sort(mGson.toJsonTree(utf8));

                request = request.newBuilder().post(requestBody).build();
            }
        }
        return chain.proceed(request);
    }
}
