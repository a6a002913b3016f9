// Stand-in for the app's backend: the order list and detail, refunds, changes and cancellations.
package com.obdevo.yueshu.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Orders live in "orders", each in the Gson shape of its order class (orderType 1 train, 2 plane,
 * 3 hotel, 4 car) with userId, companyId, applyId and orderState. Flight states: 3010 ticketed,
 * 4000 refunding, 5000 changing; train states: 4 ticketed, 6 changing, 8 refunding.
 */
class OrderApi implements StubServer.Api {
    private final StubServer server;

    OrderApi(StubServer server) {
        this.server = server;
    }

    @Override
    public void serve(Req req) throws IOException {
        if (req.is("GET", "/rest/orderInfo")) {
            list(req, false);
        } else if (req.is("GET", "/rest/orderInfo/unlinked")) {
            list(req, true);
        } else if (req.is("GET", "/rest/orderInfo/([^/]+)")) {
            JsonObject order = ownOrder(req, req.groups[1]);
            if (order != null) {
                req.ok(order);
            }
        } else if (req.is("GET", "/v3/order/service/ctrip/reload/([^/]+)")) {
            JsonObject order = ownOrder(req, req.groups[1]);
            if (order != null) {
                JsonArray data = new JsonArray();
                data.add(order);
                req.ok(data);
            }
        } else if (req.is("POST", "/platform/open/v1/flight/ticket/refunds/refundCheck")) {
            JsonObject order = flightOrder(req);
            if (order != null) {
                flag(req, state(order) == 3010);
            }
        } else if (req.is("POST", "/platform/open/v1/flight/ticket/refunds/refundApply")) {
            refundFlight(req);
        } else if (req.is("POST", "/platform/open/v1/flight/ticket/changes/changeApplyCheck")) {
            JsonObject order = flightOrder(req);
            if (order != null) {
                flag(req, state(order) == 3010 && findFlight(req.json()) != null);
            }
        } else if (req.is("POST", "/platform/open/v1/flight/ticket/changes/changeApply")) {
            changeFlight(req);
        } else if (req.is("POST", "/platform/open/v1/flight/ticket/changes/flightChgSearch")) {
            searchChangeFlights(req, false);
        } else if (req.is("POST", "/platform/open/v1/flight/ticket/changes/flightCabinChgSearch")) {
            searchChangeFlights(req, true);
        } else if (req.is("POST", "/platform/open/v1/train/ticketChange")) {
            changeTrain(req);
        } else if (req.is("POST", "/platform/open/v1/train/ticketRefund")) {
            refundTrain(req);
        }
    }

    // ---- list, detail and the raw rest/orderInfo query ----

