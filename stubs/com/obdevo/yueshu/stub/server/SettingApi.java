// Stand-in for the app's backend: settings, staff, travellers, login accounts, update and support.
package com.obdevo.yueshu.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

class SettingApi implements StubServer.Api {
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final StubServer server;
    /** PINs sent for binding or unbinding ("bind:PIN" / "unbind:PIN") → {userId, account}. */
    private final Map<String, String[]> pending = new HashMap<String, String[]>();

    SettingApi(StubServer server) {
        this.server = server;
    }

    @Override
    public void serve(Req req) throws IOException {
        if (req.is("GET", "/rest/traveller") || req.is("GET", "/v3/traveller")) {
            listTravellers(req);
        } else if (req.is("POST", "/rest/traveller")) {
            saveTraveller(req, null);
        } else if (req.is("PUT", "/rest/traveller/([^/]+)")) {
            saveTraveller(req, req.groups[1]);
        } else if (req.is("DELETE", "/rest/traveller/([^/]+)")) {
            deleteTraveller(req, req.groups[1]);
        } else if (req.is("GET", "/download/([^/]+\\.apk)")) {
            apk(req, req.groups[1]);
        } else if (req.is("GET", "/v3/user/id")) {
            accounts(req);
        } else if (req.is("GET", "/v3/user/id/(bind|unbind)")) {
            accountPin(req, req.groups[1]);
        } else if (req.is("GET", "/v3/user/id/(bind|unbind)/([^/]+)")) {
            confirmAccount(req, req.groups[1], req.groups[2]);
        }
    }

    /** The apk of the version the "android_update" key-value publishes; other names are not found. */
    private void apk(Req req, String file) throws IOException {
        JsonObject keyValue = StubServer.find(server.array("keyValues"), "keyName", "android_update");
        JsonObject update = keyValue == null ? null : JsonParser.parseString(keyValue.get("value").getAsString()).getAsJsonObject();
        String url = update == null ? null : StubServer.string(update, "url");
        if (url == null || !url.endsWith("/" + file)) {
            req.fail(404, 2007, "文件不存在");
            return;
        }
        byte[] bytes = ("PK\u0003\u0004 stand-in apk " + StubServer.string(update, "name")).getBytes(Req.UTF8);
        req.answered = true;
        req.exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        req.exchange.sendResponseHeaders(200, bytes.length);
        req.exchange.getResponseBody().write(bytes);
        req.exchange.getResponseBody().close();
    }

    // ---- login accounts: the user's "accounts", type 0 e-mail, type 1 phone ----

    private void accounts(Req req) throws IOException {
        JsonObject user = server.requireUser(req);
        if (user == null) {
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement name : user.getAsJsonArray("accounts")) {
            JsonObject account = new JsonObject();
            account.addProperty("type", PHONE.matcher(name.getAsString()).matches() ? 1 : 0);
            account.addProperty("username", name.getAsString());
            list.add(account);
        }
        req.ok(list);
    }

    /** Sends a PIN to the account to be bound (new to every user) or unbound (the user's, not the last). */
    private void accountPin(Req req, String action) throws IOException {
        JsonObject user = server.requireUser(req);
        if (user == null) {
            return;
        }
        String username = req.query("username");
        if (username == null || !(PHONE.matcher(username).matches() || EMAIL.matcher(username).matches())) {
            req.fail(400, 1001, "请求参数错误");
            return;
        }
        JsonArray accounts = user.getAsJsonArray("accounts");
        if (action.equals("bind") && server.userByAccount(username) != null) {
            boolean phone = PHONE.matcher(username).matches();
            req.fail(400, phone ? 2013 : 2012, phone ? "该手机号已注册" : "邮箱已被使用");
            return;
        }
        if (action.equals("unbind") && !accounts.contains(new JsonPrimitive(username))) {
            req.fail(400, 2001, "账号不存在");
            return;
        }
        if (action.equals("unbind") && accounts.size() < 2) {
            req.fail(400, 1001, "至少保留一个登录账号");
            return;
        }
        String pin = server.newPin();
        server.pins.put(username, pin);
        pending.put(action + ":" + pin, new String[]{user.get("userId").getAsString(), username});
        System.out.println("stand-in: PIN for " + username + " is " + pin);
        req.ok(null);
    }

