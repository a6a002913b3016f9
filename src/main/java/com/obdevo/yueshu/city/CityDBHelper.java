/*
 * Stores city, airport, airport-city, municipal-city and train-station records in a local SQLite
 * database and reads them back as StateZone objects. Each put method wipes one table and refills
 * it from a list inside a single transaction, deriving isCN from whether the zone's depthPath
 * starts with "0". The list getters page through a table 200 rows at a time, filtered by isCN.
 * Path lookups go two ways: getCityDepthPath finds the depthPath of the single row matching a
 * search text, and getCategoryCityPackageIdByDepthPath walks a comma-separated depthPath up
 * through its prefixes to find a stored category. All callers share one helper created lazily by
 * getInstance, and the schema is created or migrated by the SQLiteOpenHelper callbacks on the
 * first getReadableDatabase or getWritableDatabase call.
 */
package com.obdevo.yueshu.city;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.obdevo.yueshu.base.CustomApplication;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 与城市、机场、火车站相关的
 */
public class CityDBHelper extends SQLiteOpenHelper {

    /**
     * File name handed to SQLiteOpenHelper in the constructor; every table below lives in this one
     * database.
     */
    public static final String CITY_DATA_NAME = "cities_data.db";
    /**
     * Schema version compared in onUpgrade; the branches there handle old versions 1 and 2, so
     * raising this number needs a matching new branch.
     */
    private static final int CITY_VERSION = 3;
    /**
     * Shared helper built on the first getInstance call and returned on every later call.
     */
    private static CityDBHelper INSTANCE;
    /**
     * Table names used in the SQL below; several raw queries also spell these names literally, so
     * renaming one means editing those strings too.
     */
    private final String TABLE_CITY = "city";
    private final String TABLE_TRAIN = "train_station";
    private final String TABLE_AIRPORT = "airport";
    private final String TABLE_AIRPORT_CITY = "airport_city";
    private final String TABLE_CITY_MUNICIPAL = "city_municipal";
    /**
     * CITY表格
     */
    private final String CREATE_CITIES = "create table " + TABLE_CITY + "(id varchar(32) primary key," +
                                                 "code varchar(32)," +
                                                 "name varchar(64)," +
                                                 "shortName varchar(32)," +
                                                 "allName varchar(128)," +
                                                 "parentId varchar(32)," +
                                                 "level integer," +
                                                 "trainStation text," +
                                                 "airport text," +
                                                 "isCN boolean," +
                                                 "category varchar(32)," +
                                                 "enName varchar(128)," +
                                                 "depth varchar(8)," +
                                                 "depthPath varchar(32)," +
                                                 "depthName varchar(128))";
    /**
     * TRAIN_STATION表格
     */
    private final String CREATE_TRAIN_STATION = "create table " + TABLE_TRAIN + "(id varchar(32)," +
                                                        "code varchar(32)," +
                                                        "name varchar(64) primary key," +
                                                        "shortName varchar(32)," +
                                                        "allName varchar(128)," +
                                                        "parentId varchar(32)," +
                                                        "level integer," +
                                                        "isCN boolean)";

    /**
     * The airport table declares no primary key, so the replace calls in putAirport always add
     * rows. It has no depthPath columns, and getCityDepthPath reaches a path by joining
     * airport.parentId to airport_city.id.
     */
    private final String CREATE_AIRPORT = "create table " + TABLE_AIRPORT + "(id varchar(32)," +
                                                  "code varchar(32)," +
                                                  "name varchar(64)," +
                                                  "shortName varchar(32)," +
                                                  "allName varchar(128)," +
                                                  "parentId varchar(32)," +
                                                  "level integer," +
                                                  "isCN boolean)";

    /**
     * Same columns as the city table. It is filled by putAirportCities and read by
     * getAirportCities and by type 10 of getCityDepthPath.
     */
    private final String CREATE_AIRPORT_CITY = "create table " + TABLE_AIRPORT_CITY + "(id varchar(32) primary key," +
                                                       "code varchar(32)," +
                                                       "name varchar(64)," +
                                                       "shortName varchar(32)," +
                                                       "allName varchar(128)," +
                                                       "parentId varchar(32)," +
                                                       "level integer," +
                                                       "trainStation text," +
                                                       "airport text," +
                                                       "isCN boolean," +
                                                       "category varchar(32)," +
                                                       "enName varchar(128)," +
                                                       "depth varchar(8)," +
                                                       "depthPath varchar(32)," +
                                                       "depthName varchar(128))";

