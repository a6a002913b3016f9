// Stand-in for the app's backend: sign-in (/token), the user's profile, logout, registration and password reset.
package com.obdevo.yueshu.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

class UserApi implements StubServer.Api {
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final int MAX_FAILED_LOGINS = 5;
    private static final long LOCK_MILLIS = 10 * 60 * 1000;

    private final StubServer s;

    UserApi(StubServer server) {
        s = server;
    }

    @Override
    public void serve(Req req) throws IOException {
        if (req.is("POST", "/token")) {
            token(req);
        } else if (req.is("DELETE", "/v3/user/token")) {
            signOut(req);
        } else if (req.is("GET", "/rest/user/?")) {
            JsonObject user = s.requireUser(req);
            if (user != null) {
                req.ok(profile(user));
            }
        } else if (req.is("POST", "/rest/user/deviceToken")) {
            JsonObject user = s.requireUser(req);
            if (user != null) {
                JsonObject body = req.json();
                user.add("deviceToken", body.has("token") ? body.get("token") : null);
                req.ok(null);
            }
        } else if (req.is("PUT", "/v3/user/([^/]+)")) {
            updateUser(req);
        } else if (req.is("GET", "/v3/user/data/convertToCompany")) {
            convertToCompany(req);
        } else if (req.is("GET", "/v3/user/register/available")) {
            registerPin(req);
        } else if (req.is("GET", "/v3/user/register")) {
            register(req);
        } else if (req.is("GET", "/v3/user/id/resetPwd")) {
            resetPin(req);
        } else if (req.is("POST", "/v3/user/id/resetPwd")) {
            resetPassword(req);
        }
    }

