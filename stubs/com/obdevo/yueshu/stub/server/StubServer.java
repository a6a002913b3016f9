// Stand-in for the app's backend: an HttpServer on 127.0.0.1 serving every host's paths from in-memory state.
package com.obdevo.yueshu.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    static final String SEED_RESOURCE = "com/obdevo/yueshu/stub/server/seed.json";
    static final String SEED_FILE = "stubs/" + SEED_RESOURCE;
    static final String CLIENT_ID = "YOUR_CLIENT_ID";
    static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    /** Company fields that are the stand-in's own bookkeeping, not part of CompanyDetail. */
    static final List<String> COMPANY_INTERNALS = Arrays.asList("staffList", "departments", "projects", "cityPackages",
            "cities", "reimbursePolicies", "accountPolicies", "exchangeRates", "records");

    /** Each module answers the requests it knows and leaves the others unanswered. */
    interface Api {
        void serve(Req req) throws IOException;
    }

    static class Session {
        final String userId;
        final long expiresAt;

        Session(String userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    final JsonObject state;
    final Map<String, Session> accessTokens = new HashMap<String, Session>();
    final Map<String, String> refreshTokens = new HashMap<String, String>();
    final Map<String, String> pins = new HashMap<String, String>();
    final Map<String, Integer> failedLogins = new HashMap<String, Integer>();
    final Map<String, Long> lockedUntil = new HashMap<String, Long>();
    final Random random = new Random();
    long expiresInSeconds = 7200;

    private final int port;
    private final List<Api> apis = new ArrayList<Api>();
    private HttpServer server;
    private ExecutorService executor;

    /** Seeds from seed.json on the class path, or from stubs/… under the working directory. */
    public StubServer(int port) throws IOException {
        this(port, null);
    }

    /** Seeds from the given file; null means the class path resource, then {@link #SEED_FILE}. */
    public StubServer(int port, String seedFile) throws IOException {
        this.port = port;
        InputStream in = null;
        if (seedFile == null) {
            in = StubServer.class.getClassLoader().getResourceAsStream(SEED_RESOURCE);
            if (in == null) {
                seedFile = SEED_FILE;
            }
        }
        if (in == null) {
            in = new FileInputStream(new File(seedFile));
        }
        try {
            state = JsonParser.parseReader(new InputStreamReader(in, Req.UTF8)).getAsJsonObject();
        } finally {
            in.close();
        }
        for (String part : SEED_PARTS) {
            mergeSeed(part);
        }
        apis.add(new UserApi(this));
        apis.add(new StartDataApi(this));
        apis.add(new HomeApi(this));
        apis.add(new ApplyApi(this));
        apis.add(new BookingApi(this));
        apis.add(new HotelApi(this));
        apis.add(new FlightTrainApi(this));
        apis.add(new OrderApi(this));
        apis.add(new MessageApi(this));
        apis.add(new SettingApi(this));
        apis.add(new BackgroundApi(this));
    }

    /** Each endpoint group may bring its own data, seed-<part>.json beside seed.json. */
    static final String[] SEED_PARTS = {"home", "apply", "booking", "hotel", "flight", "order", "message", "setting", "background"};

    /** Adds a part's arrays to the state's arrays and its other members beside them; a missing part is skipped. */
    private void mergeSeed(String part) throws IOException {
        String resource = SEED_RESOURCE.replace("seed.json", "seed-" + part + ".json");
        InputStream in = StubServer.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            File file = new File("stubs/" + resource);
            if (!file.isFile()) {
                return;
            }
            in = new FileInputStream(file);
        }
        try {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, Req.UTF8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
                if (entry.getValue().isJsonArray()) {
                    array(entry.getKey()).addAll(entry.getValue().getAsJsonArray());
                } else {
                    state.add(entry.getKey(), entry.getValue());
                }
            }
        } finally {
            in.close();
        }
    }

    /** Later endpoint groups join here. */
    public void addApi(Api api) {
        apis.add(api);
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The PIN last sent to the account (the SMS/e-mail the stand-in doesn't send), or null. */
    public synchronized String pinOf(String username) {
        return pins.get(username);
    }

    /** Lifetime of the access tokens issued from now on. */
    public synchronized void setExpiresIn(long seconds) {
        expiresInSeconds = seconds;
    }

    /** Makes every issued access token expired, so the next call gets 401 rc 2000. */
    public synchronized void expireAccessTokens() {
        for (Map.Entry<String, Session> entry : accessTokens.entrySet()) {
            entry.setValue(new Session(entry.getValue().userId, 0));
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req(exchange);
            synchronized (this) {
                for (Api api : apis) {
                    api.serve(req);
                    if (req.answered) {
                        return;
                    }
                }
                System.err.println("stand-in: no endpoint for " + req.method + " " + req.path);
                req.fail(404, 3000, "stand-in: no endpoint for " + req.method + " " + req.path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] bytes = Req.bean(1000, "服务器异常，请稍后重试", null).toString().getBytes(Req.UTF8);
            exchange.sendResponseHeaders(500, bytes.length);
            exchange.getResponseBody().write(bytes);
        } finally {
            exchange.close();
        }
    }

    // ---- state helpers shared by the endpoint groups ----

    JsonArray array(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && !object.get(field).isJsonNull() && object.get(field).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    static String string(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }

    JsonObject userById(String userId) {
        return find(array("users"), "userId", userId);
    }

    /** Users sign in with any of their accounts (phone or e-mail). */
    JsonObject userByAccount(String account) {
        if (account == null) {
            return null;
        }
        for (JsonElement element : array("users")) {
            JsonObject user = element.getAsJsonObject();
            for (JsonElement name : user.getAsJsonArray("accounts")) {
                if (name.getAsString().equalsIgnoreCase(account.trim())) {
                    return user;
                }
            }
        }
        return null;
    }

    String newId(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    String newPin() {
        return String.format("%06d", random.nextInt(1000000));
    }

    JsonObject issueTokens(String userId, String refreshToken) {
        String access = UUID.randomUUID().toString();
        if (refreshToken == null) {
            refreshToken = UUID.randomUUID().toString();
            refreshTokens.put(refreshToken, userId);
        }
        accessTokens.put(access, new Session(userId, System.currentTimeMillis() + expiresInSeconds * 1000));
        JsonObject token = new JsonObject();
        token.addProperty("access_token", access);
        token.addProperty("refresh_token", refreshToken);
        token.addProperty("token_type", "bearer");
        token.addProperty("expires_in", expiresInSeconds);
        token.addProperty("scope", "read write");
        return token;
    }

    void revokeTokens(String userId) {
        Iterator<Session> sessions = accessTokens.values().iterator();
        while (sessions.hasNext()) {
            if (sessions.next().userId.equals(userId)) {
                sessions.remove();
            }
        }
        Iterator<String> owners = refreshTokens.values().iterator();
        while (owners.hasNext()) {
            if (owners.next().equals(userId)) {
                owners.remove();
            }
        }
    }

    /** The signed-in user of a bearer token, or null after answering 401 {rc:2000}. */
    JsonObject requireUser(Req req) throws IOException {
        String auth = req.header("Authorization");
        Session session = null;
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            session = accessTokens.get(auth.substring(7).trim());
        }
        if (session == null || session.expiresAt < System.currentTimeMillis()) {
            req.fail(401, 2000, session == null ? "登录已失效，请重新登录" : "登录已过期，请重新登录");
            return null;
        }
        JsonObject user = userById(session.userId);
        if (user == null) {
            req.fail(401, 2000, "登录已失效，请重新登录");
        }
        return user;
    }

    JsonObject company(String companyId) {
        return companyId == null ? null : find(array("companies"), "companyId", companyId);
    }

    /** The user's staff entry in the company, or null (also when there is no such company). */
    JsonObject staffOf(String companyId, String userId) {
        JsonObject company = company(companyId);
        return company == null ? null : find(company.getAsJsonArray("staffList"), "userId", userId);
    }

    /** The company as the app's CompanyDetail: without the stand-in's bookkeeping, with the given staff entry. */
    static JsonObject companyDetail(JsonObject company, JsonObject staff) {
        JsonObject detail = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : company.entrySet()) {
            if (!COMPANY_INTERNALS.contains(entry.getKey())) {
                detail.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        detail.add("staff", staff);
        return detail;
    }

    /** The user's companies (the staff entry of the user marks membership). */
    List<JsonObject> companiesOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        String userId = string(user, "userId");
        for (JsonElement element : array("companies")) {
            JsonObject company = element.getAsJsonObject();
            if (find(company.getAsJsonArray("staffList"), "userId", userId) != null) {
                list.add(company);
            }
        }
        return list;
    }

    /** The company chosen in the user's appConfig, else the first one; null when none. */
    JsonObject currentCompany(JsonObject user) {
        List<JsonObject> companies = companiesOf(user);
        JsonObject appConfig = user.has("appConfig") && user.get("appConfig").isJsonObject() ? user.getAsJsonObject("appConfig") : null;
        String chosen = appConfig == null ? null : string(appConfig, "companyId");
        for (JsonObject company : companies) {
            if (company.get("companyId").getAsString().equals(chosen)) {
                return company;
            }
        }
        return companies.isEmpty() ? null : companies.get(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088,
                args.length > 1 ? args[1] : null);
        System.out.println("stand-in backend on http://127.0.0.1:" + server.start() + "/");
    }
}
