// Stand-in for the app's backend: hotel cities, search, detail and hotel orders.
package com.obdevo.yueshu.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

class HotelApi implements StubServer.Api {
    /** The hot-keyword catalog's sections; each place in "hotelPlaces" names its section. */
    private static final String[] SECTIONS = {"SUBWAY", "DISTRICT", "AIRPORT", "TRADE", "BUS", "TRAIN", "BRAND"};
    private static final int DEFAULT_RADIUS = 5000;
    /** The top of the app's price slider: a range ending there has no upper bound. */
    private static final int PRICE_TOP = 1000;
    private static final long DAY = 24L * 3600 * 1000;

    private final StubServer s;

    HotelApi(StubServer server) {
        s = server;
    }

    @Override
    public void serve(Req req) throws IOException {
        if (!req.path.startsWith("/hotel/open/hotel")) {
            return;
        }
        if (req.is("POST", "/hotel/open/hotel/hotKeyword/([^/]+)/load")) {
            if (s.requireUser(req) != null) {
                catalog(req, req.groups[1]);
            }
        } else if (req.is("POST", "/hotel/open/hotel/hotKeyword/query")) {
            if (s.requireUser(req) != null) {
                keywords(req);
            }
        } else if (req.is("POST", "/hotel/open/hotel/list")) {
            if (s.requireUser(req) != null) {
                list(req);
            }
        } else if (req.is("POST", "/hotel/open/hotelDetail/detail")) {
            if (s.requireUser(req) != null) {
                detail(req);
            }
        } else if (req.is("POST", "/hotel/open/hotel/order/apply")) {
            JsonObject user = s.requireUser(req);
            if (user != null) {
                apply(req, user);
            }
        } else if (req.is("POST", "/hotel/open/hotel/order/(reserve|cancel|refund)")) {
            JsonObject user = s.requireUser(req);
            if (user != null) {
                changeOrder(req, user, req.groups[1]);
            }
        }
    }

    private void catalog(Req req, String cityId) throws IOException {
        if (StubServer.find(s.array("hotelCities"), "id", cityId) == null) {
            req.send(200, Req.bean(1, "城市不存在", null));
            return;
        }
        JsonObject catalog = new JsonObject();
        for (String section : SECTIONS) {
            catalog.add(section, new JsonArray());
        }
        for (JsonObject place : places(cityId)) {
            catalog.getAsJsonArray(StubServer.string(place, "section")).add(place);
        }
        req.ok(catalog);
    }

    /** Hotels (type 1), districts and business zones (type 2) and points (type 3) whose name holds the keyword. */
    private void keywords(Req req) throws IOException {
        JsonObject query = req.json();
        String cityId = StubServer.string(query, "cityId");
        String keyword = StubServer.string(query, "keyword");
        JsonArray found = new JsonArray();
        if (keyword == null || keyword.trim().isEmpty()) {
            req.ok(found);
            return;
        }
        for (JsonElement element : s.array("hotels")) {
            JsonObject hotel = element.getAsJsonObject();
            if (hotel.get("cityId").getAsString().equals(cityId) && StubServer.string(hotel, "hotelName").contains(keyword.trim())) {
                found.add(keyword(hotel.get("hotelName").getAsString(), "1", hotel.get("id").getAsString(), null, null, null));
            }
        }
        for (JsonObject place : places(cityId)) {
            String name = placeName(place);
            if (!name.contains(keyword.trim())) {
                continue;
            }
            String section = StubServer.string(place, "section");
            if ("DISTRICT".equals(section) || "TRADE".equals(section) || "BRAND".equals(section)) {
                found.add(keyword(name, "2", place.get("id").getAsString(),
                        "DISTRICT".equals(section) ? "districtZoneId" : "businessZoneId", null, null));
            } else if (place.has("baiduLat")) {
                found.add(keyword(name, "3", null, null, place.get("baiduLat").getAsString(), place.get("baiduLon").getAsString()));
            }
        }
        req.ok(found);
    }

    private static JsonObject keyword(String name, String type, String id, String idType, String lat, String lon) {
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        data.addProperty("type", type);
        data.addProperty("id", id);
        data.addProperty("idType", idType);
        data.addProperty("lat", lat);
        data.addProperty("lon", lon);
        return data;
    }

