/*
 * Keeps the city, train station and airport tables in step with a remote city data file, falling
 * back to the bundled "city_data.json". onStartCommand reads the "config_location" entry, whose
 * JSON holds sha256 and url. When sha256 differs from the stored hash, it downloads the file under
 * that name and imports it. Without a new hash, the asset is imported only if the "cities_data.db"
 * file is missing or the imported flag is unset. importCities turns each root node into a City
 * tree with parseCity, flattens it with collectCities and collectProvincialCities, and rewrites
 * the tables in onCompleted. Progress goes out as CompanyUpdateEvent: (false,false) before
 * importing, (true,true) after a successful import, and (true,false) on failure or when there is
 * nothing to do.
 */
package com.obdevo.nortavel.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import anetwork.channel.f.b;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.base.CustomApplication;
import com.obdevo.nortavel.city.City;
import com.obdevo.nortavel.city.CityDbHelper;
import com.obdevo.nortavel.company.CompanyUpdateEvent;
import com.obdevo.nortavel.keyValue.KeyValue;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.DownloadListener;
import com.obdevo.nortavel.util.ListUtils;
import com.obdevo.nortavel.util.PreferenceUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InitService extends Service {

    public InitService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // requests.
        return null;
    }

    /**
     * Builds one City from a node, recursing into its children. deep is the level, 0 for roots.
     * shortName, name, allName and code are required; any exception makes the method return null.
     * The id chains parent ids: a root with code "CN" gets id "CN", and its child with code
     * "CN-FLJ" gets "CN_CN-FLJ".
     */
    final City parseCity(int deep, JsonObject jsonObject, String parentId) {
        try {
            Gson gson = new Gson();
            //中文的缩略语，如“新边区”
            final String shortName = jsonObject.get("shortName").getAsString();
            //中文名称，如“新疆维吾尔自治区”"
            final String name = jsonObject.get("name").getAsString();
            //中文名称，如“中国,中国香港"
            final String allName = jsonObject.get("allName").getAsString();
            //编码，如CN,CN-FLJ
            final String code = jsonObject.get("code").getAsString();
            //机场
            ArrayList<City> airport = null;
            // Airport and train station entries are mapped straight into City objects by Gson;
            // their parent-derived fields are filled in later by applyParentFields.
            if (jsonObject.has("airport")) {
                airport = gson.fromJson(jsonObject.get("airport"), new TypeToken<ArrayList<City>>() {
                }.getType());
            }
            //火车站
            ArrayList<City> trainStation = null;
            if (jsonObject.has("trainStation")) {
                trainStation = gson.fromJson(jsonObject.get("trainStation"), new TypeToken<ArrayList<City>>() {
                }.getType());
            }
            City city = new City();
            // TextUtils.isEmpty is true for both null and "", and importCities passes "", so roots
            // keep their bare code as id and get no parentId.
            if (TextUtils.isEmpty(parentId)) {
                //顶层特殊
                city.setId(code);
            } else {
                city.setId(parentId + "_" + code);
                city.setParentId(parentId);
            }
            city.setAllName(allName);
            city.setShortName(shortName);
            city.setName(name);
            city.setCode(code);
            city.setLevel(deep);
            if (jsonObject.has("category")) {
                String category = jsonObject.get("category").getAsString();
                city.setCategory(category);
            }
            if (jsonObject.has("enName")) {
                String enName = jsonObject.get("enName").getAsString();
                city.setEnName(enName);
            }

            if (jsonObject.has("depth")) {
                String depth = jsonObject.get("depth").getAsString();
                city.setDepth(depth);
            }
            if (jsonObject.has("depthPath")) {
                String depthPath = jsonObject.get("depthPath").getAsString();
                city.setDepthPath(depthPath);
            }
            if (jsonObject.has("depthName")) {
                String depthName = jsonObject.get("depthName").getAsString();
                city.setDepthName(depthName);
            }

            // Runs after the optional fields are set, so the stations and airports copy this
            // city's final category, enName and depth fields.
            city.setTrainStation(applyParentFields(city, trainStation));
            city.setAirport(applyParentFields(city, airport));

            // "child" may be an object or an array. An object with "name" is a single child. An
            // object without "name" must carry an array under its own "child", or get returns null
            // and the whole node becomes null. Every child is parsed one level deeper, with this
            // city's id as its parent.
            if (jsonObject.has("child")) {
                JsonElement child = jsonObject.get("child");
                if (child instanceof JsonObject) {
                    JsonObject mchild = child.getAsJsonObject();

                    ArrayList<City> childCities = new ArrayList<City>();
                    if (mchild.has("name")) {
                        // A child whose parsing throws comes back as null and is still added;
                        // collectProvincialCities skips such entries.
                        childCities.add(parseCity(deep + 1, mchild, city.getId()));
                    } else {
                        JsonArray array = mchild.get("child").getAsJsonArray();
                        for (JsonElement element : array) {
                            childCities.add(parseCity(deep + 1, element.getAsJsonObject(), city.getId()));
                        }
                    }

                    city.setChild(childCities);
                } else {
                    JsonArray array = child.getAsJsonArray();
                    ArrayList<City> childCities = new ArrayList<City>();
                    for (int i = 0; i < array.size(); i++) {
                        childCities.add(parseCity(deep + 1, array.get(i).getAsJsonObject(), city.getId()));
                    }
                    city.setChild(childCities);
                }
            }
            return city;
        } catch (Exception exception) {
            exception.getMessage();
        }
        return null;
    }

    /**
     * Mutates the given entries in place and returns the same list. Each entry gets the city's id
     * as parentId plus its category, enName, depth, depthPath and depthName. A list that ListUtils
     * reports as empty is returned unchanged.
     */
    private static ArrayList<City> applyParentFields(City city, ArrayList<City> childCities) {
        ListUtils listUtils = ListUtils.INSTANCE;
        if (!listUtils.isEmpty(childCities)) {
            for (City c : childCities) {
                c.setParentId(city.getId());
                c.setCategory(city.getCategory());
                c.setEnName(city.getEnName());
                c.setDepth(city.getDepth());
                c.setDepthPath(city.getDepthPath());
                c.setDepthName(city.getDepthName());
            }
        }
        return childCities;
    }

    /**
     * Walks the tree in post-order: descendants are added before their ancestor, and the order is
     * later reset by sorting. Train station entries are appended without their parent city. An
     * exception stops the walk for this subtree, leaving whatever was already added.
     */
    final void collectCities(City city, ArrayList<City> cities, ArrayList<City> trainStations,
                             ArrayList<City> airports, ArrayList<City> airportChildren) {
        try {
            if (null != city.getChild()) {
                ArrayList<City> childCities = city.getChild();
                ListUtils listUtils = ListUtils.INSTANCE;
                if (!listUtils.isEmpty(childCities)) {
                    for (City child : childCities) {
                        collectCities(child, cities, trainStations, airports, airportChildren);
                    }
                }
            }

            // For example, a city with two airports and no stations adds one entry to cities, one
            // to airports and two to airportChildren.
            ArrayList<City> airport = city.getAirport();
            ArrayList<City> trainStation = city.getTrainStation();
            cities.add(city);
            ListUtils listUtils = ListUtils.INSTANCE;
            if (!listUtils.isEmpty(airport)) {
                airportChildren.addAll(airport);
                airports.add(city);
            }
            ListUtils listUtils_ = ListUtils.INSTANCE;
            if (!listUtils_.isEmpty(trainStation)) {
                trainStations.addAll(trainStation);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * sha256 is null for asset imports, so the stored hash is then left alone. The five lists are
     * filled in onNext and read in onCompleted.
     */
    private void importCities(InputStream in, final String sha256) {
        final String string = b.a(in, "utf-8");

        final Gson gson = new Gson();
        final ArrayList<City> cities = new ArrayList<>();

        final ArrayList<City> trainStations = new ArrayList<>();
        final ArrayList<City> airports = new ArrayList<>();
        final ArrayList<City> airportChildren = new ArrayList<>();

        final ArrayList<City> topLevelCities = new ArrayList<>();

        // The text from b.a is parsed as a JSON array, and each element is parsed as a root at
        // level 0 with an empty parent id.
        Observable.a(string)
                .a(new Func1<String, Observable<JsonElement>>() {
                    @Override
                    public final Observable<JsonElement> call(final String string) {
                        return Observable.a(gson.fromJson(string, JsonArray.class));
                    }
                })
                .a(new Func1<JsonElement, Observable<City>>() {
                    @Override
                    public final Observable<City> call(final JsonElement jsonElement) {
                        return Observable.a(parseCity(0, jsonElement.getAsJsonObject(), ""));
                    }
                })
                .b(Schedulers.computation())
                .a(Schedulers.io())
                .b(new Subscriber<City>() {
                    @Override
                    public final void onCompleted() {
                        //insert to database
                        Collections.sort(cities);
                        Collections.sort(trainStations);
                        Collections.sort(airports);
                        Collections.sort(airportChildren);

                        // Sorting relies on City being Comparable.
                        CityDbHelper dbHelper = CityDbHelper.getInstance(InitService.this);
                        ListUtils listUtils = ListUtils.INSTANCE;
                        // The city table is cleared and refilled only when at least one city was
                        // collected. Because setTransactionSuccessful comes before endTransaction,
                        // the delete and the replaces are committed together. replace overwrites
                        // any existing row with the same key.
                        if (!listUtils.isEmpty(cities)) {
                            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                            sqLiteDatabase.beginTransaction();
                            sqLiteDatabase.execSQL("delete from city");

                            for (City c : cities) {
                                ContentValues cv = new ContentValues();
                                cv.put("id", c.getId());
                                cv.put("code", c.getCode());
                                cv.put("name", c.getName());
                                cv.put("allName", c.getAllName());
                                cv.put("shortName", c.getShortName());
                                cv.put("level", c.getLevel());
                                cv.put("parentId", c.getParentId());
                                cv.put("category", c.getCategory());
                                cv.put("enName", c.getEnName());
                                cv.put("depth", c.getDepth());
                                cv.put("depthPath", c.getDepthPath());
                                cv.put("depthName", c.getDepthName());
                                // Marks rows whose depthPath begins with "0": "0,3,27" gives true,
                                // while "1,4" or a null path gives false.
                                boolean isCN = c.getDepthPath() != null && c.getDepthPath().startsWith("0");
                                cv.put("isCN", isCN);
                                sqLiteDatabase.replace("city", null, cv);
                            }
                            sqLiteDatabase.setTransactionSuccessful();
                            sqLiteDatabase.endTransaction();
                        }
                        // These helpers run even when cities is empty.
                        CityDbHelper.getInstance(InitService.this).insertTrainStations(trainStations);
                        CityDbHelper.getInstance(InitService.this).insertAirportParents(airports);
                        CityDbHelper.getInstance(InitService.this).insertAirports(airportChildren);

                        CityDbHelper.getInstance(InitService.this).insertTopLevelCities(topLevelCities);

                        // Only downloaded imports record their hash. A later start with the same
                        // config then takes the no-download branch.
                        if (!TextUtils.isEmpty(sha256)) {
                            PreferenceUtils.getInstance(InitService.this).setConfigSha256(sha256);
                        }

                        // The ready flag and the (true,true) event are set only here, after every
                        // table has been written.
                        PreferenceUtils.getInstance(InitService.this).setCityDataReady(true);
                        EventBus.getDefault().post(new CompanyUpdateEvent(true, true));
                    }

                    @Override
                    public final void onError(Throwable error) {
                        // Failure leaves the stored hash unchanged, so the next start with the
                        // same config downloads again.
                        ThrowableExtension.printStackTrace(error);
                        EventBus.getDefault().post(new CompanyUpdateEvent(true, false));
                    }

                    @Override
                    public final void onNext(final City city) {
                        // Each root is flattened into the shared lists and also scanned for the
                        // top-level list.
                        collectCities(city, cities, trainStations, airports, airportChildren);
                        collectProvincialCities(city, topLevelCities);
                    }
                });
    }

    //获取关键信息
    final void collectProvincialCities(final City city, ArrayList<City> topLevelCities) {
        // Scans only the children of the given city, recursing as needed. A child whose name is
        // "中国" and whose depthPath is "0" is descended into rather than added. A child with one of
        // the four fixed names, or with a depthPath of exactly three comma-separated parts, is
        // added without visiting its descendants. For example, "0,3,27" is added, while "0,3" is
        // descended into. Children that are null or have no depthPath are skipped.
        try {
            if (null != city.getChild()) {
                ArrayList<City> childCities = city.getChild();
                ListUtils listUtils = ListUtils.INSTANCE;
                if (!listUtils.isEmpty(childCities)) {
                    for (City child : childCities) {
                        if (child == null || child.getDepthPath() == null) {
                            continue;
                        }
//                    第一层直接跳过
                        if (child.getDepthPath().equals("0")) {
                            // A depthPath "0" child with any other name falls through to the test
                            // below.
                            if (child.getName().equals("中国")) {
                                collectProvincialCities(child, topLevelCities);
                                continue;
                            }
                        }
//                    直辖市的下级
                        if (child.getName().equals("北京") || child.getName().equals("天津") || child.getName().equals("上海") || child.getName().equals("重庆") || child.getDepthPath().split(",").length == 3) {
                            topLevelCities.add(child);
                        } else {
                            if (child.getDepthPath().split(",").length > 0) {
                                collectProvincialCities(child, topLevelCities);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The stored value must be JSON with string keys sha256 and url; otherwise get returns
        // null and the call chain throws.
        KeyValue keyValue = PreferenceUtils.getInstance(InitService.this).getKeyValue("config_location");
        if (keyValue != null) {
            Gson gson = new Gson();
            JsonObject obj = gson.fromJson(keyValue.getValue(), JsonObject.class);
            final String sha256 = obj.get("sha256").getAsString();
            // An unchanged hash skips the download and goes to the local checks below.
            if (!sha256.equals(PreferenceUtils.getInstance(InitService.this).getConfigSha256())) {
                // Posted before any work so listeners know an import is under way.
                EventBus.getDefault().post(new CompanyUpdateEvent(false, false));

                final String url = obj.get("url").getAsString();
                // The listener and onResponse both use the files directory and the name sha256:
                // onResponse writes the body there, and the listener reads it back once done is
                // reported. A missing file posts (true,false).
                ApiClient.getInstance().download(url, new DownloadListener() {
                    @Override
                    public void onProgress(long progress, long total, boolean done) {
                        if (done) {
                            //下载完毕后，说明文件已经存在了
                            try {
                                File file = new File(InitService.this.getFilesDir(), sha256);
                                InputStream inputStream = new FileInputStream(file);
                                importCities(inputStream, sha256);
                            } catch (FileNotFoundException e) {
                                ThrowableExtension.printStackTrace(e);
                                EventBus.getDefault().post(new CompanyUpdateEvent(true, false));
                            }
                        }
                    }
                }, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On a network failure, the failure event is posted first, then the asset
                        // is imported without a hash. A successful asset import later posts
                        // (true,true) as well.
                        try {
                            ThrowableExtension.printStackTrace(e);
                            EventBus.getDefault().post(new CompanyUpdateEvent(true, false));
                            InputStream inputStream = getAssets().open("city_data.json");
                            importCities(inputStream, null);
                        }catch (Exception exception){
                            exception.getMessage();
                        }

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody body = response.body();
//                        有response
                        if (response.code() == 200) {
                            final InputStream inputStream = body.byteStream();
                            CustomApplication customApplication = CustomApplication.instance;
                            // When CustomApplication.instance is null, nothing is written and this
                            // branch posts no event.
                            if (customApplication != null) {
                                File file = new File(customApplication.getFilesDir(), sha256);
                                if (file.exists()) {
                                    file.delete();
                                }
                                file.createNewFile();
                                BufferedInputStream bis = new BufferedInputStream(inputStream);
                                FileOutputStream fos = null;
                                try {
                                fos = new FileOutputStream(file);

                                byte[] buf = new byte[10 * 1024];
                                int len = -1;
                                while (true) {
                                    len = bis.read(buf);
                                    if (len == -1) {
                                        break;
                                    }
                                    fos.write(buf, 0, len);
                                }
                                fos.flush();
                                } finally {
                                    try {
                                        if (fos != null) {
                                            fos.close();
                                        }
                                    } finally {
                                        bis.close();
                                    }
                                }
                            }
                        } else {
                            // Any other status closes the body, reports failure and falls back to
                            // the bundled asset.
                            body.close();
                            try {
                                EventBus.getDefault().post(new CompanyUpdateEvent(true, false));
                                InputStream assetStream = getAssets().open("city_data.json");
                                importCities(assetStream, null);
                            } catch (Exception exception) {
                                exception.getMessage();
                            }
                        }
                    }
                });
            } else {
                // Imports the asset when the database file is absent or the imported flag is
                // unset; otherwise it only posts (true,false).
                if (!getDatabasePath("cities_data.db").exists()) {
                    EventBus.getDefault().post(new CompanyUpdateEvent(false, false));
                    try {
                        InputStream inputStream = getAssets().open("city_data.json");
                        importCities(inputStream, null);
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                        EventBus.getDefault().post(new CompanyUpdateEvent(true, false));
                    }
                } else {
                    if (!PreferenceUtils.getInstance(InitService.this).isCityDataImported()) {
                        EventBus.getDefault().post(new CompanyUpdateEvent(false, false));
                        try {
                            InputStream inputStream = getAssets().open("city_data.json");
                            importCities(inputStream, null);
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                            EventBus.getDefault().post(new CompanyUpdateEvent(true, false));
                        }
                    } else {
                        EventBus.getDefault().post(new CompanyUpdateEvent(true, false));
                    }
                }
            }
        } else {
//            等于空的情况下，如果没有数据库文件，那么就插入数据库
            if (!getDatabasePath("cities_data.db").exists()) {
                // With no config entry, the decision is the same as for an unchanged hash: a
                // missing database file triggers the asset import.
                EventBus.getDefault().post(new CompanyUpdateEvent(false, false));
                try {
                    InputStream inputStream = getAssets().open("city_data.json");
                    importCities(inputStream, null);
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                    EventBus.getDefault().post(new CompanyUpdateEvent(true, false));
                }
            } else {
//                        有数据库文件，判断导入情况就行了
                if (!PreferenceUtils.getInstance(InitService.this).isCityDataImported()) {
                    // The database file exists but the import is flagged as incomplete, so the
                    // asset is imported again.
                    EventBus.getDefault().post(new CompanyUpdateEvent(false, false));
                    try {
                        InputStream inputStream = getAssets().open("city_data.json");
                        importCities(inputStream, null);
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                        EventBus.getDefault().post(new CompanyUpdateEvent(true, false));
                    }
                } else {
                    EventBus.getDefault().post(new CompanyUpdateEvent(true, false));
                }
            }
        }
        // Downloads, file reads and database writes finish later in their callbacks, so this
        // returns before they complete.
        return super.onStartCommand(intent, flags, startId);
    }
}
