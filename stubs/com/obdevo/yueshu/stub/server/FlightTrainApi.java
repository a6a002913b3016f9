// Stand-in for the app's backend: flight and train search and booking.
package com.obdevo.yueshu.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class FlightTrainApi implements StubServer.Api {
    private final StubServer server;

    FlightTrainApi(StubServer server) {
        this.server = server;
    }

    @Override
    public void serve(Req req) throws IOException {
        if (req.is("POST", "/platform/open/v1/flight")) {
            searchFlights(req);
        } else if (req.is("POST", "/platform/open/v1/flight/cabins")) {
            searchCabins(req);
        } else if (req.is("POST", "/platform/open/v1/flight/rules")) {
            flightRules(req);
        } else if (req.is("POST", "/platform/open/v1/flightOrder/cabin/validate")) {
            validatePrice(req);
        } else if (req.is("POST", "/platform/open/v1/flightOrder/order/create")) {
            createFlightOrder(req);
        } else if (req.is("POST", "/platform/open/v1/train/tickets")) {
            searchTrains(req);
        } else if (req.is("POST", "/platform/+open/v1/train/stopStations")) {
            stopStations(req);
        } else if (req.is("POST", "/platform/open/v1/train/orderApply")) {
            createTrainOrder(req);
        }
    }

    // ---- flights ----

    private void searchFlights(Req req) throws IOException {
        JsonObject user = server.requireUser(req);
        if (user == null) {
            return;
        }
        JsonObject body = req.json();
        String from = StubServer.string(body, "fromCity");
        String to = StubServer.string(body, "toCity");
        String date = StubServer.string(body, "flightDate");
        if (from == null || to == null || date == null) {
            fail(req, "请求参数错误");
            return;
        }
        if (from.equals(to)) {
            fail(req, "出发城市和到达城市不能相同");
            return;
        }
        if (body.has("applyForId") && apply(req, user, StubServer.string(body, "applyForId")) == null) {
            return;
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : server.array("flights")) {
            JsonObject flight = element.getAsJsonObject();
            if (from.equals(StubServer.string(flight, "takeOffCity")) && to.equals(StubServer.string(flight, "toCity"))
                    && date.equals(StubServer.string(flight, "flightDate"))) {
                result.add(listed(flight));
            }
        }
        req.ok(result);
    }

    /** The flight as listed: without its cabins, priced at its cheapest cabin. */
    private JsonObject listed(JsonObject flight) {
        JsonObject copy = flight.deepCopy();
        copy.remove("cabins");
        JsonObject cheapest = null;
        for (JsonElement element : flight.getAsJsonArray("cabins")) {
            JsonObject cabin = element.getAsJsonObject();
            if (cheapest == null || price(cabin) < price(cheapest)) {
                cheapest = cabin;
            }
        }
        copy.addProperty("priceFare", StubServer.string(cheapest, "finallyPrice"));
        copy.addProperty("cabinName", StubServer.string(cheapest, "cabinGrade"));
        copy.addProperty("seating", StubServer.string(cheapest, "seating"));
        return copy;
    }

    private void searchCabins(Req req) throws IOException {
        JsonObject user = server.requireUser(req);
        if (user == null) {
            return;
        }
        JsonObject body = req.json();
        JsonObject flight = findFlight(StubServer.string(body, "flightNum"), StubServer.string(body, "flightDate"));
        if (flight == null) {
            fail(req, "未查询到航班信息");
            return;
        }
        JsonObject apply = null;
        if (body.has("applyForId")) {
            apply = apply(req, user, StubServer.string(body, "applyForId"));
            if (apply == null) {
                return;
            }
        }
        JsonObject policy = apply == null ? null : flightPolicy(apply, StubServer.string(flight, "toCityName"));
        double lowest = Double.MAX_VALUE;
        for (JsonElement element : flight.getAsJsonArray("cabins")) {
            lowest = Math.min(lowest, price(element.getAsJsonObject()));
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : flight.getAsJsonArray("cabins")) {
            JsonObject cabin = offered(flight, element.getAsJsonObject());
            cabin.addProperty("lowest", price(cabin) == lowest);
            if (policy != null) {
                cabin.add("policyDownExpand", overLimitReasons(policy, cabin));
            }
            result.add(cabin);
        }
        req.ok(result);
    }

    /** The cabin as offered by the flight's supplier. */
    private JsonObject offered(JsonObject flight, JsonObject cabin) {
        JsonObject copy = cabin.deepCopy();
        JsonObject supplier = flight.getAsJsonObject("supplier");
        copy.addProperty("flightNum", StubServer.string(flight, "flightNum"));
        copy.addProperty("flightDate", StubServer.string(flight, "flightDate"));
        copy.addProperty("flightId", StubServer.string(flight, "flightNum") + "-" + StubServer.string(flight, "flightDate"));
        copy.addProperty("supplierId", StubServer.string(supplier, "id"));
        copy.addProperty("supplierName", StubServer.string(supplier, "name"));
        copy.addProperty("packageId", "com.sscl");
        copy.addProperty("productType", "1");
        copy.addProperty("initTicketPrice", StubServer.string(cabin, "standardPrice"));
        copy.addProperty("serviceAmount", "0.0");
        return copy;
    }

    /** The plane policy of the application's staff for the destination's city package, or any plane policy of the staff. */
    private JsonObject flightPolicy(JsonObject apply, String city) {
        JsonObject company = server.company(StubServer.string(apply, "companyId"));
        JsonObject staff = StubServer.find(company.getAsJsonArray("staffList"), "staffId", StubServer.string(apply, "staffId"));
        JsonObject cityEntry = StubServer.find(company.getAsJsonArray("cities"), "cityName", city);
        String cityPackage = cityEntry == null ? null : StubServer.string(cityEntry, "cityPackageId");
        JsonObject found = null;
        for (JsonElement element : company.getAsJsonArray("accountPolicies")) {
            JsonObject policy = element.getAsJsonObject();
            if (staff != null && policy.get("accountsType").getAsInt() == 2
                    && StubServer.string(staff, "reimbursePolicyId").equals(StubServer.string(policy, "reimbursePolicyId"))) {
                if (found == null || StubServer.string(policy, "cityPackageId").equals(cityPackage)) {
                    found = policy;
                }
            }
        }
        return found;
    }

    /** {title, content} lines naming each way the cabin breaks the policy; empty when it keeps it. */
    private JsonArray overLimitReasons(JsonObject policy, JsonObject cabin) {
        JsonArray reasons = new JsonArray();
        JsonArray seats = policy.getAsJsonArray("seatList");
        if (seats != null && seats.size() > 0 && !seats.contains(cabin.get("cabinGrade"))) {
            StringBuilder allowed = new StringBuilder();
            for (JsonElement seat : seats) {
                allowed.append(allowed.length() > 0 ? "、" : "").append(seat.getAsString());
            }
            reasons.add(reason("舱位超标", "差旅标准可订" + allowed + "，所选为" + StubServer.string(cabin, "cabinGrade")));
        }
        double limit = policy.has("value") ? policy.get("value").getAsDouble() : 0;
        if (limit > 0 && price(cabin) > limit) {
            reasons.add(reason("价格超标", "差旅标准￥" + (int) limit + "，所选为￥" + (int) price(cabin)));
        }
        return reasons;
    }

    private static JsonObject reason(String title, String content) {
        JsonObject reason = new JsonObject();
        reason.addProperty("title", title);
        reason.addProperty("content", content);
        return reason;
    }

    private void flightRules(Req req) throws IOException {
        if (server.requireUser(req) == null) {
            return;
        }
        JsonObject body = req.json();
        JsonObject flight = findFlight(StubServer.string(body, "flightNum"), StubServer.string(body, "flightDate"));
        JsonObject cabin = flight == null ? null : StubServer.find(flight.getAsJsonArray("cabins"), "cabin", StubServer.string(body, "cabin"));
        if (cabin == null) {
            fail(req, "未查询到退改签规则");
            return;
        }
        JsonObject rules = server.state.has("flightRules") ? server.state.getAsJsonObject("flightRules") : new JsonObject();
        JsonObject data = new JsonObject();
        JsonObject rule = rules.getAsJsonObject(StubServer.string(cabin, "cabinGrade"));
        if (rule == null) {
            data.addProperty("flag", "N");
        } else {
            data.addProperty("flag", "Y");
            for (String key : new String[]{"refund", "change", "sign"}) {
                data.add(key, rule.get(key));
            }
        }
        req.ok(data);
    }

    private void validatePrice(Req req) throws IOException {
        if (server.requireUser(req) == null) {
            return;
        }
        JsonObject body = req.json();
        JsonObject flight = findFlight(StubServer.string(body, "flightNum"), StubServer.string(body, "flightDate"));
        JsonObject cabin = flight == null ? null : StubServer.find(flight.getAsJsonArray("cabins"), "id", StubServer.string(body, "cabinId"));
        if (cabin == null) {
            fail(req, "舱位不存在，请重新查询");
            return;
        }
        if (seatsLeft(cabin) < 1) {
            fail(req, "该舱位已售完，请重新选择");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("resultFlag", "Y");
        data.addProperty("resultPrice", StubServer.string(cabin, "finallyPrice"));
        req.ok(data);
    }

    private void createFlightOrder(Req req) throws IOException {
        JsonObject user = server.requireUser(req);
        if (user == null) {
            return;
        }
        JsonObject body = req.json();
        JsonObject apply = apply(req, user, StubServer.string(body, "applyId"));
        if (apply == null || !passengersOfApply(req, apply, body.getAsJsonArray("passengers"))) {
            return;
        }
        JsonArray passengers = body.getAsJsonArray("passengers");
        JsonArray segments = body.getAsJsonArray("orderFlights");
        if (segments == null || segments.size() == 0) {
            fail(req, "请选择航班");
            return;
        }
        JsonObject[] flights = new JsonObject[segments.size()];
        JsonObject[] cabins = new JsonObject[segments.size()];
        for (int i = 0; i < segments.size(); i++) {
            JsonObject segment = segments.get(i).getAsJsonObject();
            flights[i] = findFlight(StubServer.string(segment, "flightNum"), StubServer.string(segment, "flightDate"));
            cabins[i] = flights[i] == null ? null : StubServer.find(flights[i].getAsJsonArray("cabins"), "id", StubServer.string(segment, "cabinId"));
            if (cabins[i] == null) {
                fail(req, "舱位不存在，请重新查询");
                return;
            }
            if (seatsLeft(cabins[i]) < passengers.size()) {
                fail(req, "余票不足，请重新选择舱位");
                return;
            }
        }
        JsonArray orderNumbers = new JsonArray();
        for (int i = 0; i < flights.length; i++) {
            if (!">9".equals(StubServer.string(cabins[i], "seating"))) {
                cabins[i].addProperty("seating", String.valueOf(seatsLeft(cabins[i]) - passengers.size()));
            }
            double tax = Double.parseDouble(StubServer.string(flights[i], "adultAirportPrice"))
                    + Double.parseDouble(StubServer.string(flights[i], "adultFuelPrice"));
            for (JsonElement element : passengers) {
                JsonObject passenger = element.getAsJsonObject().deepCopy();
                passenger.addProperty("finallyPrice", StubServer.string(cabins[i], "finallyPrice"));
                passenger.addProperty("airportPrice", StubServer.string(flights[i], "adultAirportPrice"));
                passenger.addProperty("fuelPrice", StubServer.string(flights[i], "adultFuelPrice"));
                JsonObject order = order(user, apply, body, 2, 3000, "出票中");
                order.addProperty("ticketNum", "999-" + (1000000000L + server.random.nextInt(900000000)));
                order.addProperty("depatureTime", StubServer.string(flights[i], "takeOffTime"));
                order.addProperty("fromPlace", StubServer.string(flights[i], "takeOffCityName"));
                order.addProperty("toPlace", StubServer.string(flights[i], "toCityName"));
                order.addProperty("voyage", StubServer.string(flights[i], "takeOffCityName") + "-" + StubServer.string(flights[i], "toCityName"));
                order.addProperty("inland", true);
                order.addProperty("number", StubServer.string(flights[i], "flightNum"));
                order.addProperty("shippingClass", StubServer.string(cabins[i], "cabin"));
                order.addProperty("shippingClassName", StubServer.string(cabins[i], "cabinGrade"));
                order.addProperty("discount", Float.parseFloat(StubServer.string(cabins[i], "discount")) / 10);
                order.addProperty("netPrice", price(cabins[i]));
                order.addProperty("oilTax", tax);
                order.addProperty("total", price(cabins[i]) + tax);
                order.add("flight", listed(flights[i]));
                order.add("cabin", offered(flights[i], cabins[i]));
                order.add("passenger", passenger);
                server.array("orders").add(order);
                orderNumbers.add(StubServer.string(order, "customId"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("orderNumbers", orderNumbers);
        req.ok(data);
    }

    private JsonObject findFlight(String flightNum, String flightDate) {
        for (JsonElement element : server.array("flights")) {
            JsonObject flight = element.getAsJsonObject();
            if (StubServer.string(flight, "flightNum").equals(flightNum) && StubServer.string(flight, "flightDate").equals(flightDate)) {
                return flight;
            }
        }
        return null;
    }

    private static double price(JsonObject cabin) {
        return Double.parseDouble(StubServer.string(cabin, "finallyPrice"));
    }

    /** Seats left in a cabin; ">9" counts as plenty. */
    private static int seatsLeft(JsonObject cabin) {
        String seating = StubServer.string(cabin, "seating");
        return ">9".equals(seating) ? Integer.MAX_VALUE : Integer.parseInt(seating);
    }

    // ---- trains ----

    private void searchTrains(Req req) throws IOException {
        JsonObject user = server.requireUser(req);
        if (user == null) {
            return;
        }
        JsonObject body = req.json();
        String from = StubServer.string(body, "fromStation");
        String to = StubServer.string(body, "toStation");
        String date = StubServer.string(body, "trainDate");
        String trainNo = StubServer.string(body, "trainNo");
        // stations of one city are searched together; a refused search lists no trains
        String error = from == null || to == null || date == null ? "请求参数错误"
                : cityOfStation(from).equals(cityOfStation(to)) ? "出发站和到达站不能相同"
                : body.has("applyForId") ? applyError(user, StubServer.string(body, "applyForId")) : null;
        if (error != null) {
            req.send(200, Req.bean(1, error, new JsonArray()));
            return;
        }
        String fromCity = cityOfStation(from);
        String toCity = cityOfStation(to);
        JsonArray result = new JsonArray();
        for (JsonElement element : server.array("trains")) {
            JsonObject train = element.getAsJsonObject();
            if (fromCity.equals(StubServer.string(train, "fromCity")) && toCity.equals(StubServer.string(train, "toCity"))
                    && date.equals(StubServer.string(train, "trainDate"))
                    && (trainNo == null || trainNo.equals(StubServer.string(train, "trainNo")))) {
                JsonObject copy = train.deepCopy();
                copy.remove("stops");
                result.add(copy);
            }
        }
        req.send(200, Req.bean(0, result.size() == 0 ? "无数据返回" : "成功", result));
    }

    private String cityOfStation(String name) {
        JsonObject station = StubServer.find(server.array("trainStations"), "trainName", name);
        return station == null ? name : StubServer.string(station, "cityName");
    }

    private void stopStations(Req req) throws IOException {
        if (server.requireUser(req) == null) {
            return;
        }
        JsonObject body = req.json();
        JsonObject train = null;
        for (JsonElement element : server.array("trains")) {
            JsonObject candidate = element.getAsJsonObject();
            if (StubServer.string(candidate, "trainNo").equals(StubServer.string(body, "trainNo"))
                    && StubServer.string(candidate, "trainDate").equals(StubServer.string(body, "trainDate"))) {
                train = candidate;
            }
        }
        if (train == null) {
            fail(req, "未查询到经停站信息");
            return;
        }
        JsonArray stops = new JsonArray();
        for (JsonElement element : train.getAsJsonArray("stops")) {
            JsonObject stop = element.getAsJsonObject().deepCopy();
            stop.addProperty("id", StubServer.string(train, "id") + "-" + StubServer.string(stop, "stationNo"));
            for (String key : new String[]{"trainNo", "trainDate", "fromStation", "toStation"}) {
                stop.add(key, train.get(key));
            }
            stops.add(stop);
        }
        req.ok(stops);
    }

    private void createTrainOrder(Req req) throws IOException {
        JsonObject user = server.requireUser(req);
        if (user == null) {
            return;
        }
        JsonObject body = req.json();
        JsonObject apply = apply(req, user, StubServer.string(body, "applyForId"));
        if (apply == null || !passengersOfApply(req, apply, body.getAsJsonArray("passengers"))) {
            return;
        }
        JsonObject train = StubServer.find(server.array("trains"), "id", StubServer.string(body, "trainId"));
        JsonObject seat = train == null ? null : StubServer.find(train.getAsJsonArray("seats"), "id", StubServer.string(body, "trainSeatId"));
        if (seat == null) {
            fail(req, "车次或席别不存在，请重新查询");
            return;
        }
        JsonObject account = body.has("train12306Account") ? body.getAsJsonObject("train12306Account") : new JsonObject();
        if (StubServer.string(account, "account12306") == null || StubServer.string(account, "pwd12306") == null) {
            fail(req, "请填写12306账号和密码");
            return;
        }
        JsonArray passengers = body.getAsJsonArray("passengers");
        int left = Integer.parseInt(StubServer.string(seat, "seatNum"));
        if (left < passengers.size()) {
            fail(req, "余票不足，请重新选择席别");
            return;
        }
        seat.addProperty("seatNum", String.valueOf(left - passengers.size()));
        double price = seat.get("price").getAsDouble() > 0 ? seat.get("price").getAsDouble() : seat.get("lowerPrice").getAsDouble();
        JsonObject listedTrain = train.deepCopy();
        listedTrain.remove("stops");
        JsonArray orderNumbers = new JsonArray();
        for (JsonElement passenger : passengers) {
            JsonObject order = order(user, apply, body, 1, 3, "出票中");
            order.addProperty("depatureTime", StubServer.string(train, "departureDate"));
            order.addProperty("number", StubServer.string(train, "trainNo"));
            order.addProperty("fromPlace", StubServer.string(train, "fromStation"));
            order.addProperty("toPlace", StubServer.string(train, "toStation"));
            order.add("train", listedTrain);
            order.add("trainSeat", seat.deepCopy());
            order.addProperty("seat", StubServer.string(seat, "seatName"));
            order.addProperty("face", price);
            order.addProperty("service", 0);
            order.addProperty("total", price);
            order.add("passenger", passenger);
            server.array("orders").add(order);
            orderNumbers.add(StubServer.string(order, "customId"));
        }
        JsonObject data = new JsonObject();
        data.add("orderNumbers", orderNumbers);
        req.ok(data);
    }

    // ---- shared ----

    /** An order of the platform for the application's staff, booked by the signed-in user. */
    private JsonObject order(JsonObject user, JsonObject apply, JsonObject body, int orderType, int orderState, String status) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        JsonObject order = new JsonObject();
        order.addProperty("oid", server.newId("o"));
        order.addProperty("customId", (orderType == 2 ? "FO" : "TO") + System.currentTimeMillis() + server.random.nextInt(10));
        order.addProperty("orderType", orderType);
        order.addProperty("orderState", orderState);
        order.addProperty("status", status);
        order.addProperty("userId", StubServer.string(user, "userId"));
        order.addProperty("companyId", StubServer.string(apply, "companyId"));
        order.addProperty("applyId", StubServer.string(apply, "applyId"));
        order.addProperty("orderTime", format.format(new Date()));
        order.addProperty("packageId", "com.sscl");
        order.addProperty("supplierId", StubServer.string(body, "supplierId"));
        order.addProperty("orderPlatform", true);
        order.addProperty("corpAccounts", true);
        order.addProperty("source", 0);
        order.addProperty("userName", StubServer.string(body, "bookerName"));
        order.addProperty("phone", StubServer.string(body, "bookerMobile"));
        return order;
    }

    /** The user's approved application of one of the user's companies, or null after answering rc 1. */
    private JsonObject apply(Req req, JsonObject user, String applyId) throws IOException {
        String error = applyError(user, applyId);
        if (error != null) {
            fail(req, error);
            return null;
        }
        return StubServer.find(server.array("applications"), "applyId", applyId);
    }

    /** Why the application can't be booked on, or null. */
    private String applyError(JsonObject user, String applyId) {
        JsonObject apply = applyId == null ? null : StubServer.find(server.array("applications"), "applyId", applyId);
        boolean own = false;
        for (JsonObject company : server.companiesOf(user)) {
            own |= apply != null && StubServer.string(company, "companyId").equals(StubServer.string(apply, "companyId"));
        }
        if (!own) {
            return "出差申请单不存在";
        }
        return apply.get("approvalState").getAsInt() == 1 ? null : "出差申请单未审批通过，不能预订";
    }

    /** False after answering rc 1 when there are no passengers or one is no traveller of the application. */
    private boolean passengersOfApply(Req req, JsonObject apply, JsonArray passengers) throws IOException {
        if (passengers == null || passengers.size() == 0) {
            fail(req, "请添加出行人");
            return false;
        }
        for (JsonElement passenger : passengers) {
            String name = StubServer.string(passenger.getAsJsonObject(), "passengerName");
            if (name == null || StubServer.find(apply.getAsJsonArray("travellers"), "name", name) == null) {
                fail(req, "出行人" + (name == null ? "" : name) + "不在出差申请单内");
                return false;
            }
        }
        return true;
    }

    /** The platform answers HTTP 200 with rc 1 and the message. */
    private static void fail(Req req, String msg) throws IOException {
        req.send(200, Req.bean(1, msg, null));
    }
}