    /** A PIN sent by accountPin to this user binds or unbinds its account, once. */
    private void confirmAccount(Req req, String action, String pin) throws IOException {
        JsonObject user = server.requireUser(req);
        if (user == null) {
            return;
        }
        String[] entry = pending.get(action + ":" + pin);
        if (entry == null || !entry[0].equals(user.get("userId").getAsString())) {
            req.fail(400, 2003, "验证码错误");
            return;
        }
        pending.remove(action + ":" + pin);
        server.pins.remove(entry[1]);
        JsonArray accounts = user.getAsJsonArray("accounts");
        if (action.equals("unbind")) {
            accounts.remove(new JsonPrimitive(entry[1]));
        } else if (server.userByAccount(entry[1]) != null) {
            req.fail(400, 2005, "该手机号已被使用");
            return;
        } else {
            accounts.add(entry[1]);
        }
        req.ok(null);
    }

    // ---- travellers: the user's own list in "travellers", each with its userId ----

    private void listTravellers(Req req) throws IOException {
        JsonObject user = server.requireUser(req);
        if (user == null) {
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : server.array("travellers")) {
            if (user.get("userId").getAsString().equals(StubServer.string(element.getAsJsonObject(), "userId"))) {
                list.add(element);
            }
        }
        if (list.size() == 0) {
            req.fail(404, 2007, "暂无出行人信息");
        } else {
            req.ok(list);
        }
    }

    /** The user's traveller of that id, or null after answering 404 rc 2012. */
    private JsonObject ownTraveller(Req req, JsonObject user, String travellerId) throws IOException {
        JsonObject traveller = StubServer.find(server.array("travellers"), "travellerId", travellerId);
        if (traveller == null || !user.get("userId").getAsString().equals(StubServer.string(traveller, "userId"))) {
            req.fail(404, 2012, "出行人不存在");
            return null;
        }
        return traveller;
    }

    private void saveTraveller(Req req, String travellerId) throws IOException {
        JsonObject user = server.requireUser(req);
        if (user == null) {
            return;
        }
        JsonObject old = travellerId == null ? null : ownTraveller(req, user, travellerId);
        if (travellerId != null && old == null) {
            return;
        }
        JsonObject body = req.json();
        String name = StubServer.string(body, "name");
        if (name == null || name.trim().isEmpty()) {
            req.fail(400, 1001, "请填写出行人姓名");
            return;
        }
        String userId = user.get("userId").getAsString();
        String phone = StubServer.string(body, "phone");
        for (JsonElement element : server.array("travellers")) {
            JsonObject other = element.getAsJsonObject();
            if (other == old || !userId.equals(StubServer.string(other, "userId"))) {
                continue;
            }
            if (phone != null && !phone.isEmpty() && phone.equals(StubServer.string(other, "phone"))) {
                req.fail(400, 2007, "该手机号已存在");
                return;
            }
            for (JsonObject mine : certificates(body)) {
                for (JsonObject theirs : certificates(other)) {
                    int idType = mine.get("idType").getAsInt();
                    if ((idType == 0 || idType == 1) && idType == theirs.get("idType").getAsInt()
                            && mine.get("idNumber").getAsString().equalsIgnoreCase(theirs.get("idNumber").getAsString())) {
                        req.fail(400, idType == 0 ? 4006 : 4007, idType == 0 ? "该身份证号已存在" : "该护照号已存在");
                        return;
                    }
                }
            }
        }
        body.addProperty("userId", userId);
        if (old == null) {
            body.addProperty("travellerId", server.newId("t"));
            body.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            server.array("travellers").add(body);
        } else {
            body.addProperty("travellerId", travellerId);
            body.add("createTime", old.get("createTime"));
            JsonArray travellers = server.array("travellers");
            for (int i = 0; i < travellers.size(); i++) {
                if (travellers.get(i) == old) {
                    travellers.set(i, body);
                }
            }
        }
        req.ok(body);
    }

    /** The traveller's papers: its own idType/idNumber and those of its certificate list. */
    private static List<JsonObject> certificates(JsonObject traveller) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (StubServer.string(traveller, "idNumber") != null && traveller.has("idType")) {
            list.add(traveller);
        }
        JsonElement certs = traveller.get("travellerCertificatesList");
        if (certs != null && certs.isJsonArray()) {
            for (JsonElement element : certs.getAsJsonArray()) {
                if (StubServer.string(element.getAsJsonObject(), "idNumber") != null && element.getAsJsonObject().has("idType")) {
                    list.add(element.getAsJsonObject());
                }
            }
        }
        return list;
    }

    private void deleteTraveller(Req req, String travellerId) throws IOException {
        JsonObject user = server.requireUser(req);
        JsonObject traveller = user == null ? null : ownTraveller(req, user, travellerId);
        if (traveller != null) {
            server.array("travellers").remove(traveller);
            req.ok(null);
        }
    }
}