    /**
     * Same columns as the city table, with id as primary key. It is filled by putCityMunicipal and
     * read by getCityMunicipal.
     */
    private final String CREATE_CITIES_MUNICIPAL = "create table " + TABLE_CITY_MUNICIPAL + "(id varchar(32) primary key," +
                                                           "code varchar(32)," +
                                                           "name varchar(64)," +
                                                           "shortName varchar(32)," +
                                                           "allName varchar(128)," +
                                                           "parentId varchar(32)," +
                                                           "level integer," +
                                                           "trainStation text," +
                                                           "airport text," +
                                                           "isCN boolean," +
                                                           "category varchar(32)," +
                                                           "enName varchar(128)," +
                                                           "depth varchar(8)," +
                                                           "depthPath varchar(32)," +
                                                           "depthName varchar(128))";


    /**
     * Columns added to an existing city table when upgrading from version 1 or lower. They are the
     * last five columns of CREATE_CITIES, so an upgraded table ends up with the same columns as a
     * freshly created one.
     */
    private final String UPDATE_CITIES1_1 = "ALTER TABLE city ADD category varchar(32);";
    private final String UPDATE_CITIES1_2 = "ALTER TABLE city ADD enName varchar(128);";
    private final String UPDATE_CITIES1_3 = "ALTER TABLE city ADD depth varchar(8);";
    private final String UPDATE_CITIES1_4 = "ALTER TABLE city ADD depthPath varchar(32);";
    private final String UPDATE_CITIES1_5 = "ALTER TABLE city ADD depthName varchar(128)";

    /**
     * The same five added columns, applied to airport_city during the same upgrade step.
     */
    private final String UPDATE_AIRPORT_CITIES1_1 = "ALTER TABLE airport_city ADD category varchar(32);";
    private final String UPDATE_AIRPORT_CITIES1_2 = "ALTER TABLE airport_city ADD enName varchar(128);";
    private final String UPDATE_AIRPORT_CITIES1_3 = "ALTER TABLE airport_city ADD depth varchar(8);";
    private final String UPDATE_AIRPORT_CITIES1_4 = "ALTER TABLE airport_city ADD depthPath varchar(32);";
    private final String UPDATE_AIRPORT_CITIES1_5 = "ALTER TABLE airport_city ADD depthName varchar(128)";

    /**
     * The context argument is not used; the database is opened against CustomApplication.instance.
     * The constructor is private, so getInstance is the only way to obtain a helper.
     */
    private CityDBHelper(Context context) {
        super(CustomApplication.instance, CITY_DATA_NAME, null, CITY_VERSION);
    }

    /**
     * Lazily creates the singleton. Later calls return the first instance whatever context they
     * pass.
     */
    public static CityDBHelper getInstance(Context context) {
        if(INSTANCE == null) {
            INSTANCE = new CityDBHelper(context);
        }
        return INSTANCE;
    }

    // One "depthPath = ?" condition per prefix of the path, bound with subPath()
    private String iteratePath(String depthPath) {
        // The number of placeholders must equal the length of the argument array that
        // getCategoryCityPackageIdByDepthPath builds from a second subPath call. Because subPath
        // always returns at least the input itself, the condition is never empty. For "0,12,345"
        // it is "depthPath = ? or depthPath = ? or depthPath = ?".
        ArrayList<String> paths = subPath(depthPath);
        StringBuilder builder = new StringBuilder();
        if(!CommonUtils.INSTANCE.isListEmpty(paths)) {
            for (int i = 0; i < paths.size(); i++) {
                builder.append(i == 0? "" : " or ");
                builder.append("depthPath = ?");
            }
        }
        return builder.toString();
    }


    /**
     * Recursively cuts the text at its last comma and returns the input followed by each shorter
     * prefix, longest first. For example, "0,12,345" gives ["0,12,345", "0,12", "0"], and "0"
     * gives ["0"]. The argument must not be null, because lastIndexOf is called on it directly.
     */
    private ArrayList<String> subPath(String depthPath) {
        ArrayList<String> depthPaths = new ArrayList<>();
        int sub = depthPath.lastIndexOf(",");
        depthPaths.add(depthPath);
        if (sub != -1) {
            depthPaths.addAll(subPath(depthPath.substring(0, sub)));
        }
        return depthPaths;
    }