    private void list(Req req) throws IOException {
        JsonObject q = req.json();
        String cityId = StubServer.string(q, "cityId");
        List<String> nights = nights(StubServer.string(q, "checkinDate"), StubServer.string(q, "checkoutDate"));
        if (cityId == null || StubServer.find(s.array("hotelCities"), "id", cityId) == null) {
            req.send(200, Req.bean(1, "请选择城市", null));
            return;
        }
        if (nights == null) {
            req.send(200, Req.bean(1, "入住离店日期不正确", null));
            return;
        }
        String keyword = StubServer.string(q, "hotelName");
        String districtId = StubServer.string(q, "districtZoneId");
        String zoneId = StubServer.string(q, "businessZoneId");
        String lat = StubServer.string(q, "latitude");
        String lon = StubServer.string(q, "longitude");
        int radius = q.has("radius") ? q.get("radius").getAsInt() : DEFAULT_RADIUS;
        // a keyword that names a place of the city searches by that place
        JsonObject place = keyword == null ? null : placeNamed(cityId, keyword.trim());
        if (place != null) {
            keyword = null;
            if (districtId == null && zoneId == null && lat == null) {
                if ("DISTRICT".equals(StubServer.string(place, "section"))) {
                    districtId = place.get("id").getAsString();
                } else if (place.has("baiduLat")) {
                    lat = place.get("baiduLat").getAsString();
                    lon = place.get("baiduLon").getAsString();
                } else {
                    zoneId = place.get("id").getAsString();
                }
            }
        }
        List<String> stars = q.has("stars") ? Arrays.asList(q.get("stars").getAsString().split(",")) : null;
        Integer priceStart = q.has("roomPriceStart") ? q.get("roomPriceStart").getAsInt() : null;
        Integer priceEnd = q.has("roomPriceEnd") ? q.get("roomPriceEnd").getAsInt() : null;
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonElement element : s.array("hotels")) {
            JsonObject hotel = element.getAsJsonObject();
            if (!hotel.get("cityId").getAsString().equals(cityId)) {
                continue;
            }
            int lowest = lowestPrice(hotel, nights, StubServer.string(q, "breakfastFlag"), StubServer.string(q, "productType"));
            if (lowest < 0
                    || keyword != null && !keyword.isEmpty() && !matches(hotel, keyword.trim())
                    || districtId != null && !districtId.equals(StubServer.string(hotel, "districtZoneId"))
                    || zoneId != null && !zoneId.equals(StubServer.string(hotel, "businessZoneId")) && !zoneId.equals(StubServer.string(hotel, "brandId"))
                    || lat != null && lon != null && distance(hotel, Double.parseDouble(lat), Double.parseDouble(lon)) > radius
                    || stars != null && !starMatches(stars, hotel.get("stars").getAsInt())
                    || priceStart != null && lowest < priceStart
                    || priceEnd != null && priceEnd < PRICE_TOP && lowest > priceEnd) {
                continue;
            }
            JsonObject info = summary(hotel);
            info.addProperty("lowestPrice", lowest);
            info.addProperty("checkinDate", StubServer.string(q, "checkinDate"));
            info.addProperty("checkoutDate", StubServer.string(q, "checkoutDate"));
            hits.add(info);
        }
        // the app's labels: "价格从低到高" sends DESC, "价格从高到低" sends ASC
        final String order = StubServer.string(q, "sortAscOrDesc");
        if ("DESC".equals(order) || "ASC".equals(order)) {
            Collections.sort(hits, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    int diff = a.get("lowestPrice").getAsInt() - b.get("lowestPrice").getAsInt();
                    return "DESC".equals(order) ? diff : -diff;
                }
            });
        }
        int pageNo = req.query("pageNo") == null ? 1 : Integer.parseInt(req.query("pageNo"));
        int pageSize = req.query("pageSize") == null ? 50 : Integer.parseInt(req.query("pageSize"));
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < Math.min(hits.size(), pageNo * pageSize); i++) {
            page.add(hits.get(i));
        }
        req.ok(page);
    }

    /** The star filter codes 2, 3 and 4 (四星高档 and above). */
    private static boolean starMatches(List<String> codes, int star) {
        for (String code : codes) {
            if (!code.trim().isEmpty() && (Integer.parseInt(code.trim()) == star || "4".equals(code.trim()) && star > 4)) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(JsonObject hotel, String keyword) {
        for (String field : new String[]{"hotelName", "address", "districtZoneName", "businessZoneName"}) {
            String value = StubServer.string(hotel, field);
            if (value != null && value.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private void detail(Req req) throws IOException {
        JsonObject q = req.json();
        JsonObject hotel = StubServer.find(s.array("hotels"), "id", String.valueOf(StubServer.string(q, "hotelId")));
        List<String> nights = nights(StubServer.string(q, "checkinDate"), StubServer.string(q, "checkoutDate"));
        if (hotel == null) {
            req.send(200, Req.bean(1, "酒店不存在", new JsonObject()));
            return;
        }
        if (nights == null) {
            req.send(200, Req.bean(1, "入住离店日期不正确", new JsonObject()));
            return;
        }
        JsonObject info = summary(hotel);
        for (String field : new String[]{"phone", "longBrief", "trafficGuide", "basisServiceSet"}) {
            info.add(field, hotel.get(field));
        }
        JsonArray rooms = new JsonArray();
        boolean available = false;
        for (JsonElement r : hotel.getAsJsonArray("rooms")) {
            JsonObject room = r.getAsJsonObject().deepCopy();
            JsonArray products = new JsonArray();
            int lowest = -1;
            for (JsonElement p : r.getAsJsonObject().getAsJsonArray("products")) {
                JsonObject product = rated(hotel, room, p.getAsJsonObject(), nights);
                if (product != null) {
                    products.add(product);
                    lowest = lowest < 0 ? product.get("avgPrice").getAsInt() : Math.min(lowest, product.get("avgPrice").getAsInt());
                }
            }
            room.add("products", products);
            room.addProperty("hotelId", hotel.get("id").getAsString());
            room.addProperty("lowestPrice", Math.max(lowest, 0));
            rooms.add(room);
            available |= products.size() > 0;
        }
        if (!available) {
            req.send(200, Req.bean(1, "酒店房间已售空", null));
            return;
        }
        info.addProperty("roomCount", rooms.size());
        info.add("rooms", rooms);
        req.ok(info);
    }

    /** A product with its nightly rates, or null when it can't be sold for every night. */
    private JsonObject rated(JsonObject hotel, JsonObject room, JsonObject product, List<String> nights) {
        JsonArray closed = product.has("closedDates") ? product.getAsJsonArray("closedDates") : new JsonArray();
        JsonArray prices = new JsonArray();
        int sum = 0;
        for (String night : nights) {
            for (JsonElement day : closed) {
                if (day.getAsString().equals(night)) {
                    return null;
                }
            }
            JsonObject rate = new JsonObject();
            rate.addProperty("id", product.get("id").getAsString() + "-" + night);
            rate.addProperty("priceDay", night);
            rate.addProperty("price", product.get("price").getAsInt());
            rate.addProperty("breakfastNum", product.has("breakfastNum") ? product.get("breakfastNum").getAsInt() : 0);
            rate.addProperty("hotelRoomProductId", product.get("id").getAsString());
            rate.addProperty("roomId", room.get("id").getAsString());
            rate.addProperty("hotelId", hotel.get("id").getAsString());
            rate.addProperty("supplierId", product.get("supplierId").getAsString());
            prices.add(rate);
            sum += product.get("price").getAsInt();
        }
        JsonObject out = product.deepCopy();
        out.remove("closedDates");
        out.addProperty("roomId", room.get("id").getAsString());
        out.addProperty("hotelId", hotel.get("id").getAsString());
        out.add("supplier", StubServer.find(s.array("hotelSuppliers"), "id", product.get("supplierId").getAsString()));
        out.addProperty("avgPrice", sum / nights.size());
        out.add("productPrices", prices);
        return out;
    }

    /** The lowest average price of a product sold for every night (with the filters), or -1. */
    private int lowestPrice(JsonObject hotel, List<String> nights, String breakfastFlag, String productType) {
        int lowest = -1;
        for (JsonElement r : hotel.getAsJsonArray("rooms")) {
            for (JsonElement p : r.getAsJsonObject().getAsJsonArray("products")) {
                JsonObject product = p.getAsJsonObject();
                if ("1".equals(breakfastFlag) && (!product.has("breakfastNum") || product.get("breakfastNum").getAsInt() == 0)
                        || productType != null && !productType.equals(StubServer.string(product, "productType"))) {
                    continue;
                }
                JsonObject rated = rated(hotel, r.getAsJsonObject(), product, nights);
                if (rated != null && (lowest < 0 || rated.get("avgPrice").getAsInt() < lowest)) {
                    lowest = rated.get("avgPrice").getAsInt();
                }
            }
        }
        return lowest;
    }

    private JsonObject summary(JsonObject hotel) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"id", "hotelName", "address", "lat", "lon", "stars", "category", "picture", "bigPicture",
                "score", "openTime", "districtZoneName", "businessZoneName"}) {
            if (hotel.has(field)) {
                info.add(field, hotel.get(field));
            }
        }
        info.addProperty("hotelId", hotel.get("id").getAsString());
        JsonObject city = StubServer.find(s.array("hotelCities"), "id", hotel.get("cityId").getAsString());
        info.addProperty("cityName", city == null ? null : StubServer.string(city, "cityName"));
        return info;
    }

    private List<JsonObject> places(String cityId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement element : s.array("hotelPlaces")) {
            if (element.getAsJsonObject().get("hotelCityId").getAsString().equals(cityId)) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject placeNamed(String cityId, String name) {
        for (JsonObject place : places(cityId)) {
            if (place.has("id") && placeName(place).equals(name)) {
                return place;
            }
        }
        return null;
    }

    private static String placeName(JsonObject place) {
        for (String field : new String[]{"areaName", "brandName", "lineName", "name"}) {
            if (place.has(field)) {
                return place.get(field).getAsString();
            }
        }
        return "";
    }

    /** Metres between the hotel and a point. */
    private static double distance(JsonObject hotel, double lat, double lon) {
        double lat1 = Math.toRadians(hotel.get("lat").getAsDouble());
        double lat2 = Math.toRadians(lat);
        double dLon = Math.toRadians(lon - hotel.get("lon").getAsDouble());
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static SimpleDateFormat dayFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setLenient(false);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format;
    }

    /** The nights from check-in up to check-out, or null when the dates are missing or not in order. */
    private static List<String> nights(String checkin, String checkout) {
        try {
            SimpleDateFormat format = dayFormat();
            long in = format.parse(checkin).getTime();
            long out = format.parse(checkout).getTime();
            if (out <= in) {
                return null;
            }
            List<String> nights = new ArrayList<String>();
            for (long day = in; day < out; day += DAY) {
                nights.add(format.format(new Date(day)));
            }
            return nights;
        } catch (Exception e) {
            return null;
        }
    }

    private void apply(Req req, JsonObject user) throws IOException {
        JsonObject q = req.json();
        JsonObject application = StubServer.find(s.array("applications"), "applyId", String.valueOf(StubServer.string(q, "applyForId")));
        List<String> nights = nights(StubServer.string(q, "checkinDate"), StubServer.string(q, "checkoutDate"));
        String error = null;
        if (application == null || !user.get("userId").getAsString().equals(StubServer.string(application, "userId"))) {
            error = "出差申请不存在";
        } else if (application.get("approvalState").getAsInt() != 1) {
            error = "出差申请未审批通过";
        } else if (nights == null) {
            error = "入住离店日期不正确";
        } else if (!within(application, q.get("checkinDate").getAsString(), q.get("checkoutDate").getAsString())) {
            error = "入住离店日期不在出差申请范围内";
        } else if (!q.has("checkiners") || q.getAsJsonArray("checkiners").size() == 0) {
            error = "请填写入住人员";
        } else if (StubServer.string(q, "bookerMobile") == null || StubServer.string(q, "bookerMobile").isEmpty()) {
            error = "请填写联系手机号";
        } else if (!q.has("roomCount") || q.get("roomCount").getAsInt() < 1) {
            error = "请选择房间数";
        }
        JsonObject hotel = null;
        JsonObject room = null;
        JsonObject product = null;
        for (JsonElement h : s.array("hotels")) {
            for (JsonElement r : h.getAsJsonObject().getAsJsonArray("rooms")) {
                for (JsonElement p : r.getAsJsonObject().getAsJsonArray("products")) {
                    if (p.getAsJsonObject().get("id").getAsString().equals(StubServer.string(q, "productId"))) {
                        hotel = h.getAsJsonObject();
                        room = r.getAsJsonObject();
                        product = p.getAsJsonObject();
                    }
                }
            }
        }
        JsonObject rated = error != null || product == null ? null : rated(hotel, room, product, nights);
        if (error == null && rated == null) {
            error = "该房型已售完，请重新选择";
        }
        if (error != null) {
            req.send(200, Req.bean(1, error, null));
            return;
        }
        int roomCount = q.get("roomCount").getAsInt();
        JsonObject order = new JsonObject();
        order.addProperty("oid", s.newId("o"));
        order.addProperty("code", s.newId("HO"));
        order.add("customId", order.get("code"));
        order.addProperty("orderType", 3);
        order.addProperty("orderPlatform", true);
        order.addProperty("packageId", "com.sscl");
        order.addProperty("source", 0);
        order.addProperty("orderState", 1);
        order.addProperty("status", "申请成功");
        order.addProperty("userId", user.get("userId").getAsString());
        order.addProperty("companyId", StubServer.string(application, "companyId"));
        order.addProperty("applyId", StubServer.string(application, "applyId"));
        order.addProperty("userName", StubServer.string(q, "bookerName"));
        order.addProperty("orderUserName", StubServer.string(q, "contactName"));
        order.addProperty("phone", StubServer.string(q, "bookerMobile"));
        order.addProperty("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        JsonObject city = StubServer.find(s.array("hotelCities"), "id", hotel.get("cityId").getAsString());
        order.addProperty("city", StubServer.string(city, "cityName"));
        order.addProperty("hotelCity", StubServer.string(city, "cityName"));
        order.addProperty("hotelName", hotel.get("hotelName").getAsString());
        order.addProperty("star", hotel.get("stars").getAsInt());
        order.addProperty("roomType", room.get("roomName").getAsString());
        order.addProperty("roomCount", roomCount);
        order.addProperty("night", nights.size());
        order.addProperty("startTime", q.get("checkinDate").getAsString());
        order.addProperty("endTime", q.get("checkoutDate").getAsString());
        order.addProperty("price", rated.get("avgPrice").getAsInt());
        order.addProperty("total", rated.get("avgPrice").getAsInt() * nights.size() * roomCount);
        for (String field : new String[]{"productId", "supplierId", "contactName", "contactPhone", "arrivalEarlyTime", "arrivalLateTime", "checkiners"}) {
            order.add(field, q.get(field));
        }
        s.array("orders").add(order);
        req.ok(order.get("code"));
    }

    /** Check-in and check-out fall on days of the application's range (both ends included). */
    private static boolean within(JsonObject application, String checkin, String checkout) {
        SimpleDateFormat format = dayFormat();
        String start = format.format(new Date(application.get("applyStartDate").getAsLong()));
        String end = format.format(new Date(application.get("applyEndDate").getAsLong()));
        return checkin.compareTo(start) >= 0 && checkout.compareTo(end) <= 0;
    }

    /** reserve: applied (1) → booked (3); cancel: applied (1) → cancelled (7); refund: booked (3) → refunded (9). */
    private void changeOrder(Req req, JsonObject user, String action) throws IOException {
        JsonObject q = req.json();
        JsonObject order = "refund".equals(action)
                ? StubServer.find(s.array("orders"), "oid", String.valueOf(StubServer.string(q, "oid")))
                : StubServer.find(s.array("orders"), "code", String.valueOf(StubServer.string(q, "orderId")));
        if (order == null || order.get("orderType").getAsInt() != 3 || !user.get("userId").getAsString().equals(StubServer.string(order, "userId"))) {
            req.send(200, Req.bean(1, "订单不存在", null));
            return;
        }
        int state = order.get("orderState").getAsInt();
        if ("reserve".equals(action)) {
            String amount = StubServer.string(q, "totalAmount");
            if (state != 1) {
                req.send(200, Req.bean(1, "订单当前状态不能预订", null));
            } else if (amount == null || Math.abs(Double.parseDouble(amount) - order.get("total").getAsDouble()) > 0.001) {
                req.send(200, Req.bean(1, "订单金额不符", null));
            } else {
                order.addProperty("orderState", 3);
                order.addProperty("status", "预订成功");
                req.send(200, Req.bean(0, "预订成功", null));
            }
        } else if ("cancel".equals(action)) {
            if (state != 1) {
                req.send(200, Req.bean(1, "订单当前状态不能取消", null));
            } else {
                order.addProperty("orderState", 7);
                order.addProperty("status", "已取消");
                req.send(200, Req.bean(0, "取消成功", null));
            }
        } else if (state != 3) {
            req.send(200, Req.bean(1, "订单当前状态不能退订", null));
        } else {
            order.addProperty("orderState", 9);
            order.addProperty("status", "已退款");
            req.send(200, Req.bean(0, "退订成功", null));
        }
    }
}
