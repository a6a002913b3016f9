/*
 * Gson deserializer that picks a concrete order class from the numeric "orderType" member of the
 * JSON object. It then parses the whole element again as that subclass. Car, hotel and plane types
 * are matched one by one against the BaseOrder companion values.
 */
package com.obdevo.yueshu.utils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.order.booking.BaseOrder;
import com.obdevo.yueshu.order.booking.CarOrder;
import com.obdevo.yueshu.order.booking.HotelOrder;
import com.obdevo.yueshu.order.booking.PlaneOrder;
import com.obdevo.yueshu.order.booking.TrainOrder;

import java.lang.reflect.Type;

public final class OrderDeserialize implements JsonDeserializer<BaseOrder> {
    @Override
    public BaseOrder deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement orderType = jsonObject != null ? jsonObject.get("orderType") : null;
        // A missing member or an explicit JSON null both leave type null; a non-numeric value
        // makes getAsInt throw.
        Integer type = orderType != null && !orderType.isJsonNull() ? orderType.getAsInt() : null;
        // 根据“orderType”字段选择订单类型，缺失或未知时按火车票订单解析
        Gson gson = new Gson();
        // A fresh Gson carries none of the caller's registered adapters, so the subclass is read
        // with default field rules and never loops back into this deserializer.
        if (type != null && type == BaseOrder.Companion.getTypeCar()) {
            return gson.fromJson(json, CarOrder.class);
        }

        if (type != null && type == BaseOrder.Companion.getTypeHotel()) {
            return gson.fromJson(json, HotelOrder.class);
        }

        if (type != null && type == BaseOrder.Companion.getTypePlane()) {
            return gson.fromJson(json, PlaneOrder.class);
        }

        return gson.fromJson(json, TrainOrder.class);
    }
}
