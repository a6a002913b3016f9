// Stand-in for the app's backend: reference-data sync (the region file and its digest) and the user settings upload.
package com.obdevo.yueshu.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The region file is built from the stand-in's airports and train stations (country, province,
 * city, each city with its airports and stations), and key-value "config_location" announces its
 * address and SHA-256. The settings upload (PUT v3/user/{userId}) and rest/user are in UserApi;
 * the dictionary and hotel cities in StartDataApi.
 */
class BackgroundApi implements StubServer.Api {
    static final String REGION_PATH = "/config/region.json";
    static final String REGION_URL = "https://static.travel.example" + REGION_PATH;

    private final StubServer server;
    private final byte[] region;

    BackgroundApi(StubServer server) {
        this.server = server;
        region = buildRegion().toString().getBytes(Req.UTF8);
        JsonObject config = new JsonObject();
        config.addProperty("url", REGION_URL);
        config.addProperty("sha256", sha256(region));
        JsonObject keyValue = new JsonObject();
        keyValue.addProperty("keyName", "config_location");
        keyValue.addProperty("enable", true);
        keyValue.addProperty("value", config.toString());
        server.array("keyValues").add(keyValue);
    }

    @Override
    public void serve(Req req) throws IOException {
        if (req.is("GET", REGION_PATH)) {
            req.sendBytes(200, "application/json;charset=UTF-8", region);
        }
    }

    private JsonArray buildRegion() {
        JsonObject china = zone("中国", "CN", "0", "中国");
        Map<String, JsonObject> provinces = new LinkedHashMap<String, JsonObject>();
        Map<String, JsonObject> cities = new LinkedHashMap<String, JsonObject>();
        for (JsonElement element : server.array("airports")) {
            JsonObject airport = element.getAsJsonObject();
            String cityName = StubServer.string(airport, "cityName");
            JsonObject city = cities.containsKey(cityName) ? cities.get(cityName)
                    : city(china, provinces, cities, StubServer.string(airport, "province"), cityName, StubServer.string(airport, "cityCode"));
            add(city, "airport", StubServer.string(airport, "airportName"), StubServer.string(airport, "airport"));
        }
        for (JsonElement element : server.array("trainStations")) {
            JsonObject station = element.getAsJsonObject();
            String cityName = StubServer.string(station, "cityName");
            JsonObject city = cities.containsKey(cityName) ? cities.get(cityName)
                    : city(china, provinces, cities, cityName, cityName, StubServer.string(station, "trainThreeCode"));
            add(city, "trainStation", StubServer.string(station, "trainName"), StubServer.string(station, "trainThreeCode"));
        }
        JsonArray roots = new JsonArray();
        roots.add(china);
        return roots;
    }

    /** A municipality sits under the country; any other city under its province. */
    private static JsonObject city(JsonObject china, Map<String, JsonObject> provinces, Map<String, JsonObject> cities,
                                   String province, String name, String code) {
        JsonObject parent = china;
        if (province != null && !province.equals(name)) {
            parent = provinces.get(province);
            if (parent == null) {
                parent = zone(province, "P" + (provinces.size() + 1), "0,P" + (provinces.size() + 1), "中国," + province);
                child(china, parent);
                provinces.put(province, parent);
            }
        }
        JsonObject city = zone(name, code, parent.get("depthPath").getAsString() + "," + code,
                parent.get("allName").getAsString() + "," + name);
        child(parent, city);
        cities.put(name, city);
        return city;
    }

    private static JsonObject zone(String name, String code, String depthPath, String allName) {
        JsonObject zone = new JsonObject();
        zone.addProperty("name", name);
        zone.addProperty("shortName", name);
        zone.addProperty("allName", allName);
        zone.addProperty("code", code);
        zone.addProperty("depthPath", depthPath);
        zone.addProperty("depthName", allName);
        return zone;
    }

    private static void child(JsonObject parent, JsonObject child) {
        if (!parent.has("child")) {
            parent.add("child", new JsonArray());
        }
        parent.getAsJsonArray("child").add(child);
    }

    private static void add(JsonObject city, String list, String name, String code) {
        if (!city.has(list)) {
            city.add(list, new JsonArray());
        }
        JsonObject place = new JsonObject();
        place.addProperty("id", code);
        place.addProperty("name", name);
        place.addProperty("shortName", name);
        place.addProperty("allName", city.get("allName").getAsString() + "," + name);
        place.addProperty("code", code);
        city.getAsJsonArray(list).add(place);
    }

    static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