    /**
     * Returns up to 200 airport cities whose isCN matches the flag. page is used as a row offset
     * in "LIMIT page,200", not as a page number: page 0 gives the first 200 rows and page 200 the
     * next 200.
     */
    public ArrayList<StateZone> getAirportCities(boolean isChineseCity, int page) {
        String limit = page + ",200";
        // isCN is written as a Boolean through ContentValues, which stores 1 or 0. The column's
        // declared type gives it numeric affinity, so the bound text "1" or "0" compares equal to
        // those stored numbers.
        String selectionArgs = String.valueOf(isChineseCity? 1: 0);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_AIRPORT_CITY, null, "isCN=?", new String[]{selectionArgs}, null, null, null, limit);
        ArrayList<StateZone> zones = new ArrayList<>();
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String allName = cursor.getString(cursor.getColumnIndex("allName"));
            String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));
            String parentId = cursor.getString(cursor.getColumnIndex("parentId"));

            String category = cursor.getString(cursor.getColumnIndex("category"));
            String enName = cursor.getString(cursor.getColumnIndex("enName"));
            String depth = cursor.getString(cursor.getColumnIndex("depth"));
            String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
            String depthName = cursor.getString(cursor.getColumnIndex("depthName"));

            StateZone zone = new StateZone();
            zone.setId(id);
            zone.setCode(code);
            zone.setName(name);
            zone.setAllName(allName);
            zone.setShortName(shortName);
            zone.setLevel(level);
            zone.setParentId(parentId);
            zone.setCategory(category);
            zone.setEnName(enName);
            zone.setDepth(depth);
            zone.setDepthPath(depthPath);
            zone.setDepthName(depthName);
            zones.add(zone);
        }
        // Only the cursor is closed here; the database object stays open and is reused by later
        // calls on the shared helper.
        cursor.close();
        return zones;
    }


    /**
     * Returns null for a null or empty path. It returns "" when no city row has the path or any of
     * its prefixes. Otherwise it returns the category of the matching row with the longest
     * depthPath, so the deepest stored ancestor wins, counting the path itself.
     */
    public String getCategoryCityPackageIdByDepthPath(String depthPath) {
        if (TextUtils.isEmpty(depthPath)) {
            return null;
        } else {
            SQLiteDatabase db = getReadableDatabase();
            // Example: for "0,12,345", if only "0,12" and "0" exist in city, both rows match.
            // Ordering by LENGTH(depthPath) descending with limit 1 picks "0,12", and its category
            // is returned.
            Cursor cursor = db.rawQuery(String.format("select category from city where %1$s order by LENGTH(depthPath) desc limit 1", iteratePath(depthPath)),
                    subPath(depthPath).toArray(new String[0]));
            String name = "";
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("category"));
            }
            cursor.close();
            return name;
        }
    }

    /**
     * Same paging and isCN filter as getAirportCities, but over the city table. Each returned
     * StateZone carries every column except trainStation and airport.
     */
    public ArrayList<StateZone> getCities(boolean isChineseCity, int page) {
        String limit = page + ",200";
        String selectionArgs = String.valueOf(isChineseCity? 1: 0);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_CITY, null, "isCN=?", new String[]{selectionArgs}, null, null, null, limit);
        ArrayList<StateZone> zones = new ArrayList<>();
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String allName = cursor.getString(cursor.getColumnIndex("allName"));
            String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));
            String parentId = cursor.getString(cursor.getColumnIndex("parentId"));

            String category = cursor.getString(cursor.getColumnIndex("category"));
            String enName = cursor.getString(cursor.getColumnIndex("enName"));
            String depth = cursor.getString(cursor.getColumnIndex("depth"));
            String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
            String depthName = cursor.getString(cursor.getColumnIndex("depthName"));

            StateZone zone = new StateZone();
            zone.setId(id);
            zone.setCode(code);
            zone.setName(name);
            zone.setAllName(allName);
            zone.setShortName(shortName);
            zone.setLevel(level);
            zone.setParentId(parentId);
            zone.setCategory(category);
            zone.setEnName(enName);
            zone.setDepth(depth);
            zone.setDepthPath(depthPath);
            zone.setDepthName(depthName);

            zones.add(zone);
        }
        cursor.close();
        return zones;
    }

    /**
     * Looks up one depthPath by a search text. The table and match rule depend on type, and the
     * result is null unless exactly one row matches.
     */
    public String getCityDepthPath(int type, String query) {
        String sql;
        String[] args;
        switch (type) {
            case 10:
                // depthPath exists only in airport_city, so the unqualified column comes from the
                // airport's city. A row matches when either the airport name or the city name
                // contains the query.
                sql = "select depthPath from airport join airport_city on airport.parentId = airport_city.id where airport.name like ? or airport_city.name like ?";
                args = new String[]{"%" + query + "%", "%" + query + "%"};
                break;
            case 13:
            case 16:
                // Types 13 and 16 share the same rule: a substring match on the city name.
                sql = "select depthPath from city where name like ?";
                args = new String[]{"%" + query + "%"};
                break;
            case 11:
                // The city name is matched as a substring, but the station name must equal the
                // query exactly. depthPath comes from the joined city row.
                sql = "select depthPath from city join train_station on train_station.parentId = city.id where city.name like ? or train_station.name = ?";
                args = new String[]{"%" + query + "%", String.valueOf(query)};
                break;
            default:
                // Any other type returns null without touching the database.
                return null;
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        String depthPath = null;
        // moveToFirst together with isLast accepts only a result of exactly one row. A query that
        // matches two cities returns null, just as one that matches none.
        if (cursor.moveToFirst() && cursor.isLast()) {
            depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
        }
        cursor.close();
        return depthPath;
    }

    /**
     * Same paging and isCN filter as getCities, over city_municipal.
     */
    public ArrayList<StateZone> getCityMunicipal(boolean isChineseCity, int page) {
        String limit = page + ",200";
        String selectionArgs = String.valueOf(isChineseCity? 1: 0);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_CITY_MUNICIPAL, null, "isCN=?", new String[]{selectionArgs}, null, null, null, limit);
        ArrayList<StateZone> zones = new ArrayList<>();
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String allName = cursor.getString(cursor.getColumnIndex("allName"));
            String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));
            String parentId = cursor.getString(cursor.getColumnIndex("parentId"));

            String category = cursor.getString(cursor.getColumnIndex("category"));
            String enName = cursor.getString(cursor.getColumnIndex("enName"));
            String depth = cursor.getString(cursor.getColumnIndex("depth"));
            String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
            String depthName = cursor.getString(cursor.getColumnIndex("depthName"));

            StateZone zone = new StateZone();
            zone.setId(id);
            zone.setCode(code);
            zone.setName(name);
            zone.setAllName(allName);
            zone.setShortName(shortName);
            zone.setLevel(level);
            zone.setParentId(parentId);
            zone.setCategory(category);
            zone.setEnName(enName);
            zone.setDepth(depth);
            zone.setDepthPath(depthPath);
            zone.setDepthName(depthName);
            zones.add(zone);
        }
        cursor.close();
        return zones;
    }


    /**
     * page is bound as the offset in "LIMIT ?,200", so it counts rows in the same way as the other
     * list getters.
     */
    public ArrayList<StateZone> getTrainStation(boolean isChineseCity, int page) {
        String limit = String.valueOf(page);
        String selectionArgs = String.valueOf(isChineseCity? 1: 0);
        SQLiteDatabase db = getReadableDatabase();
        // Station columns are aliased because city has columns with the same names. The
        // unqualified category, enName, depth, depthPath and depthName exist only in city, so they
        // come from the station's parent city. Stations whose parentId matches no city.id are
        // dropped by the inner join. isCn resolves to the isCN column because SQLite column names
        // are case-insensitive.
        String sql = "SELECT train_station.parentId AS parentId,train_station.level AS level,train_station.code AS code,train_station.id AS id," +
                "train_station.name AS name,train_station.shortName AS shortName,train_station.allName AS allName,depth,depthPath,depthName,category,enName FROM " +
                "train_station INNER JOIN city ON train_station.parentId = city.id " +
                "AND train_station.isCn = ? LIMIT ?,200";
        Cursor cursor = db.rawQuery(sql, new String[]{selectionArgs, limit});
        ArrayList<StateZone> zones = new ArrayList<>();
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String allName = cursor.getString(cursor.getColumnIndex("allName"));
            String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));
            String parentId = cursor.getString(cursor.getColumnIndex("parentId"));

            String category = cursor.getString(cursor.getColumnIndex("category"));
            String enName = cursor.getString(cursor.getColumnIndex("enName"));
            String depth = cursor.getString(cursor.getColumnIndex("depth"));
            String depthPath = cursor.getString(cursor.getColumnIndex("depthPath"));
            String depthName = cursor.getString(cursor.getColumnIndex("depthName"));

            StateZone zone = new StateZone();
            zone.setId(id);
            zone.setCode(code);
            zone.setName(name);
            zone.setAllName(allName);
            zone.setShortName(shortName);
            zone.setLevel(level);
            zone.setParentId(parentId);
            // The zone is added to the list before the remaining setters run. The list holds the
            // same object, so the values set afterwards still appear in the returned entry.
            zones.add(zone);
            zone.setCategory(category);
            zone.setEnName(enName);
            zone.setDepth(depth);
            zone.setDepthPath(depthPath);
            zone.setDepthName(depthName);
        }
        cursor.close();
        return zones;
    }

    /**
     * True when the city table has at least one row. Only city is checked, not the other four
     * tables.
     */
    public boolean hasAnyData() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_CITY + " limit 1", null);
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    /**
     * 判断是否需要更新
     */
    public boolean needFix() {
        // Returns true when the first city row read has a null or empty depthPath, or when the
        // query throws. An unknown column, for example, raises an SQLiteException that lands in
        // the catch. It returns false for an empty table or a non-empty path. Only one row is
        // inspected, and without ORDER BY which row that is is not fixed.
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select depthPath from " + TABLE_CITY + " limit 1", null);
            if (cursor.moveToFirst()) {
                String pathId = cursor.getString(cursor.getColumnIndex("depthPath"));
                cursor.close();
                if (TextUtils.isEmpty(pathId)) {
                    return true;
                }
                return false;
            }
            cursor.close();
            return false;
        } catch (Exception ex) {
            return true;
        }

    }

    /**
     * Runs only when the database file does not exist yet. It creates all five tables directly at
     * the current schema, so onUpgrade's steps are not needed for a fresh install.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_CITIES);
        db.execSQL(CREATE_TRAIN_STATION);
        db.execSQL(CREATE_AIRPORT);
        db.execSQL(CREATE_AIRPORT_CITY);
        db.execSQL(CREATE_CITIES_MUNICIPAL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The migration steps share one transaction, so a failure in any step leaves none of them
        // applied.
        try {
            db.beginTransaction();
            // A version 1 database also continues into the version 3 step below. For example, old
            // 1 and new 3 run both blocks, while old 2 and new 3 run only the train_station
            // rebuild.
            if (oldVersion <= 1) {
                db.execSQL(UPDATE_CITIES1_1);
                db.execSQL(UPDATE_CITIES1_2);
                db.execSQL(UPDATE_CITIES1_3);
                db.execSQL(UPDATE_CITIES1_4);
                db.execSQL(UPDATE_CITIES1_5);

                db.execSQL(UPDATE_AIRPORT_CITIES1_1);
                db.execSQL(UPDATE_AIRPORT_CITIES1_2);
                db.execSQL(UPDATE_AIRPORT_CITIES1_3);
                db.execSQL(UPDATE_AIRPORT_CITIES1_4);
                db.execSQL(UPDATE_AIRPORT_CITIES1_5);

            }
            if (oldVersion < 3 && newVersion >= 3) {
                // This rebuilds train_station so that name becomes its primary key: the old table
                // is renamed, recreated from CREATE_TRAIN_STATION, and refilled. "select *" relies
                // on the old and new tables having the same columns in the same order. Two old
                // rows with the same name make the insert fail with a constraint error, and the
                // whole upgrade is then rolled back.
                db.execSQL("alter table " + TABLE_TRAIN + " rename to train_tmp");
                db.execSQL(CREATE_TRAIN_STATION);
                db.execSQL("insert into " + TABLE_TRAIN + " select * from train_tmp where 1 = 1");
                db.execSQL("drop table train_tmp");
            }
            // Reached only if every statement succeeded. The catch discards the exception, so on
            // failure endTransaction in finally rolls back without the error reaching the caller.
            db.setTransactionSuccessful();
        } catch (Exception ex) {

        } finally {
            db.endTransaction();
        }

    }

    /**
     * Replaces the whole airport table with the given zones. A null or empty list returns early
     * and leaves the existing rows in place. Every zone needs a non-null depthPath, because
     * startsWith is called on it.
     */
    public void putAirport(ArrayList<StateZone> zones) {
        if (CommonUtils.INSTANCE.isListEmpty(zones)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // Deleting before inserting, within the same transaction, makes the delete and the new
        // rows commit together.
        db.execSQL("delete from " + TABLE_AIRPORT);
        for (StateZone zone : zones) {
            ContentValues values = new ContentValues();
            values.put("id", zone.getId());
            values.put("code", zone.getCode());
            values.put("name", zone.getName());
            values.put("allName", zone.getAllName());
            values.put("shortName", zone.getShortName());
            values.put("level", zone.getLevel());
            values.put("parentId", zone.getParentId());
            // Only isCN is derived from depthPath here; the airport table has no depthPath column
            // to store it. For example, "0,12" gives true and "1,5" gives false.
            values.put("isCN", zone.getDepthPath().startsWith("0"));
            db.replace(TABLE_AIRPORT, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Replace-all write for airport_city, in the same pattern as putAirport, but it also stores
     * the category and depth fields. A zone whose id repeats overwrites the earlier row through
     * replace on the id primary key.
     */
    public void putAirportCities(ArrayList<StateZone> zones) {
        if (CommonUtils.INSTANCE.isListEmpty(zones)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        db.execSQL("delete from " + TABLE_AIRPORT_CITY);
        for (StateZone zone : zones) {
            ContentValues values = new ContentValues();
            values.put("id", zone.getId());
            values.put("code", zone.getCode());
            values.put("name", zone.getName());
            values.put("allName", zone.getAllName());
            values.put("shortName", zone.getShortName());
            values.put("level", zone.getLevel());
            values.put("parentId", zone.getParentId());
            values.put("category", zone.getCategory());
            values.put("enName", zone.getEnName());
            values.put("depth", zone.getDepth());
            values.put("depthPath", zone.getDepthPath());
            values.put("depthName", zone.getDepthName());
            values.put("isCN", zone.getDepthPath().startsWith("0"));
            db.replace(TABLE_AIRPORT_CITY, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Replace-all write for city, the table that hasAnyData, needFix,
     * getCategoryCityPackageIdByDepthPath and the train-station join read. Repeated ids keep the
     * last zone.
     */
    public void putCities(ArrayList<StateZone> zones) {
        if (CommonUtils.INSTANCE.isListEmpty(zones)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        db.execSQL("delete from " + TABLE_CITY);
        for (StateZone zone : zones) {
            ContentValues values = new ContentValues();
            values.put("id", zone.getId());
            values.put("code", zone.getCode());
            values.put("name", zone.getName());
            values.put("allName", zone.getAllName());
            values.put("shortName", zone.getShortName());
            values.put("level", zone.getLevel());
            values.put("parentId", zone.getParentId());
            values.put("category", zone.getCategory());
            values.put("enName", zone.getEnName());
            values.put("depth", zone.getDepth());
            values.put("depthPath", zone.getDepthPath());
            values.put("depthName", zone.getDepthName());
            // depthPath may be null; it is stored as is, and only a path starting with "0" sets isCN.
            values.put("isCN", zone.getDepthPath() != null && zone.getDepthPath().startsWith("0"));
            db.replace(TABLE_CITY, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Replace-all write for city_municipal. As in putAirport, every zone must have a non-null
     * depthPath.
     */
    public void putCityMunicipal(ArrayList<StateZone> zones) {
        if (CommonUtils.INSTANCE.isListEmpty(zones)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        db.execSQL("delete from " + TABLE_CITY_MUNICIPAL);
        for (StateZone zone : zones) {
            ContentValues values = new ContentValues();
            values.put("id", zone.getId());
            values.put("code", zone.getCode());
            values.put("name", zone.getName());
            values.put("allName", zone.getAllName());
            values.put("shortName", zone.getShortName());
            values.put("level", zone.getLevel());
            values.put("parentId", zone.getParentId());
            values.put("category", zone.getCategory());
            values.put("enName", zone.getEnName());
            values.put("depth", zone.getDepth());
            values.put("depthPath", zone.getDepthPath());
            values.put("depthName", zone.getDepthName());
            values.put("isCN", zone.getDepthPath().startsWith("0"));
            db.replace(TABLE_CITY_MUNICIPAL, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Replace-all write for train_station. Since name is the primary key, a later zone with the
     * same name replaces the earlier one, so fewer rows than zones may be stored.
     */
    public void putTrain(ArrayList<StateZone> zones) {
        if (CommonUtils.INSTANCE.isListEmpty(zones)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        db.execSQL("delete from " + TABLE_TRAIN);
        for (StateZone zone : zones) {
            ContentValues values = new ContentValues();
            values.put("id", zone.getId());
            values.put("code", zone.getCode());
            values.put("name", zone.getName());
            values.put("allName", zone.getAllName());
            values.put("shortName", zone.getShortName());
            values.put("level", zone.getLevel());
            values.put("parentId", zone.getParentId());
            // depthPath is used only to derive isCN, because train_station has no path columns.
            // getTrainStation takes path data from the parent city instead.
            values.put("isCN", zone.getDepthPath().startsWith("0"));
            db.replace(TABLE_TRAIN, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