    private boolean clientAuthorized(Req req) {
        String auth = req.header("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            return false;
        }
        try {
            String pair = new String(java.util.Base64.getDecoder().decode(auth.substring(6).trim()), Req.UTF8);
            return pair.equals(StubServer.CLIENT_ID + ":" + StubServer.CLIENT_SECRET);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void token(Req req) throws IOException {
        if (!clientAuthorized(req)) {
            req.send(401, Req.error("invalid_client", "Bad client credentials"));
            return;
        }
        Map<String, String> form = req.form();
        String grantType = form.get("grant_type");
        if ("password".equals(grantType)) {
            JsonObject user = s.userByAccount(form.get("username"));
            if (user == null) {
                req.send(400, Req.error("invalid_grant", "Bad credentials"));
                return;
            }
            String userId = StubServer.string(user, "userId");
            Long lockedUntil = s.lockedUntil.get(userId);
            if (lockedUntil != null && lockedUntil > System.currentTimeMillis()) {
                req.send(400, Req.error("temporary_locked", "Too many failed attempts"));
                return;
            }
            if (!StubServer.string(user, "password").equals(form.get("password"))) {
                Integer failed = s.failedLogins.get(userId);
                failed = failed == null ? 1 : failed + 1;
                s.failedLogins.put(userId, failed);
                if (failed >= MAX_FAILED_LOGINS) {
                    s.failedLogins.remove(userId);
                    s.lockedUntil.put(userId, System.currentTimeMillis() + LOCK_MILLIS);
                }
                req.send(400, Req.error("invalid_grant", "Bad credentials"));
                return;
            }
            s.failedLogins.remove(userId);
            req.send(200, s.issueTokens(userId, null));
        } else if ("refresh_token".equals(grantType)) {
            String refreshToken = form.get("refresh_token");
            String userId = refreshToken == null ? null : s.refreshTokens.get(refreshToken);
            if (userId == null || s.userById(userId) == null) {
                req.send(400, Req.error("invalid_grant", "Invalid refresh token"));
                return;
            }
            req.send(200, s.issueTokens(userId, refreshToken));
        } else {
            req.send(400, Req.error("unsupported_grant_type", "Unsupported grant type: " + grantType));
        }
    }

    /** The app counts a logout done only on an error reply with rc 2000. */
    private void signOut(Req req) throws IOException {
        String auth = req.header("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            StubServer.Session session = s.accessTokens.get(auth.substring(7).trim());
            if (session != null) {
                s.revokeTokens(session.userId);
            }
        }
        req.fail(401, 2000, "已退出登录");
    }

    private JsonObject profile(JsonObject user) {
        JsonObject profile = new JsonObject();
        for (String field : new String[]{"userId", "nickname", "payCode", "createTime", "appConfig"}) {
            if (user.has(field)) {
                profile.add(field, user.get(field));
            }
        }
        return profile;
    }

    private void updateUser(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return;
        }
        if (!req.groups[1].equals(StubServer.string(user, "userId"))) {
            req.fail(403, 4006, "没有操作权限");
            return;
        }
        JsonObject body = req.json();
        if (body.has("nickname") && !body.get("nickname").isJsonNull()) {
            user.add("nickname", body.get("nickname"));
        }
        if (body.has("appConfig") && body.get("appConfig").isJsonObject()) {
            user.add("appConfig", body.get("appConfig"));
        }
        req.ok(profile(user));
    }

    /** Moves the user's personal records into one of their companies (and a project of it). */
    private void convertToCompany(Req req) throws IOException {
        JsonObject user = s.requireUser(req);
        if (user == null) {
            return;
        }
        String companyId = req.query("companyId");
        String projectId = req.query("projectId");
        JsonObject company = null;
        for (JsonObject candidate : s.companiesOf(user)) {
            if (candidate.get("companyId").getAsString().equals(companyId)) {
                company = candidate;
            }
        }
        if (company == null) {
            req.fail(400, 2009, "企业不存在");
            return;
        }
        if (projectId != null && !projectId.isEmpty()
                && StubServer.find(company.getAsJsonArray("projects"), "projectId", projectId) == null) {
            req.fail(404, 2007, "项目不存在");
            return;
        }
        JsonArray personal = user.has("personalRecords") ? user.getAsJsonArray("personalRecords") : new JsonArray();
        JsonArray records = company.has("records") ? company.getAsJsonArray("records") : new JsonArray();
        for (JsonElement element : personal) {
            JsonObject record = element.getAsJsonObject();
            record.addProperty("companyId", companyId);
            record.addProperty("projectId", projectId);
            records.add(record);
        }
        company.add("records", records);
        user.add("personalRecords", new JsonArray());
        JsonObject data = new JsonObject();
        data.addProperty("count", personal.size());
        req.ok(data);
    }

    private void registerPin(Req req) throws IOException {
        String username = req.query("username");
        if (username == null || !PHONE.matcher(username).matches()) {
            req.fail(400, 1001, "请输入正确的手机号");
            return;
        }
        if (s.userByAccount(username) != null) {
            req.fail(400, 2013, "手机号已注册");
            return;
        }
        sendPin(username);
        req.ok(null);
    }

    private void register(Req req) throws IOException {
        String username = req.query("username");
        String password = req.query("password");
        boolean phone = username != null && PHONE.matcher(username).matches();
        if (username == null || !(phone || EMAIL.matcher(username).matches()) || password == null || password.isEmpty()) {
            req.fail(400, 1001, "请求参数错误");
            return;
        }
        if (s.userByAccount(username) != null) {
            req.fail(400, phone ? 2013 : 2012, phone ? "手机号已注册" : "邮箱已被使用");
            return;
        }
        if (phone && !checkPin(req, username, req.query("token"))) {
            return;
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", s.newId("u"));
        JsonArray accounts = new JsonArray();
        accounts.add(username);
        user.add("accounts", accounts);
        user.addProperty("password", password);
        user.addProperty("nickname", username);
        user.addProperty("payCode", "");
        user.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        user.add("appConfig", new JsonObject());
        s.array("users").add(user);
        req.ok(profile(user));
    }

    private void resetPin(Req req) throws IOException {
        String username = req.query("username");
        if (s.userByAccount(username) == null) {
            req.fail(400, 2001, "用户不存在");
            return;
        }
        sendPin(username);
        req.ok(null);
    }

    private void resetPassword(Req req) throws IOException {
        JsonObject body = req.json();
        String username = StubServer.string(body, "username");
        String password = StubServer.string(body, "password");
        JsonObject user = s.userByAccount(username);
        if (user == null) {
            req.fail(400, 2001, "用户不存在");
            return;
        }
        if (password == null || password.isEmpty()) {
            req.fail(400, 1001, "请求参数错误");
            return;
        }
        if (!checkPin(req, username, StubServer.string(body, "token"))) {
            return;
        }
        user.addProperty("password", password);
        String userId = StubServer.string(user, "userId");
        s.failedLogins.remove(userId);
        s.lockedUntil.remove(userId);
        s.revokeTokens(userId);
        req.ok(null);
    }

    private void sendPin(String username) {
        String pin = s.newPin();
        s.pins.put(username, pin);
        System.out.println("stand-in: PIN for " + username + " is " + pin);
    }

    /** A PIN is good once; a wrong or missing one answers 400 rc 2003. */
    private boolean checkPin(Req req, String username, String pin) throws IOException {
        String sent = s.pins.get(username);
        if (sent == null || !sent.equals(pin)) {
            req.fail(400, 2003, "验证码错误");
            return false;
        }
        s.pins.remove(username);
        return true;
    }
}
