// Stand-in for the app's backend: one HTTP request and the helpers to answer it.
package com.obdevo.yueshu.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {
    static final Charset UTF8 = Charset.forName("UTF-8");

    final HttpExchange exchange;
    final String method;
    final String path;
    final Map<String, String> query;
    final String body;
    boolean answered;
    String[] groups;

    Req(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod().toUpperCase();
        path = exchange.getRequestURI().getRawPath();
        query = decodeForm(exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        body = new String(out.toByteArray(), UTF8);
        exchange.getResponseHeaders().set("RequestId", UUID.randomUUID().toString());
    }

    /** True when method and path match; the regex groups are kept in {@link #groups}. */
    boolean is(String method, String pathRegex) {
        if (answered || !this.method.equals(method)) {
            return false;
        }
        Matcher m = Pattern.compile(pathRegex).matcher(path);
        if (!m.matches()) {
            return false;
        }
        groups = new String[m.groupCount() + 1];
        for (int i = 0; i <= m.groupCount(); i++) {
            groups[i] = m.group(i) == null ? null : decode(m.group(i));
        }
        return true;
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    String query(String name) {
        return query.get(name);
    }

    Map<String, String> form() {
        return decodeForm(body);
    }

    JsonObject json() {
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** Answers {rc:0,msg,data} with HTTP 200. */
    void ok(JsonElement data) throws IOException {
        send(200, bean(0, "成功", data));
    }

    /** Answers {rc,msg} with the given HTTP status. */
    void fail(int status, int rc, String msg) throws IOException {
        send(status, bean(rc, msg, null));
    }

    static JsonObject bean(int rc, String msg, JsonElement data) {
        JsonObject bean = new JsonObject();
        bean.addProperty("rc", rc);
        bean.addProperty("msg", msg);
        bean.add("data", data == null ? JsonNull.INSTANCE : data);
        return bean;
    }

    static JsonObject error(String error, String description) {
        JsonObject object = new JsonObject();
        object.add("error", new JsonPrimitive(error));
        object.addProperty("error_description", description);
        return object;
    }

    void send(int status, JsonElement body) throws IOException {
        answered = true;
        byte[] bytes = body.toString().getBytes(UTF8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Answers a file's bytes. */
    void sendBytes(int status, String contentType, byte[] bytes) throws IOException {
        answered = true;
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static Map<String, String> decodeForm(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(decode(pair), "");
            } else {
                map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
