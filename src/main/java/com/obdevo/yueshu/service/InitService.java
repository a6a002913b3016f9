/*
 * Keeps the on-device city, train station, airport and municipality tables in step with a city
 * data file identified by a SHA-256 pin. onStartCommand reads the cached "config_location" entry.
 * When its sha256 differs from the stored pin, it downloads the file named by url into the files
 * directory, verifies the digest with sha256Hex and imports it, falling back to the bundled
 * city_data.json asset on failure. importCityData turns each top-level JSON object into a
 * StateZone tree with parseZone, flattens it with collectZones and collectMunicipalities, then
 * writes five lists through CityDBHelper and records the pin and an import-finished flag. Progress
 * is posted as StatusEvent objects on EventBus.
 */
package com.obdevo.yueshu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.city.CityDBHelper;
import com.obdevo.yueshu.city.StateZone;
import com.obdevo.yueshu.company.StatusEvent;
import com.obdevo.yueshu.keyValue.KeyValue;
import com.obdevo.yueshu.net.FileResponseBody;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.FileUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Checks the city data pin from back-end. If pins are not equal, then replace.
 * <p>
 * 初始化数据调用该服务
 */
public class InitService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started with startService only; returning null means no client can bind.
        return null;
    }

    /**
     * Resolves both paths canonically, so ".." segments or links cannot make a name such as "../x"
     * look as if it sits inside getFilesDir(). The trailing separator stops a sibling directory
     * like "files2" from matching the prefix. Any IOException counts as outside.
     */
    private boolean isInFilesDir(File file) {
        try {
            String base = getFilesDir().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Streams the file through a SHA-256 digest in 8 KB blocks and returns 64 lowercase hex
     * characters. A missing algorithm is rethrown as IOException, so callers handle a single
     * exception type.
     */
    private String sha256Hex(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } finally {
            // Closed in finally, so a read error still releases the file handle before the
            // exception propagates.
            in.close();
        }
        char[] hexChars = "0123456789abcdef".toCharArray();
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // The mask undoes sign extension. Byte 0xAB is -85, b >> 4 gives -6, and & 0x0f turns
            // that into 10, so this byte becomes "ab".
            sb.append(hexChars[(b >> 4) & 0x0f]).append(hexChars[b & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Copies the owning city's id, category, enName, depth, depthPath and depthName onto every
     * station or airport in the list. A null or empty list is returned untouched.
     */
    private ArrayList<StateZone> applyParentFields(StateZone parent,
                                                   ArrayList<StateZone> subZones) {
        if (!CommonUtils.INSTANCE.isListEmpty(subZones)) {
            for (StateZone zone : subZones) {
                zone.setParentId(parent.getId());
                zone.setCategory(parent.getCategory());
                zone.setEnName(parent.getEnName());
                zone.setDepth(parent.getDepth());
                zone.setDepthPath(parent.getDepthPath());
                zone.setDepthName(parent.getDepthName());
            }
        }

        return subZones;
    }

    /**
     * Builds one StateZone and, recursively, its children at level + 1. Ids are chained from the
     * parent: a top-level zone with code "110000" gets id "110000", and its child with code
     * "110100" gets "110000_110100". Any exception, such as a missing shortName, name, allName or
     * code, makes this call return null, and that null is still added to the parent's child list.
     */
    private StateZone parseZone(int level, JsonObject jo, String parentId) {
        StateZone zone;

        try {
            Gson parser = new Gson();

            String shortName = jo.get("shortName").getAsString();
            String name = jo.get("name").getAsString();
            String allName = jo.get("allName").getAsString();
            String cityCode = jo.get("code").getAsString();

            ArrayList<StateZone> airports = null;

            if (jo.has("airport")) {
                airports = parser.fromJson(jo.get("airport"), new TypeToken<ArrayList<StateZone>>() {
                }.getType());
            }

            ArrayList<StateZone> trainStations = null;

            if (jo.has("trainStation")) {
                trainStations = parser.fromJson(jo.get("trainStation"), new TypeToken<ArrayList<StateZone>>() {
                }.getType());
            }

            zone = new StateZone();

            // Top-level calls pass an empty parent id, so those zones keep a bare code as their id
            // and get no parentId.
            if (TextUtils.isEmpty(parentId)) {
                zone.setId(cityCode);
            } else {
                zone.setId(parentId + '_' + cityCode);
                zone.setParentId(parentId);
            }
            zone.setAllName(allName);
            zone.setShortName(shortName);
            zone.setName(name);
            zone.setCode(cityCode);
            zone.setLevel(level);

            if (jo.has("category")) {
                zone.setCategory(jo.get("category").getAsString());
            }

            if (jo.has("enName")) {
                zone.setEnName(jo.get("enName").getAsString());
            }

            if (jo.has("depth")) {
                zone.setDepth(jo.get("depth").getAsString());
            }

            if (jo.has("depthPath")) {
                zone.setDepthPath(jo.get("depthPath").getAsString());
            }

            if (jo.has("depthName")) {
                zone.setDepthName(jo.get("depthName").getAsString());
            }

            // Must come after the optional category and depth setters above, since those values
            // are what get copied onto the stations.
            applyParentFields(zone, trainStations);

            zone.setTrainStation(trainStations);

            applyParentFields(zone, airports);

            zone.setAirport(airports);

            if (jo.has("child")) {
                JsonElement je = jo.get("child");

                // A "child" object that has a name is one zone; otherwise it is a wrapper whose
                // own "child" array lists the zones.
                if (je instanceof JsonObject) {

                    JsonObject singleChild = je.getAsJsonObject();

                    ArrayList<StateZone> children = new ArrayList<>();

                    if (singleChild.has("name")) {
                        StateZone parsed = parseZone(level + 1, singleChild, zone.getId());
                        children.add(parsed);
                    } else {
                        for (JsonElement loc : singleChild.get("child").getAsJsonArray()) {
                            StateZone parsed = parseZone(level + 1, loc.getAsJsonObject(), zone.getId());
                            children.add(parsed);
                        }
                    }

                    zone.setChild(children);
                } else {

                    JsonArray jsonArray = je.getAsJsonArray();

                    ArrayList<StateZone> children = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject child = jsonArray.get(i).getAsJsonObject();
                        StateZone parsed = parseZone(level + 1, child, zone.getId());
                        children.add(parsed);
                    }
                    zone.setChild(children);
                }
            }
        } catch (Exception e) {
            e.getMessage();
            return null;
        }

        return zone;
    }

    /**
     * Adds the four named cities directly, and any zone whose depthPath has exactly three comma
     * parts, e.g. "0,1,2". Matched zones are not descended into. The "中国" node at depthPath "0"
     * and every other zone are walked into. A null child or one with a null depthPath is skipped.
     * Any other exception, such as a null name, silently ends the current level.
     */
    private void collectMunicipalities(StateZone locRoot, final ArrayList<StateZone> municipalities) {
        //递归查询目的地
        try {
            if (locRoot.getChild() != null) {
                ArrayList<StateZone> children = locRoot.getChild();

                if (!CommonUtils.INSTANCE.isListEmpty(children)) {
                    for (StateZone child : children) {
                        // Null children come from parseZone failures and are passed over here
                        // rather than ending the loop.
                        if (child == null || child.getDepthPath() == null) {
                            continue;
                        }
                        if (child.getDepthPath().equals("0") && child.getName().equals("中国")) {
                            collectMunicipalities(child, municipalities);
                            continue;
                        }

                        if (child.getName().equals("北京") || child.getName().equals("天津")
                                || child.getName().equals("上海") || child.getName().equals("重庆")) {
                            municipalities.add(child);
                        } else if (child.getDepthPath().split(",").length == 3) {
                            municipalities.add(child);
                        } else if (child.getDepthPath().split(",").length > 0) {
                            // String.split drops trailing empty strings, so a depthPath such as
                            // "," yields length 0, and that zone is neither added nor walked.
                            collectMunicipalities(child, municipalities);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Walks children first, so each zone is added to zones after its descendants. Every zone goes
     * into zones; a zone with airports also goes into locAirCities with its airports in
     * locAirPorts, and stations go into locTrains. A null zone throws on getChild and only its own
     * call ends in the catch, so its siblings are still collected.
     */
    private void collectZones(StateZone locRoot,
                              final ArrayList<StateZone> zones,
                              final ArrayList<StateZone> locTrains,
                              final ArrayList<StateZone> locAirCities,
                              final ArrayList<StateZone> locAirPorts) {
        //递归查询目的地
        try {
            if (locRoot.getChild() != null) {
                ArrayList<StateZone> children = locRoot.getChild();

                if (!CommonUtils.INSTANCE.isListEmpty(children)) {
                    for (StateZone child : children) {
                        collectZones(child, zones, locTrains, locAirCities, locAirPorts);
                    }
                }
            }

            ArrayList<StateZone> airChildren = locRoot.getAirport();
            ArrayList<StateZone> trainStations = locRoot.getTrainStation();

            zones.add(locRoot);
            if (!CommonUtils.INSTANCE.isListEmpty(airChildren)
                    ) {
                locAirPorts.addAll(airChildren);
                locAirCities.add(locRoot);
            }
            if (!CommonUtils.INSTANCE.isListEmpty(trainStations)) {
                locTrains.addAll(trainStations);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Parsing runs on the computation scheduler and collection on io. The five lists are touched
     * only by the subscriber, whose calls arrive one at a time, and are written out in
     * onCompleted.
     */
    private void importCityData(InputStream inputStream, final String pin) {
        String s = FileUtils.convertToString(inputStream, "utf-8");
        final Gson parser = new Gson();
        final ArrayList<StateZone> zones = new ArrayList<>();
        final ArrayList<StateZone> locAirCities = new ArrayList<>();
        final ArrayList<StateZone> locTrains = new ArrayList<>();
        final ArrayList<StateZone> locAirPorts = new ArrayList<>();
        final ArrayList<StateZone> municipalities = new ArrayList<>();

        Observable.just(s).flatMap(new Func1<String, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(String s) {
                JsonArray array = parser.fromJson(s, JsonArray.class);
                return Observable.from(array);
            }
        }).flatMap(new Func1<JsonElement, Observable<StateZone>>() {
            @Override
            public Observable<StateZone> call(JsonElement je) {
                // A parse failure yields null here, which collectZones and collectMunicipalities
                // absorb in their catch blocks, so that zone is simply left out.
                return Observable.just(parseZone(0, je.getAsJsonObject(), ""));
            }
        }).subscribeOn(Schedulers.computation()).observeOn(Schedulers.io()).subscribe(new Subscriber<StateZone>() {
            @Override
            public void onNext(StateZone locItem) {
                collectZones(locItem, zones, locTrains, locAirCities, locAirPorts);

                collectMunicipalities(locItem, municipalities);
            }

            @Override
            public void onCompleted() {
                // Sorted by StateZone's own ordering before storage; municipalities keep the order
                // in which they were found.
                Collections.sort(zones);
                Collections.sort(locTrains);
                Collections.sort(locAirCities);
                Collections.sort(locAirPorts);

                CityDBHelper.getInstance(InitService.this).putCities(zones);
                CityDBHelper.getInstance(InitService.this).putTrain(locTrains);
                CityDBHelper.getInstance(InitService.this).putAirportCities(locAirCities);
                CityDBHelper.getInstance(InitService.this).putAirport(locAirPorts);
                CityDBHelper.getInstance(InitService.this).putCityMunicipal(municipalities);

                // Asset imports pass a null pin, so the stored pin stays as it was and a later
                // start still sees a mismatch with the configured sha256.
                if (!TextUtils.isEmpty(pin)) {
                    PreferenceUtils.getInstance(InitService.this).setCityPin(pin);
                }

                // Marks that an import finished; onStartCommand imports the asset again when the
                // database file exists but this flag is false.
                PreferenceUtils.getInstance(InitService.this).setCityFixed(true);

                EventBus.getDefault().post(new StatusEvent(true, true));
            }

            @Override
            public void onError(Throwable e) {
                // A failure while parsing ends the import before onCompleted, so the pin and
                // finished flag keep their old values.
                e.printStackTrace();
                EventBus.getDefault().post(new StatusEvent(true, false));
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The cached value is a JSON object expected to carry "sha256" and "url" strings.
        KeyValue entity = PreferenceUtils.getInstance(InitService.this).getKeyValue("config_location");

        if (entity != null) {
            JsonObject jsonO = new Gson().fromJson(entity.getValue(), JsonObject.class);

            String shaPin = jsonO.get("sha256").getAsString();

            // A pin that differs from the stored one means a different city file is published and
            // should be fetched.
            if (!shaPin.equals(PreferenceUtils.getInstance(InitService.this).getCityPin())) {
                EventBus.getDefault().post(new StatusEvent(false, false));

                // The downloaded file is named after the sha256 value. If that name would resolve
                // outside the files directory, nothing is downloaded and the bundled asset is
                // imported instead.
                if (!isInFilesDir(new File(getFilesDir(), shaPin))) {
                    EventBus.getDefault().post(new StatusEvent(true, false));
                    try {
                        importCityData(getAssets().open("city_data.json"), null);
                    } catch (Exception e1) {
                        e1.getMessage();
                    }
                    return super.onStartCommand(intent, flags, startId);
                }

                String url = jsonO.get("url").getAsString();
                // Progress events with done set are where the saved file is read back, verified
                // and imported; onResponse below only writes the body to local storage.
                NetUtils.getInstance(InitService.this).downloadLoc(url, new FileResponseBody.ProgressListener() {
                    @Override
                    public void onProgress(long bytesRead, long contentLength, boolean done) {
                        if (done) {
                            try {
                                File locFile = new File(getFilesDir(), shaPin);

                                // The file location is checked again, and the digest is compared
                                // case-insensitively because sha256Hex returns lowercase while the
                                // configured pin may not. A mismatch posts a failure and imports
                                // nothing.
                                if (!isInFilesDir(locFile) || !shaPin.equalsIgnoreCase(sha256Hex(locFile))) {
                                    EventBus.getDefault().post(new StatusEvent(true, false));
                                    return;
                                }

                                FileInputStream fis = new FileInputStream(locFile);

                                // Passing shaPin here is what lets importCityData store it as the
                                // new pin once the import succeeds.
                                importCityData(fis, shaPin);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                EventBus.getDefault().post(new StatusEvent(true, false));
                            } catch (IOException e) {
                                e.printStackTrace();
                                EventBus.getDefault().post(new StatusEvent(true, false));
                            }
                        }
                    }
                }, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        try {
                            e.printStackTrace();

                            EventBus.getDefault().post(new StatusEvent(true, false));
                            // A failed request falls back to the bundled asset, which leaves the
                            // stored pin unchanged.
                            importCityData(getAssets().open("city_data.json"), null);
                        } catch (Exception e1) {
                            e1.getMessage();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody body = response.body();

                        int code = response.code();
                        // Only status 200 saves the file; any other status closes the body and
                        // imports the bundled asset.
                        if (code == 200) {
                            //success
                            InputStream fis = body.byteStream();

                            //save data to local
                            FileUtils.saveLocFile(fis, shaPin);
                        } else {
                            body.close();
                            try {
                                EventBus.getDefault().post(new StatusEvent(true, false));
                                importCityData(getAssets().open("city_data.json"), null);
                            } catch (Exception e1) {
                                e1.getMessage();
                            }
                        }
                    }
                });
            } else {
                // Pins match, so the asset is imported again only if the database file is missing
                // or the last import did not finish.
                if (!getDatabasePath("cities_data.db").exists()) {
                    //重新导入
                    EventBus.getDefault().post(new StatusEvent(false, false));

                    try {
                        importCityData(getAssets().open("city_data.json"), null);
                    } catch (IOException e) {
                        e.printStackTrace();

                        EventBus.getDefault().post(new StatusEvent(true, false));
                    }
                } else {//check if corrupt
                    // The database file can exist while an earlier import stopped part way; the
                    // finished flag tells the two apart.
                    if (!PreferenceUtils.getInstance(this).getCityFixed()) {
                        EventBus.getDefault().post(new StatusEvent(false, false));

                        try {
                            importCityData(getAssets().open("city_data.json"), null);
                        } catch (IOException e) {
                            e.printStackTrace();

                            EventBus.getDefault().post(new StatusEvent(true, false));
                        }
                    } else {
                        EventBus.getDefault().post(new StatusEvent(true, false));
                    }
                }
            }
        } else {
            // With no cached configuration, the same missing-database and unfinished-import checks
            // decide whether to import the bundled asset.
            if (!getDatabasePath("cities_data.db").exists()) {
                EventBus.getDefault().post(new StatusEvent(false, false));

                try {
                    importCityData(getAssets().open("city_data.json"), null);
                } catch (IOException e) {
                    e.printStackTrace();

                    EventBus.getDefault().post(new StatusEvent(true, false));
                }
            } else {
                if (!PreferenceUtils.getInstance(this).getCityFixed()) {
                    EventBus.getDefault().post(new StatusEvent(false, false));

                    try {
                        importCityData(getAssets().open("city_data.json"), null);
                    } catch (IOException e) {
                        e.printStackTrace();

                        EventBus.getDefault().post(new StatusEvent(true, false));
                    }
                } else {
                    if (!PreferenceUtils.getInstance(this).getCityFixed()) {
                        EventBus.getDefault().post(new StatusEvent(false, false));

                        try {
                            importCityData(getAssets().open("city_data.json"), null);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        EventBus.getDefault().post(new StatusEvent(true, false));
                    }
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }


}