    private void list(Req req, boolean unlinked) throws IOException {
        JsonObject user = server.requireUser(req);
        if (user == null) {
            return;
        }
        String userId = StubServer.string(user, "userId");
        Map<String, String> q = req.query;
        String endDate = null;
        String startDate = null;
        if (q.get("timeRangeList") != null) {
            for (JsonElement range : JsonParser.parseString(q.get("timeRangeList")).getAsJsonArray()) {
                endDate = StubServer.string(range.getAsJsonObject(), "endDate");
                startDate = StubServer.string(range.getAsJsonObject(), "startDate");
            }
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement element : server.array("orders")) {
            JsonObject order = element.getAsJsonObject();
            String day = travelDay(order);
            if (!userId.equals(StubServer.string(order, "userId"))
                    || (q.get("orderType") != null && !q.get("orderType").equals(StubServer.string(order, "orderType")))
                    || (q.get("companyId") != null && !q.get("companyId").equals(StubServer.string(order, "companyId")))
                    || (q.get("source") != null && !q.get("source").equals(StubServer.string(order, "source")))
                    || (q.get("isCorpAccounts") != null && ("1".equals(q.get("isCorpAccounts")) != bool(order, "corpAccounts")))
                    || (q.get("hasSubmitted") != null && ("1".equals(q.get("hasSubmitted")) == empty(order, "accountsId")))
                    || (unlinked && !empty(order, "applyId"))
                    || (endDate != null && day.compareTo(endDate) > 0)
                    || (startDate != null && day.compareTo(startDate) < 0)) {
                continue;
            }
            found.add(order);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return String.valueOf(StubServer.string(b, "orderTime")).compareTo(String.valueOf(StubServer.string(a, "orderTime")));
            }
        });
        int page = q.get("page") == null ? 0 : Integer.parseInt(q.get("page"));
        int size = q.get("size") == null ? 30 : Integer.parseInt(q.get("size"));
        JsonArray content = new JsonArray();
        for (int i = page * size; i < found.size() && i < (page + 1) * size; i++) {
            content.add(found.get(i));
        }
        if (content.size() == 0) {
            req.fail(404, 2007, "暂无订单");
            return;
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.addProperty("totalElements", found.size());
        data.addProperty("totalPages", (found.size() + size - 1) / size);
        data.addProperty("number", page);
        data.addProperty("size", size);
        req.ok(data);
    }

    /** The day an order's trip ends (check-out, return or departure), else the day it was made. */
    private static String travelDay(JsonObject order) {
        for (String field : new String[]{"endTime", "depatureTime", "orderTime"}) {
            if (!empty(order, field)) {
                return StubServer.string(order, field).substring(0, 10);
            }
        }
        return "";
    }

    /** The user's order of that id, or null after answering 404 rc 2007. */
    private JsonObject ownOrder(Req req, String oid) throws IOException {
        JsonObject user = server.requireUser(req);
        if (user == null) {
            return null;
        }
        JsonObject order = StubServer.find(server.array("orders"), "oid", oid);
        if (order == null || !user.get("userId").getAsString().equals(StubServer.string(order, "userId"))) {
            req.fail(404, 2007, "订单不存在");
            return null;
        }
        return order;
    }

    // ---- flights: the order is found by its order number and ticket number ----

    private JsonObject flightOrder(Req req) throws IOException {
        JsonObject user = server.requireUser(req);
        if (user == null) {
            return null;
        }
        JsonObject body = req.json();
        for (JsonElement element : server.array("orders")) {
            JsonObject order = element.getAsJsonObject();
            if ("2".equals(StubServer.string(order, "orderType"))
                    && user.get("userId").getAsString().equals(StubServer.string(order, "userId"))
                    && String.valueOf(StubServer.string(order, "customId")).equals(StubServer.string(body, "orderNumber"))
                    && String.valueOf(StubServer.string(order, "ticketNum")).equals(StubServer.string(body, "ticketNum"))) {
                return order;
            }
        }
        platformFail(req, "订单不存在");
        return null;
    }

    private void refundFlight(Req req) throws IOException {
        JsonObject order = flightOrder(req);
        if (order == null) {
            return;
        }
        JsonObject body = req.json();
        if (state(order) != 3010) {
            platformFail(req, "当前订单状态不能退票");
        } else if (empty(body, "refundOrChangeReasonNumber") || empty(body, "refundOrChangeReasonExplain") || empty(body, "freewillFlag")) {
            platformFail(req, "请填写退票原因");
        } else {
            order.addProperty("orderState", 4000);
            order.addProperty("status", "退票中");
            order.addProperty("freewillFlag", StubServer.string(body, "freewillFlag"));
            order.addProperty("reasonNumber", StubServer.string(body, "refundOrChangeReasonNumber"));
            order.addProperty("reason", StubServer.string(body, "refundOrChangeReasonExplain"));
            req.ok(null);
        }
    }

    private void changeFlight(Req req) throws IOException {
        JsonObject order = flightOrder(req);
        if (order == null) {
            return;
        }
        JsonObject body = req.json();
        JsonObject flight = findFlight(body);
        JsonObject cabin = flight == null ? null : StubServer.find(flight.getAsJsonArray("cabins"), "id", StubServer.string(body, "cabinId"));
        if (state(order) != 3010) {
            platformFail(req, "当前订单状态不能改签");
        } else if (cabin == null) {
            platformFail(req, "所选航班舱位不存在");
        } else if (empty(body, "refundOrChangeReasonNumber") || empty(body, "refundOrChangeReasonExplain")) {
            platformFail(req, "请填写改签原因");
        } else {
            order.addProperty("orderState", 5000);
            order.addProperty("status", "改签中");
            order.addProperty("number2", StubServer.string(flight, "flightNum"));
            order.addProperty("depatureTime2", StubServer.string(flight, "takeOffTime"));
            order.addProperty("reasonNumber", StubServer.string(body, "refundOrChangeReasonNumber"));
            order.addProperty("reason", StubServer.string(body, "refundOrChangeReasonExplain"));
            req.ok(null);
        }
    }

    /** The flight of the body's cities, date and number among the searchable "flights". */
    private JsonObject findFlight(JsonObject body) {
        for (JsonObject flight : flights(body)) {
            if (flight.get("flightNum").getAsString().equals(StubServer.string(body, "flightNum"))) {
                return flight;
            }
        }
        return null;
    }

    private List<JsonObject> flights(JsonObject body) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement element : server.array("flights")) {
            JsonObject flight = element.getAsJsonObject();
            if (String.valueOf(StubServer.string(body, "fromCity")).equals(StubServer.string(flight, "takeOffCity"))
                    && String.valueOf(StubServer.string(body, "toCity")).equals(StubServer.string(flight, "toCity"))
                    && String.valueOf(StubServer.string(body, "flightDate")).equals(StubServer.string(flight, "flightDate"))) {
                list.add(flight);
            }
        }
        return list;
    }

    /** Flights (or one flight's cabins, as its supplier offers them) a ticketed order may be changed to. */
    private void searchChangeFlights(Req req, boolean cabins) throws IOException {
        JsonObject order = flightOrder(req);
        if (order == null) {
            return;
        }
        JsonObject body = req.json();
        if (state(order) != 3010) {
            platformFail(req, "当前订单状态不能改签");
            return;
        }
        JsonArray data = new JsonArray();
        for (JsonObject flight : flights(body)) {
            JsonObject cheapest = null;
            for (JsonElement element : flight.getAsJsonArray("cabins")) {
                JsonObject cabin = element.getAsJsonObject().deepCopy();
                if (cheapest == null || cabin.get("finallyPrice").getAsDouble() < cheapest.get("finallyPrice").getAsDouble()) {
                    cheapest = cabin;
                }
                if (cabins && flight.get("flightNum").getAsString().equals(StubServer.string(body, "flightNum"))) {
                    for (String key : new String[]{"flightNum", "flightDate"}) {
                        cabin.add(key, flight.get(key));
                    }
                    cabin.add("supplierId", flight.getAsJsonObject("supplier").get("id"));
                    cabin.add("supplierName", flight.getAsJsonObject("supplier").get("name"));
                    cabin.add("initTicketPrice", cabin.get("standardPrice"));
                    cabin.addProperty("productType", "1");
                    cabin.addProperty("serviceAmount", "0.0");
                    data.add(cabin);
                }
            }
            if (!cabins) {
                JsonObject listed = flight.deepCopy();
                listed.remove("cabins");
                listed.add("priceFare", cheapest.get("finallyPrice"));
                listed.add("cabinName", cheapest.get("cabinGrade"));
                listed.add("seating", cheapest.get("seating"));
                data.add(listed);
            }
        }
        if (data.size() == 0) {
            platformFail(req, "没有可改签的航班");
        } else {
            req.ok(data);
        }
    }

    // ---- trains: the order is found by oid ----

    private void changeTrain(Req req) throws IOException {
        JsonObject order = trainOrder(req);
        if (order == null) {
            return;
        }
        JsonObject body = req.json();
        JsonObject train = StubServer.find(server.array("trains"), "id", StubServer.string(body, "trainId"));
        JsonObject seat = train == null ? null : StubServer.find(train.getAsJsonArray("seats"), "id", StubServer.string(body, "trainSeatId"));
        if (state(order) != 4 || !"O".equals(StubServer.string(order, "orderTypeCode"))) {
            platformFail(req, "当前订单状态不能改签");
        } else if (seat == null) {
            platformFail(req, "所选车次席位不存在");
        } else {
            order.addProperty("orderState", 6);
            order.addProperty("status", "改签中");
            order.add("changeTrain", train);
            order.add("changeSeat", seat);
            req.ok(null);
        }
    }

    private void refundTrain(Req req) throws IOException {
        JsonObject order = trainOrder(req);
        if (order == null) {
            return;
        }
        if (state(order) != 4 || "T".equals(StubServer.string(order, "orderTypeCode"))) {
            platformFail(req, "当前订单状态不能退票");
        } else {
            order.addProperty("orderState", 8);
            order.addProperty("status", "退票中");
            req.ok(null);
        }
    }

    private JsonObject trainOrder(Req req) throws IOException {
        JsonObject user = server.requireUser(req);
        if (user == null) {
            return null;
        }
        JsonObject order = StubServer.find(server.array("orders"), "oid", StubServer.string(req.json(), "oid"));
        if (order == null || !"1".equals(StubServer.string(order, "orderType"))
                || !user.get("userId").getAsString().equals(StubServer.string(order, "userId"))) {
            platformFail(req, "订单不存在");
            return null;
        }
        return order;
    }

    // ---- helpers ----

    private static void flag(Req req, boolean yes) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("flag", yes ? "Y" : "N");
        req.ok(data);
    }

    /** The platform answers HTTP 200 with rc 1 and the message the app shows. */
    private static void platformFail(Req req, String msg) throws IOException {
        req.send(200, Req.bean(1, msg, null));
    }

    private static int state(JsonObject order) {
        return order.has("orderState") ? order.get("orderState").getAsInt() : -1;
    }

    private static boolean bool(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() && object.get(field).getAsBoolean();
    }

    private static boolean empty(JsonObject object, String field) {
        String value = StubServer.string(object, field);
        return value == null || value.trim().isEmpty();
    }
}
