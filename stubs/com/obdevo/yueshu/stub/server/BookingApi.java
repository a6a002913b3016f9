// Stand-in for the app's backend: the booking hub, partner sign-on and cars.
package com.obdevo.yueshu.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class BookingApi implements StubServer.Api {
    /** Partners that take the application before their sign-on (own platform and car rental don't). */
    private static final List<String> PARTNERS = Arrays.asList("com.ctrip", "com.ctrip.ct", "com.bee2c", "com.xltkj", "com.airzx");
    /** Pay-account type (1 train, 2 plane, 3 hotel) → travel-leg type of the application (11, 10, 16). */
    private static final int[][] LEG_TYPES = {{1, 11}, {2, 10}, {3, 16}};

    private final StubServer s;

    BookingApi(StubServer server) {
        s = server;
    }

    @Override
    public void serve(Req req) throws IOException {
        if (req.is("GET", "/v3/applyFor/([^/]+)/service/partners/send")) {
            send(req, req.groups[1]);
        } else if (req.is("POST", "/v3/ctrip/ctripAll/login")) {
            ctripLogin(req, "com.ctrip");
        } else if (req.is("POST", "/v3/ctrip/ctripCtH5/login")) {
            ctripLogin(req, "com.ctrip.ct");
        } else if (req.is("POST", "/v3/(bee2c|xltkj)/staff/([^/]+)/login")) {
            JsonObject body = req.json();
            String url = login(req, "com." + req.groups[1], req.groups[2], StubServer.string(body, "applyId"),
                    "businessType", StubServer.string(body, "businessType"),
                    "terminal", body.has("isPhone") && body.get("isPhone").getAsBoolean() ? "h5" : "pc");
            answerUrl(req, url);
        } else if (req.is("POST", "/v3/airzx/staff/login")) {
            JsonObject body = req.json();
            String url = login(req, "com.airzx", StubServer.string(body, "staffId"), StubServer.string(body, "applyId"),
                    "businessType", StubServer.string(body, "businessType"), "terminal", StubServer.string(body, "direction"));
            answerPage(req, url);
        } else if (req.is("GET", "/v3/szzc/staffId/([^/]+)/freeLogin")) {
            answerUrl(req, login(req, "com.szzc", req.groups[1], null));
        } else if (req.is("GET", "/v3/order/service/(ctrip|ctripCt)/callback/([^/]+)")) {
            callback(req, "ctrip".equals(req.groups[1]) ? "com.ctrip" : "com.ctrip.ct", req.groups[2]);
        }
    }

    /**
     * Hands the application to each partner the company books through; a partner takes it when approved and holding a
     * leg it serves, and answers {rc, msg, data: its own answer as JSON text}. Any refusal makes the whole answer rc 3003.
     */
    private void send(Req req, String applyId) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return;
        }
        JsonObject apply = StubServer.find(s.array("applications"), "applyId", applyId);
        if (apply == null) {
            req.fail(404, 2007, "申请单不存在");
            return;
        }
        if (!StubServer.string(user, "userId").equals(StubServer.string(apply, "userId"))) {
            req.fail(403, 2017, "无权操作该申请单");
            return;
        }
        JsonObject results = new JsonObject();
        boolean failed = false;
        for (JsonElement element : s.array("payAccounts")) {
            JsonObject account = element.getAsJsonObject();
            String packageId = StubServer.string(account, "packageId");
            if (!StubServer.string(apply, "companyId").equals(StubServer.string(account, "companyId"))
                    || !account.get("enable").getAsBoolean() || !PARTNERS.contains(packageId)) {
                continue;
            }
            String problem = apply.get("approvalState").getAsInt() != 1 ? "申请单未审批通过"
                    : !hasLeg(apply, account) ? "申请单中没有可预订的行程" : null;
            JsonObject result = new JsonObject();
            result.addProperty("rc", problem == null ? 200 : 400);
            result.addProperty("msg", problem == null ? "推送成功" : problem);
            JsonObject answer = new JsonObject();
            answer.addProperty("message", result.get("msg").getAsString());
            result.addProperty("data", answer.toString());
            results.add(packageId, result);
            failed |= problem != null;
            if (problem == null) {
                JsonObject sent = new JsonObject();
                sent.addProperty("applyId", applyId);
                sent.addProperty("packageId", packageId);
                sent.addProperty("staffId", StubServer.string(apply, "staffId"));
                sent.addProperty("sentAt", System.currentTimeMillis());
                s.array("partnerSends").add(sent);
            }
        }
        if (results.size() == 0) {
            req.fail(404, 2007, "企业未开通合作服务");
        } else if (failed) {
            req.send(409, Req.bean(3003, "合作方推送失败", results));
        } else {
            req.ok(results);
        }
    }

    private static boolean hasLeg(JsonObject apply, JsonObject account) {
        JsonArray travels = apply.has("travels") && apply.get("travels").isJsonArray() ? apply.getAsJsonArray("travels") : new JsonArray();
        for (JsonElement type : account.getAsJsonArray("availableType")) {
            for (int[] pair : LEG_TYPES) {
                for (JsonElement travel : travels) {
                    if (pair[0] == type.getAsInt() && travel.getAsJsonObject().get("type").getAsInt() == pair[1]) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void ctripLogin(Req req, String packageId) throws IOException {
        Map<String, String> form = req.form();
        if (s.requireUser(req) == null) {
            return;
        }
        if ("public".equals(form.get("corpPayType")) && isEmpty(form.get("applyId"))) {
            req.fail(400, 1001, "因公预订需要申请单");
            return;
        }
        String url = login(req, packageId, form.get("staffId"), form.get("applyId"), "initPage", form.get("initPage"),
                "corpPayType", form.get("corpPayType"), "oid", form.get("oid"), "callback", form.get("callBack"));
        answerPage(req, url);
    }

    /**
     * Signs the staff in at the partner: the staff must be the user's own in a company with an enabled
     * account of the package, and an application must have been taken by that partner. Opens a session
     * and returns the partner page address built from what was sent, or null after answering.
     */
    private String login(Req req, String packageId, String staffId, String applyId, String... params) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return null;
        }
        JsonObject staff = ownStaff(user, staffId);
        if (staff == null) {
            req.fail(403, 2009, "请确认当前企业");
            return null;
        }
        if (account(StubServer.string(staff, "companyId"), packageId) == null) {
            req.fail(404, 2007, "企业未开通该合作服务");
            return null;
        }
        if (!isEmpty(applyId) && !sent(applyId, packageId)) {
            req.fail(400, 1001, "申请单未推送至合作方");
            return null;
        }
        String token = s.newId("t");
        StringBuilder url = new StringBuilder("https://sso.partner.example/").append(packageId)
                .append("/login?token=").append(token).append("&staffId=").append(encode(staffId));
        if (!isEmpty(applyId)) {
            url.append("&applyId=").append(encode(applyId));
        }
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (!isEmpty(params[i + 1])) {
                url.append('&').append(params[i]).append('=').append(encode(params[i + 1]));
            }
        }
        JsonObject session = new JsonObject();
        session.addProperty("token", token);
        session.addProperty("staffId", staffId);
        session.addProperty("packageId", packageId);
        session.addProperty("applyId", applyId);
        session.addProperty("url", url.toString());
        session.addProperty("open", true);
        s.array("partnerSessions").add(session);
        return url.toString();
    }

    /** Closes the staff's open session at the partner (the partner's orders are taken over then). */
    private void callback(Req req, String packageId, String staffId) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return;
        }
        if (ownStaff(user, staffId) == null) {
            req.fail(403, 2015, "未选择企业");
            return;
        }
        boolean closed = false;
        for (JsonElement element : s.array("partnerSessions")) {
            JsonObject session = element.getAsJsonObject();
            if (staffId.equals(StubServer.string(session, "staffId")) && packageId.equals(StubServer.string(session, "packageId"))
                    && session.get("open").getAsBoolean()) {
                session.addProperty("open", false);
                closed = true;
            }
        }
        if (closed) {
            req.ok(null);
        } else {
            req.fail(400, 10003, "当前未登录合作方");
        }
    }

    private JsonObject ownStaff(JsonObject user, String staffId) {
        for (JsonObject company : s.companiesOf(user)) {
            JsonObject staff = StubServer.find(company.getAsJsonArray("staffList"), "staffId", staffId);
            if (staff != null && StubServer.string(user, "userId").equals(StubServer.string(staff, "userId"))) {
                return staff;
            }
        }
        return null;
    }

    private JsonObject account(String companyId, String packageId) {
        for (JsonElement element : s.array("payAccounts")) {
            JsonObject account = element.getAsJsonObject();
            if (packageId.equals(StubServer.string(account, "packageId")) && companyId.equals(StubServer.string(account, "companyId"))
                    && account.get("enable").getAsBoolean()) {
                return account;
            }
        }
        return null;
    }

    private boolean sent(String applyId, String packageId) {
        for (JsonElement element : s.array("partnerSends")) {
            JsonObject sent = element.getAsJsonObject();
            if (applyId.equals(StubServer.string(sent, "applyId")) && packageId.equals(StubServer.string(sent, "packageId"))) {
                return true;
            }
        }
        return false;
    }

    private static void answerUrl(Req req, String url) throws IOException {
        if (url != null) {
            JsonObject data = new JsonObject();
            data.addProperty("url", url);
            req.ok(data);
        }
    }

    /** The partner page as the HTML that forwards the WebView to its address. */
    private static void answerPage(Req req, String url) throws IOException {
        if (url == null) {
            return;
        }
        req.sendBytes(200, "text/html;charset=UTF-8", ("<html><head><meta http-equiv=\"refresh\" content=\"0;url="
                + url.replace("&", "&amp;") + "\"></head><body></body></html>").getBytes(Req.UTF8));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
