/*
 * Keeps an on-device SQLite cache, data_cache.db at schema version 12, of messages, saved email
 * addresses, project keys, account and expense policies, city packages, cities, work days,
 * airports and train stations. One shared helper, reached through getInstance, owns the database
 * and a single Gson that turns list fields into JSON text on save and parses them back on read.
 * Most bulk save methods empty their table and refill it inside one transaction, and the read
 * methods rebuild model objects column by column, so each column name written by a save method has
 * to match the one read back. Any schema change has to appear twice: in onCreate for new installs
 * and as a guarded step in onUpgrade, with the version number passed to the superclass raised to
 * match.
 */
package com.obdevo.yueshu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.base.CustomApplication;
import com.obdevo.yueshu.booking.model.Airport;
import com.obdevo.yueshu.booking.model.TrainStation;
import com.obdevo.yueshu.company.location.CityInfo;
import com.obdevo.yueshu.company.location.CityPackageInfo;
import com.obdevo.yueshu.company.policy.AccountsPolicy;
import com.obdevo.yueshu.company.policy.CompanyPolicy;
import com.obdevo.yueshu.db.model.Record;
import com.obdevo.yueshu.message.entity.AbstractMessage;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 本地数据缓存：消息、邮箱地址、项目、政策、城市、工作日、机场和火车站等数据
 */
public class DataCacheHelper extends SQLiteOpenHelper {

    /**
     * Set on the first getInstance call and reused afterwards, so every caller shares this helper
     * and the database it opens.
     */
    private static DataCacheHelper instance;

    /**
     * Shared by every save and query method to write list and array fields as JSON text and to
     * parse them back; built once in the constructor.
     */
    private Gson gson;

    private DataCacheHelper(Context context) {
        // SQLiteOpenHelper compares version 12 with the version stored in the file. A missing file
        // runs onCreate, and a file with a lower number runs onUpgrade with that number as
        // oldVersion. The Context passed to the superclass is CustomApplication.instance.
        super(CustomApplication.instance, "data_cache.db", null, 12);
        gson = new Gson();
    }

    public static DataCacheHelper getInstance(Context context) {
        // The first call builds the helper, and every later call returns that same object.
        if (instance == null) {
            instance = new DataCacheHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate builds the whole version-12 layout at once, so a new install runs no onUpgrade
        // step. The project key is unique across the whole table, not per company, so saveProject
        // with a key that already exists replaces that row whatever its companyId.
        db.execSQL("create table project(_id integer primary key autoincrement,companyId varchar(63),key varchar(31) unique)");
        // The text primary key id is what saveMessage and saveMessages replace on. The message
        // body is kept in _text.
        db.execSQL("create table message("//
                + "id varchar(63) primary key,createTime varchar(31),type varchar(31),title varchar(63),"//
                + "url varchar(127),imgUrl varchar(127),push text,userId varchar(31),parentId varchar(31),markdown text,_text varchar(63)," //
                + "isRead integer)");
        // The unique address lets saveEmailAddresses use replace to refresh an address that is
        // already stored instead of adding a second row for it.
        db.execSQL("create table emails(_id integer primary key autoincrement,address varchar(63) unique,updateTime integer)");
        // These columns must stay the same as upgrade step 3. The update column is spelled
        // updateAt here, and saveAccountPolicies and queryAccountPolicies use that same spelling.
        // Include, exclude, seat and business-purpose lists are stored as JSON text.
        db.execSQL("create table AccountPolicy(" //
                + "accountsPolicyId varchar(31) primary key," + "reimbursePolicyId varchar(31) ," //
                + "accountsType integer," + "policyType integer," + "displayName varchar(127)," //
                + "cityPackageId varchar(31)," + "createdAt varchar(15)," + "updateAt varchar(15)," //
                + "includeAccountsType text," + "excludeAccountsType text," + "currency varchar(15)," + "value real," //
                + "unitType varchar(32)," + "seatList text,selectable integer," + "businessPurposesIds text," + "accountsTypeName varchar(100),"
                + "sort integer," + "applyState integer," + "maxStandard integer)");
        // Keyed by reimbursePolicyId, which saveExpensePolicies replaces on.
        db.execSQL("create table ExpensePolicy(" //
                + "reimbursePolicyId varchar(31) primary key," //
                + "companyId varchar(15)," + "policyName varchar(63)," //
                + "createdAt varchar(15)," + "updatedAt varchar(15))");
        db.execSQL("create table CityPackage(" //
                + "cityPackageId varchar(31) primary key," //
                + "companyId varchar(15)," + "cityPackageName varchar(63)," //
                + "countryIndex text," + "accountTypes text)");
        db.execSQL("create table City(" //
                + "cityId varchar(31)," + "companyId varchar(15)," + "cityPackageId varchar(31)," //
                + "cityName varchar(63)," + "otherName varchar(63)," + "depthPath varchar(63)," //
                + "depthName varchar(127)," + "createdAt varchar(15)," + "updatedAt varchar(15)," + "accountTypes text)");
        // WorkDay has no key, so saveWorkDays clears it before each fill to keep dates from
        // doubling.
        db.execSQL("create table WorkDay(localDate date,description varchar(255),workDay integer)");
        // AirPort has no key or unique column, so replace in saveAirPorts acts as a plain insert
        // and only the delete before it prevents duplicates. The inland column is text.
        db.execSQL("create table AirPort(cityName varchar(255),cityCode varchar(255),ename varchar(255),airport varchar(255),airportName varchar(255),"
                + "airportEname varchar(255),airportCh varchar(255),province varchar(255),inland varchar(10),country varchar(255))");

        // TrainStation also has no key. Longitude and latitude are integer columns, and hot is
        // stored as 1 or 0.
        db.execSQL("create table TrainStation(id varchar(255),cityName varchar(255),cityNameEn varchar(255),cityFirstChar varchar(255),"
                + "trainName varchar(255),trainNameEn varchar(255),trainFirstChar varchar(255),trainThreeCode varchar(255)," + "longitude integer,"
                + "latitude integer,hot tinyint)");
    }

    /**
     * Each step runs when the old version is below its number, and column steps on the tables built
     * by step 3 also need the old version to be at least 3, so a device on version 9 moving to
     * 12 runs steps 10, 11 and 12 in that order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // DB_VERSION 2 新增 emails 表
        if (oldVersion < 2 && newVersion >= 2) {
            // Only files below version 2 lack this table; onCreate already makes it for new
            // installs.
            db.execSQL("create table emails(_id integer primary key autoincrement,address varchar(63) unique,updateTime integer)");
        }

        // DB_VERSION 3 新增政策表
        if (oldVersion < 3 && newVersion >= 3) {
            // Step 3 creates AccountPolicy with every column up to version 12 already present,
            // which is why every later ALTER step on these tables requires oldVersion >= 3. For
            // example, a file at version 2 moving to 12 creates the tables here and skips steps 4,
            // 5, 7, 9, 10 and 12. Those steps would otherwise fail, because SQLite rejects a
            // duplicate column name.
            db.execSQL("create table AccountPolicy(" //
                    + "accountsPolicyId varchar(31) primary key," + "reimbursePolicyId varchar(31) ," //
                    + "accountsType integer," + "policyType integer," + "displayName varchar(127)," //
                    + "cityPackageId varchar(31)," + "createdAt varchar(15)," + "updateAt varchar(15)," //
                    + "includeAccountsType text," + "excludeAccountsType text," + "currency varchar(15)," + "value real," //
                    + "unitType varchar(32)," + "seatList text,selectable integer," + "businessPurposesIds text," + "accountsTypeName varchar(100),"
                    + "sort integer," + "applyState integer," + "maxStandard integer)");
            db.execSQL("create table ExpensePolicy(" //
                    + "reimbursePolicyId varchar(31) primary key," + "companyId varchar(15)," + "policyName varchar(63)," //
                    + "createdAt varchar(15)," + "updatedAt varchar(15))");
            db.execSQL("create table CityPackage(" //
                    + "cityPackageId varchar(31) primary key," + "companyId varchar(15)," + "cityPackageName varchar(63)," //
                    + "countryIndex text," + "accountTypes text)");
            // City and CityPackage also get accountTypes here, so step 10 must likewise skip files
            // that were below version 3.
            db.execSQL("create table City(" + "cityId varchar(31)," + "companyId varchar(15)," + "cityPackageId varchar(31)," //
                    + "cityName varchar(63)," + "otherName varchar(63)," + "depthPath varchar(63)," //
                    + "depthName varchar(127)," + "createdAt varchar(15)," + "updatedAt varchar(15)," + "accountTypes text)");
        }

        // DB_VERSION 4 更新政策表 增加 显示名次
        if (oldVersion >= 3 && oldVersion < 4 && newVersion >= 4) {
            // Runs only for files that reached version 3 with the older AccountPolicy layout that
            // lacks displayName.
            db.execSQL("ALTER TABLE AccountPolicy ADD COLUMN displayName varchar(127)");
        }

        //DB_VERSION 5 更新政策表 增加政策是否可选
        if (oldVersion >= 3 && oldVersion < 5 && newVersion >= 5) {
            db.execSQL("ALTER TABLE AccountPolicy ADD COLUMN selectable integer");
        }

        //DB_VERSION 6 增加聚合工作日表
        if (oldVersion < 6 && newVersion >= 6) {
            // WorkDay needs no oldVersion >= 3 guard because no earlier step creates it.
            db.execSQL("create table WorkDay(localDate date,description varchar(255),workDay integer)");
        }

        //DB_VERSION 7 更新政策表 增加businessPurposesIds
        if (oldVersion >= 3 && oldVersion < 7 && newVersion >= 7) {
            db.execSQL("ALTER TABLE AccountPolicy ADD COLUMN businessPurposesIds text");
        }

        //DB_VERSION 8 新增 AirPort 表
        if (oldVersion < 8 && newVersion >= 8) {
            // Created only for files below version 8, with the same layout as in onCreate.
            db.execSQL("create table AirPort(cityName varchar(255),cityCode varchar(255),ename varchar(255),"
                    + "airport varchar(255),airportName varchar(255),airportEname varchar(255),airportCh varchar(255),"
                    + "province varchar(255),inland varchar(10),country varchar(255))");
        }

        //DB_VERSION 9 更新政策表
        if (oldVersion >= 3 && oldVersion < 9 && newVersion >= 9) {
            // All three columns belong to one step, so a file at version 9 or later skips all
            // three together.
            db.execSQL("ALTER TABLE AccountPolicy ADD COLUMN accountsTypeName varchar(100)");
            db.execSQL("ALTER TABLE AccountPolicy ADD COLUMN sort integer");
            db.execSQL("ALTER TABLE AccountPolicy ADD COLUMN applyState integer");
        }

        //DB_VERSION 10 cityPackage 和 city表增加accountTypes 字段
        if (oldVersion >= 3 && oldVersion < 10 && newVersion >= 10) {
            // Both tables gain the column in the same step, matching the accountTypes columns that
            // step 3 and onCreate build in.
            db.execSQL("ALTER TABLE  CityPackage ADD COLUMN accountTypes text");
            db.execSQL("ALTER TABLE City ADD COLUMN accountTypes text");
        }

        //DB_VERSION 11 新增 高铁/火车站 表
        if (oldVersion < 11 && newVersion >= 11) {
            // Created with its final layout for any file below version 11, since no later step
            // alters it.
            db.execSQL("create table TrainStation(id varchar(255),cityName varchar(255),cityNameEn varchar(255),cityFirstChar varchar(255),"
                    + "trainName varchar(255),trainNameEn varchar(255),trainFirstChar varchar(255),trainThreeCode varchar(255)," + "longitude integer,"
                    +
                    "latitude integer,hot tinyint)");
        }

        //DB_VERSION 12 更新政策表maxStandard
        if (oldVersion >= 3 && oldVersion < 12 && newVersion >= 12) {
            // The maxStandard column is stored for each policy by saveAccountPolicies, with 0 when
            // the value is missing.
            db.execSQL("ALTER TABLE AccountPolicy ADD COLUMN maxStandard integer");

        }

    }

    public void saveEmailAddresses(ArrayList<String> emails) {
        SQLiteDatabase db = getWritableDatabase();
        // All addresses are written in one transaction and committed together at endTransaction,
        // after setTransactionSuccessful.
        db.beginTransaction();
        for (String email : emails) {
            // The try sits inside the loop, so an exception on one address is swallowed and the
            // remaining addresses are still written.
            try {
                ContentValues values = new ContentValues();
                values.put("address", email);
                // Each saved address gets the current time, and getEmailAddresses sorts on this
                // value, so the addresses saved last come first.
                values.put("updateTime", System.currentTimeMillis());
                // No _id is given. When the address already exists, SQLite's REPLACE deletes that
                // row and inserts a new one with a fresh _id; a new address is simply inserted.
                db.replace("emails", "", values);
            } catch (Exception e) {

            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void syncEmailAddresses(ArrayList<String> emails, ArrayList<Record> records) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // With an empty list no row changes, but the transaction is still opened and committed.
        if (!CommonUtils.INSTANCE.isListEmpty(emails)) {
            for (String email : emails) {
                Record tempRecord = null;
                for (Record record : records) {
                    if (record.getLabel().equalsIgnoreCase(email)) {
                        tempRecord = record;
                    }
                }

                // With no matching record, the email is inserted. If the address is already in the
                // table but missing from records, the unique constraint makes insert return -1 and
                // the existing row stays as it was.
                if (tempRecord == null) {
                    ContentValues values = new ContentValues();
                    values.put("address", email);
                    values.put("updateTime", System.currentTimeMillis());
                    db.insert("emails", "", values);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("_id", tempRecord.getNumber());
                    values.put("address", tempRecord.getLabel());
                    values.put("updateTime", System.currentTimeMillis());
                    db.replace("emails", "", values);
                }

            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void saveMessage(AbstractMessage message) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("createTime", message.getCreateTime());
        values.put("type", message.getType());
        // Empty optional fields are left out of values, so they end up NULL in the row that is
        // written.
        if (!TextUtils.isEmpty(message.getTitle())) {
            values.put("title", message.getTitle());
        }
        if (!TextUtils.isEmpty(message.getText())) {
            values.put("_text", message.getText());
        }
        if (!TextUtils.isEmpty(message.getUrl())) {
            values.put("url", message.getUrl());
        }
        if (!TextUtils.isEmpty(message.getPush())) {
            values.put("push", message.getPush());
        }
        if (!TextUtils.isEmpty(message.getUserId())) {
            values.put("userId", message.getUserId());
        }
        if (!TextUtils.isEmpty(message.getParentId())) {
            values.put("parentId", message.getParentId());
        }
        if (!TextUtils.isEmpty(message.getImgUrl())) {
            values.put("imgUrl", message.getImgUrl());
        }
        if (!TextUtils.isEmpty(message.getMarkdown())) {
            values.put("markdown", message.getMarkdown());
        }
        // isRead is stored as 1 or 0, which countUnreadMessages and hasUnreadMessages test against
        // 0.
        values.put("isRead", message.isRead() ? 1 : 0);
        // REPLACE on the primary key id deletes any stored message with the same id before
        // inserting. A field left out above therefore does not keep its earlier value, and the
        // read flag always comes from the message object passed in.
        db.replace("message", null, values);
    }

    public void saveMessages(ArrayList<AbstractMessage> messages) {
        // When CommonUtils reports the list empty, the database is not touched. Otherwise each
        // message goes through the same mapping as saveMessage in one transaction, and when two
        // entries share an id the later one is the one kept.
        if (!CommonUtils.INSTANCE.isListEmpty(messages)) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            for (AbstractMessage message : messages) {
                ContentValues values = new ContentValues();
                values.put("id", message.getId());
                values.put("createTime", message.getCreateTime());
                values.put("type", message.getType());
                if (!TextUtils.isEmpty(message.getTitle())) {
                    values.put("title", message.getTitle());
                }
                if (!TextUtils.isEmpty(message.getText())) {
                    values.put("_text", message.getText());
                }
                if (!TextUtils.isEmpty(message.getUrl())) {
                    values.put("url", message.getUrl());
                }
                if (!TextUtils.isEmpty(message.getPush())) {
                    values.put("push", message.getPush());
                }
                if (!TextUtils.isEmpty(message.getUserId())) {
                    values.put("userId", message.getUserId());
                }
                if (!TextUtils.isEmpty(message.getParentId())) {
                    values.put("parentId", message.getParentId());
                }
                if (!TextUtils.isEmpty(message.getImgUrl())) {
                    values.put("imgUrl", message.getImgUrl());
                }
                if (!TextUtils.isEmpty(message.getMarkdown())) {
                    values.put("markdown", message.getMarkdown());
                }
                values.put("isRead", message.isRead() ? 1 : 0);
                db.replace("message", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public long saveProject(String companyId, String key) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("companyId", companyId);
        values.put("key", key);
        // Returns the new row id, or -1 when the write fails. Because key is unique across the
        // table, saving a key that already exists removes the old row first and gives the new one
        // a fresh _id.
        return db.replace("project", null, values);
    }

    public ArrayList<Record> getEmailAddresses() {
        ArrayList<Record> records = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Newest updateTime first. _id, address and updateTime become number, label and time, the
        // fields syncEmailAddresses matches on and writes back.
        Cursor cursor = db.query("emails", null, null, null, null, null, "updateTime desc");
        while (cursor.moveToNext()) {
            Record record = new Record();
            record.setNumber(cursor.getInt(cursor.getColumnIndex("_id")));
            record.setLabel(cursor.getString(cursor.getColumnIndex("address")));
            record.setTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
            records.add(record);
        }
        cursor.close();
        return records;
    }

    public ArrayList<AbstractMessage> getMessages() {
        ArrayList<AbstractMessage> records = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // createTime is a text column, so the order comes from comparing the stored strings, not
        // parsed times.
        Cursor cursor = db.query("message", null, null, null, null, null, "createTime desc");
        while (cursor.moveToNext()) {
            AbstractMessage message = new AbstractMessage();
            message.setId(cursor.getString(cursor.getColumnIndex("id")));
            message.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
            message.setType(cursor.getString(cursor.getColumnIndex("type")));
            message.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            message.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            message.setPush(cursor.getString(cursor.getColumnIndex("push")));
            message.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            message.setParentId(cursor.getString(cursor.getColumnIndex("parentId")));
            message.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
            message.setMarkdown(cursor.getString(cursor.getColumnIndex("markdown")));
            message.setText(cursor.getString(cursor.getColumnIndex("_text")));
            // Only a stored 1 counts as read; NULL or 0 gives false.
            message.setRead(cursor.getInt(cursor.getColumnIndex("isRead")) == 1);
            records.add(message);
        }
        cursor.close();
        return records;
    }

    public Cursor queryProjectsByKeyPrefix(String companyId, String key) {
        SQLiteDatabase db = getReadableDatabase();
        // The cursor is returned open and the caller has to close it. The prefix is matched with
        // LIKE, so "%" or "_" inside key also act as wildcards, and SQLite's LIKE ignores ASCII
        // case. For example, key "ab" matches "abc" and "AB12" for the given company.
        Cursor cursor = db.query("project", null, "companyId=?" + " and " + "key" + " like ?",  //
                new String[]{companyId, key + "%"}, null, null, null);
        return cursor;
    }

    public Cursor queryProjectsByCompany(String companyId) {
        SQLiteDatabase db = getReadableDatabase();
        // Returns every project row of one company as an open cursor, which the caller has to
        // close.
        Cursor cursor = db.query("project", null, "companyId=?", new String[]{companyId}, null, null, null);
        return cursor;
    }

    public int countUnreadMessages() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from message where isRead=0", null);
        int result = 0;
        // count(*) yields one row, so the guard only keeps result at 0 if the cursor unexpectedly
        // has none.
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    public boolean hasUnreadMessages() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("message", null, "isRead=?", new String[]{"0"}, null, null, null);
        // True as soon as any row has isRead 0, the same condition countUnreadMessages counts.
        boolean exist = cursor.moveToFirst();
        cursor.close();
        return exist;
    }

    public void saveAccountPolicies(ArrayList<AccountsPolicy> accountsPolicies) {
        if (!CommonUtils.INSTANCE.isListEmpty(accountsPolicies)) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            // The delete and all inserts share one transaction, so the table is swapped for the
            // new list as a whole. An empty list returns before this point and keeps the old
            // policies.
            db.execSQL("delete from AccountPolicy");
            for (AccountsPolicy policy : accountsPolicies) {
                ContentValues values = new ContentValues();
                values.put("accountsPolicyId", policy.getAccountsPolicyId());
                values.put("reimbursePolicyId", policy.getReimbursePolicyId());
                values.put("accountsType", policy.getAccountsType());
                values.put("policyType", policy.getPolicyType());
                values.put("cityPackageId", policy.getCityPackageId());
                values.put("createdAt", policy.getCreatedAt());
                values.put("updateAt", policy.getUpdatedAt());
                if (policy.getIncludeAccountsType() != null) {
                    // A non-null list becomes a JSON array. A null list is stored as "", which
                    // queryAccountPolicies treats as absent because it checks TextUtils.isEmpty
                    // before parsing.
                    values.put("includeAccountsType", gson.toJson(policy.getIncludeAccountsType()));
                } else {
                    values.put("includeAccountsType", "");
                }
                if (policy.getExcludeAccountsType() != null) {
                    values.put("excludeAccountsType", gson.toJson(policy.getExcludeAccountsType()));
                } else {
                    values.put("excludeAccountsType", "");
                }
                values.put("currency", policy.getCurrency());
                values.put("value", policy.getValue());
                values.put("unitType", policy.getUnitType());
                values.put("displayName", policy.getDisplayName());
                // Stored as 1 or 0; queryAccountPolicies maps only 1 back to true.
                values.put("selectable", policy.isSelectable() ? 1 : 0);
                if (policy.getSeatList() != null) {
                    values.put("seatList", gson.toJson(policy.getSeatList()));
                } else {
                    values.put("seatList", "");
                }
                if (policy.getBusinessPurposesIds() != null) {
                    values.put("businessPurposesIds", gson.toJson(policy.getBusinessPurposesIds()));
                } else {
                    values.put("businessPurposesIds", "");
                }
                values.put("accountsTypeName", policy.getAccountsTypeName());
                values.put("sort", policy.getSort());
                values.put("applyState", policy.getApplyState());
                if (policy.getMaxStandard() == null) {
                    // A missing maxStandard is stored as 0, and queryAccountPolicies reads it with
                    // getDouble, so missing and zero both come back as 0.0.
                    values.put("maxStandard", 0);
                } else {
                    values.put("maxStandard", policy.getMaxStandard());
                }
                // replace is keyed on accountsPolicyId, so when the list holds the same id twice,
                // only the later entry remains.
                db.replace("AccountPolicy", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public void saveAirPorts(List<Airport> airPorts) {
        // An empty list returns before the delete, so the stored airports stay in place.
        if (CommonUtils.INSTANCE.isListEmpty(airPorts)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // Because AirPort has no key, every element becomes its own row, duplicates included; the
        // delete is the only thing that stops repeated saves from piling up.
        db.execSQL("delete from AirPort");
        for (Airport airport : airPorts) {
            ContentValues values = new ContentValues();
            values.put("cityName", airport.getCityName());
            values.put("cityCode", airport.getCityCode());
            values.put("ename", airport.getEname());
            values.put("airport", airport.getAirport());
            values.put("airportName", airport.getAirportName());
            values.put("airportEname", airport.getAirportEname());
            values.put("airportCh", airport.getAirportCh());
            values.put("province", airport.getProvince());
            values.put("inland", airport.getInland());
            values.put("country", airport.getCountry());
            db.replace("AirPort", null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void saveCities(ArrayList<CityInfo> cityInfoList) {
        // An empty list leaves the City table untouched; otherwise it is cleared and refilled in
        // one transaction.
        if (!CommonUtils.INSTANCE.isListEmpty(cityInfoList)) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            db.execSQL("delete from City");
            for (CityInfo cityInfo : cityInfoList) {
                ContentValues values = new ContentValues();
                values.put("cityId", cityInfo.getCityId());
                values.put("companyId", cityInfo.getCompanyId());
                values.put("cityPackageId", cityInfo.getCityPackageId());
                values.put("cityName", cityInfo.getCityName());
                values.put("otherName", cityInfo.getOtherName());
                values.put("depthPath", cityInfo.getDepthPath());
                values.put("depthName", cityInfo.getDepthName());
                values.put("createdAt", cityInfo.getCreatedAt());
                values.put("updatedAt", cityInfo.getUpdatedAt());
                // The array is written as JSON only when it has at least one entry; null and empty
                // both give "".
                if (cityInfo.getAccountTypes() != null && cityInfo.getAccountTypes().length > 0) {
                    values.put("accountTypes", gson.toJson(cityInfo.getAccountTypes()));
                } else {
                    values.put("accountTypes", "");
                }
                db.replace("City", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public void saveCityPackages(ArrayList<CityPackageInfo> infos) {
        if (!CommonUtils.INSTANCE.isListEmpty(infos)) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            db.execSQL("delete from CityPackage");
            for (CityPackageInfo info : infos) {
                ContentValues values = new ContentValues();
                values.put("cityPackageId", info.getCityPackageId());
                values.put("companyId", info.getCompanyId());
                values.put("cityPackageName", info.getCityPackageName());
                // A null country index is stored as "", the same empty marker used for the other
                // JSON columns.
                if (info.getCountryIndex() != null) {
                    values.put("countryIndex", gson.toJson(info.getCountryIndex()));
                } else {
                    values.put("countryIndex", "");
                }
                if (info.getAccountTypes() != null && info.getAccountTypes().length > 0) {
                    values.put("accountTypes", gson.toJson(info.getAccountTypes()));
                } else {
                    values.put("accountTypes", "");
                }
                // replace is keyed on cityPackageId, so a repeated id in the list keeps only the
                // later package.
                db.replace("CityPackage", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public void saveExpensePolicies(ArrayList<CompanyPolicy> expensePolicies) {
        if (!CommonUtils.INSTANCE.isListEmpty(expensePolicies)) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            db.execSQL("delete from ExpensePolicy");
            for (CompanyPolicy expensePolicy : expensePolicies) {
                ContentValues values = new ContentValues();
                values.put("reimbursePolicyId", expensePolicy.getReimbursePolicyId());
                values.put("companyId", expensePolicy.getCompanyId());
                values.put("policyName", expensePolicy.getPolicyName());
                values.put("createdAt", expensePolicy.getCreatedAt());
                values.put("updatedAt", expensePolicy.getUpdatedAt());
                // reimbursePolicyId is the primary key, so a later entry with the same id replaces
                // the earlier one.
                db.replace("ExpensePolicy", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public void saveTrainStations(List<TrainStation> trainStations) {
        if (CommonUtils.INSTANCE.isListEmpty(trainStations)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // Cleared and refilled in one transaction, like the other lookup tables; an empty list
        // keeps the stored stations.
        db.execSQL("delete from TrainStation");
        for (TrainStation trainStation : trainStations) {
            ContentValues values = new ContentValues();
            values.put("id", trainStation.getId());
            values.put("cityName", trainStation.getCityName());
            values.put("cityNameEn", trainStation.getCityNameEn());
            values.put("cityFirstChar", trainStation.getCityFirstChar());
            values.put("trainName", trainStation.getTrainName());
            values.put("trainNameEn", trainStation.getTrainNameEn());
            values.put("trainThreeCode", trainStation.getTrainThreeCode());
            values.put("longitude", trainStation.getLongitude());
            values.put("latitude", trainStation.getLatitude());
            // hot is stored as 1 or 0, and the read methods turn only 1 back into true.
            values.put("hot", trainStation.isHot() ? 1 : 0);
            db.replace("TrainStation", null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    public List<TrainStation> queryTrainStationPage(boolean isHot, int offset) {
        List<TrainStation> trainStations = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        // Sets the locale used by the LOCALIZED collation below, so trainName is ordered by
        // Chinese locale rules rather than raw character codes.
        db.setLocale(Locale.CHINESE);
        // group by trainName gives one row per station name, with the other columns taken from
        // whichever row of that group SQLite picks. limit ?,200 skips offset rows and returns at
        // most 200. For example, offset 200 gives sorted names 201 to 400, and an offset past the
        // end gives an empty list.
        Cursor c = db.rawQuery(String.format("select * from %1$s where 1 = 1 " + //
                        "group by trainName order by trainName COLLATE LOCALIZED asc limit ?,200",  //
                "TrainStation"), new String[]{String.valueOf(offset)});

                while (c.moveToNext()) {
                    TrainStation trainStation = new TrainStation();
                    trainStation.setId(c.getString(c.getColumnIndex("id")));
                    trainStation.setCityName(c.getString(c.getColumnIndex("cityName")));
                    trainStation.setCityNameEn(c.getString(c.getColumnIndex("cityNameEn")));
                    trainStation.setCityFirstChar(c.getString(c.getColumnIndex("cityFirstChar")));
                    trainStation.setTrainName(c.getString(c.getColumnIndex("trainName")));
                    trainStation.setTrainNameEn(c.getString(c.getColumnIndex("trainNameEn")));
                    trainStation.setTrainThreeCode(c.getString(c.getColumnIndex("trainThreeCode")));
                    trainStation.setLongitude(c.getInt(c.getColumnIndex("longitude")));
                    trainStation.setLatitude(c.getInt(c.getColumnIndex("latitude")));
                    // Only a stored 1 sets hot; any other value leaves the TrainStation with its
                    // own default.
                    if (1 == (c.getInt(c.getColumnIndex("hot")))) {
                        trainStation.setHot(true);
                    }
                    trainStations.add(trainStation);
                }

        db.setTransactionSuccessful();
        db.endTransaction();
        c.close();
        return trainStations;
    }

    public TrainStation findTrainStationByName(String trainName) {
        // Reads the whole table again on each call, then returns the first station whose trainName
        // equals the argument exactly, case included, or null when none does.
        List<TrainStation> trainStationList = getTrainStations();
        for (TrainStation trainStation : trainStationList) {
            if (trainStation.getTrainName().equals(trainName)) {
                return trainStation;
            }
        }
        return null;
    }

    public List<TrainStation> getTrainStations() {
        List<TrainStation> trainStations = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        // The query has no ORDER BY, so the list order is whatever SQLite produces for the
        // grouping, with one row per trainName.
        Cursor c = db.rawQuery(
                String.format("select * from %1$s where 1 = 1 group by trainName", "TrainStation"), null);
        while (c != null && c.moveToNext()) {
            TrainStation trainStation = new TrainStation();
            trainStation.setId(c.getString(c.getColumnIndex("id")));
            trainStation.setCityName(c.getString(c.getColumnIndex("cityName")));
            trainStation.setCityNameEn(c.getString(c.getColumnIndex("cityNameEn")));
            trainStation.setCityFirstChar(c.getString(c.getColumnIndex("cityFirstChar")));
            trainStation.setTrainName(c.getString(c.getColumnIndex("trainName")));
            trainStation.setTrainNameEn(c.getString(c.getColumnIndex("trainNameEn")));
            trainStation.setTrainThreeCode(c.getString(c.getColumnIndex("trainThreeCode")));
            trainStation.setLongitude(c.getInt(c.getColumnIndex("longitude")));
            trainStation.setLatitude(c.getInt(c.getColumnIndex("latitude")));
            if (1 == (c.getInt(c.getColumnIndex("hot")))) {
                trainStation.setHot(true);
            }
            trainStations.add(trainStation);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        c.close();
        return trainStations;
    }


    public ArrayList<AccountsPolicy> queryAccountPolicies(String reimbursePolicyId, String currency, String cityPackageId, boolean priorityInCityPackage) {
        ArrayList<AccountsPolicy> policies = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Each value is quoted by DatabaseUtils.sqlEscapeString, which wraps it in single quotes
        // and doubles any quote inside it. String.valueOf turns a null id or currency into the
        // text "null", which then matches only that literal. The trailing filter and order come
        // from cityPackageOrderClause.
        Cursor c = db.rawQuery(String.format("select * from %1$s where " + //
                                "reimbursePolicyId" + " = %2$s and " + //
                                "currency" + " = %3$s %4$s",  //
                        "AccountPolicy", DatabaseUtils.sqlEscapeString(String.valueOf(reimbursePolicyId)),
                        DatabaseUtils.sqlEscapeString(String.valueOf(currency)),
                        cityPackageOrderClause(cityPackageId, priorityInCityPackage)), null);
        while (c.moveToNext()) {
            AccountsPolicy policy = new AccountsPolicy();
            policy.setAccountsPolicyId(c.getString(c.getColumnIndex("accountsPolicyId")));
            policy.setReimbursePolicyId(c.getString(c.getColumnIndex("reimbursePolicyId")));
            policy.setAccountsType(c.getInt(c.getColumnIndex("accountsType")));
            policy.setPolicyType(c.getInt(c.getColumnIndex("policyType")));
            policy.setCityPackageId(c.getString(c.getColumnIndex("cityPackageId")));
            policy.setCreatedAt(c.getString(c.getColumnIndex("createdAt")));
            policy.setUpdatedAt(c.getString(c.getColumnIndex("updateAt")));
            policy.setCurrency(c.getString(c.getColumnIndex("currency")));
            policy.setValue(c.getDouble(c.getColumnIndex("value")));
            policy.setUnitType(c.getString(c.getColumnIndex("unitType")));
            policy.setDisplayName(c.getString(c.getColumnIndex("displayName")));
            policy.setSelectable(c.getInt(c.getColumnIndex("selectable")) == 1);
            policy.setAccountsTypeName(c.getString(c.getColumnIndex("accountsTypeName")));
            policy.setSort(c.getInt(c.getColumnIndex("sort")));
            policy.setApplyState(c.getInt(c.getColumnIndex("applyState")));
            // The column is declared integer but read with getDouble, so a stored 0 from a missing
            // value comes back as 0.0.
            policy.setMaxStandard(c.getDouble(c.getColumnIndex("maxStandard")));
            String include = c.getString(c.getColumnIndex("includeAccountsType"));
            if (!TextUtils.isEmpty(include)) {
                // The TypeToken gives Gson the element type, so the JSON array parses into an
                // ArrayList of Integer rather than a list of Double values.
                policy.setIncludeAccountsType(gson.fromJson(include, new TypeToken<ArrayList<Integer>>() {}.getType()));
            }
            String exclude = c.getString(c.getColumnIndex("excludeAccountsType"));
            if (!TextUtils.isEmpty(exclude)) {
                policy.setExcludeAccountsType(gson.fromJson(exclude, new TypeToken<ArrayList<Integer>>() {}.getType()));
            }

            String seatList = c.getString(c.getColumnIndex("seatList"));
            if (!TextUtils.isEmpty(seatList)) {
                // Seat lists and business-purpose ids are stored as string lists and parsed back
                // with a String element type.
                policy.setSeatList(gson.fromJson(seatList, new TypeToken<ArrayList<String>>() {}.getType()));
            }

            String businessPurposesIds = c.getString(c.getColumnIndex("businessPurposesIds"));
            if (!TextUtils.isEmpty(businessPurposesIds)) {
                policy.setBusinessPurposesIds(gson.fromJson(businessPurposesIds, new TypeToken<ArrayList<String>>() {}.getType()));
            }
            policies.add(policy);
        }
        c.close();
        return policies;
    }


    // 未指定城市包时只排序，否则只取该城市包或不限城市包的政策
    private String cityPackageOrderClause(String cityPackageId, boolean priorityInCityPackage) {
        // With priority set or no package id, every package's policies are returned, sorted only.
        // SQLite orders NULL below any value, so DESC puts policies that name a city package
        // before those with NULL. For example, cityPackageId "p1" with priority false gives "and
        // (cityPackageId = 'p1' or cityPackageId is NULL) order by cityPackageId DESC", which
        // returns p1's policies first and the package-free ones after them.
        if (priorityInCityPackage || TextUtils.isEmpty(cityPackageId)) {
            return "order by " + "cityPackageId" + " DESC";
        }
        return "and (" + "cityPackageId" + " = " + DatabaseUtils.sqlEscapeString(cityPackageId) + " or " //
                + "cityPackageId" + " is NULL) " //
                + "order by " + "cityPackageId" + " DESC";
    }


    public void saveWorkDays(JsonArray localDates) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // There is no emptiness check, so an empty array still clears the table and commits with
        // no rows.
        db.execSQL("delete from WorkDay");
        for (JsonElement element : localDates) {
            ContentValues values = new ContentValues();
            // Each element is read as an object with a localDate string and a workDay boolean. The
            // boolean is stored as 1 or 0, and description is never filled.
            values.put("localDate", element.getAsJsonObject().get("localDate").getAsString());
            values.put("workDay", element.getAsJsonObject().get("workDay").getAsBoolean() ? 1 : 0);
            db.insert("WorkDay", null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    public boolean isWorkDayMissing() {
        // TimeZone.setDefault changes the default time zone for the whole process, not just this
        // method; the calendar is also set to GMT+08 explicitly.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // Calendar months start at 0, so month 1 is February: the probe date is 1 February of the
        // current year in GMT+08, with the current time of day kept. DateUtils.getAccountDate
        // turns it into the string compared with localDate, so its format has to match the
        // localDate values saveWorkDays stores.
        calendar.set(calendar.get(Calendar.YEAR), 1, 1);
        String workDayQueryKey = DateUtils.getAccountDate(calendar.getTimeInMillis());
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select * from WorkDay where localDate = ?";
        Cursor c = db.rawQuery(sql, new String[]{workDayQueryKey});
        // One row with that date is enough to return false; true means the probe date is not in
        // the table.
        if (c.moveToFirst()) {
            c.close();
            return false;
        }
        c.close();
        return true;
    }

    public List<Airport> getAirPorts() {
        List<Airport> airports = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        // group by cityName keeps one airport per city, chosen by SQLite among that city's rows,
        // with no ordering.
        Cursor c = db.rawQuery(
                String.format("select * from %1$s where 1 = 1 group by cityName", "AirPort"), null);
        while (c.moveToNext()) {
            Airport airport = new Airport();
            airport.setCityName(c.getString(c.getColumnIndex("cityName")));
            airport.setCityCode(c.getString(c.getColumnIndex("cityCode")));
            airport.setEname(c.getString(c.getColumnIndex("ename")));
            airport.setAirport(c.getString(c.getColumnIndex("airport")));
            airport.setAirportName(c.getString(c.getColumnIndex("airportName")));
            airport.setAirportEname(c.getString(c.getColumnIndex("airportEname")));
            airport.setAirportCh(c.getString(c.getColumnIndex("airportCh")));
            airport.setProvince(c.getString(c.getColumnIndex("province")));
            airport.setInland(c.getString(c.getColumnIndex("inland")));
            airport.setCountry(c.getString(c.getColumnIndex("country")));
            airports.add(airport);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        c.close();
        return airports;
    }

    public List<Airport> queryAirPortPage(boolean inland, int offset) {
        List<Airport> airports = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        db.setLocale(Locale.CHINESE);
        // inland is bound as the text "1" or "0" and compared with the text column, so only
        // airports whose stored inland is exactly that string match. Results are sorted by city
        // name with the Chinese-locale LOCALIZED collation, offset rows are skipped, and at most
        // 200 are returned.
        Cursor c = db.rawQuery(String.format("select * from %1$s where 1 = 1 " + //
                        "and " + "inland" + " = ? group by " //
                        + "cityName" + " order by " //
                        + "cityName" + " COLLATE LOCALIZED asc limit ?,200",
                "AirPort"), new String[]{String.valueOf(inland ? 1 : 0), String.valueOf(offset)});

        while (c.moveToNext()) {
            Airport airport = new Airport();
            airport.setCityName(c.getString(c.getColumnIndex("cityName")));
            airport.setCityCode(c.getString(c.getColumnIndex("cityCode")));
            airport.setEname(c.getString(c.getColumnIndex("ename")));
            airport.setAirport(c.getString(c.getColumnIndex("airport")));
            airport.setAirportName(c.getString(c.getColumnIndex("airportName")));
            airport.setAirportEname(c.getString(c.getColumnIndex("airportEname")));
            airport.setAirportCh(c.getString(c.getColumnIndex("airportCh")));
            airport.setProvince(c.getString(c.getColumnIndex("province")));
            airport.setInland(c.getString(c.getColumnIndex("inland")));
            airport.setCountry(c.getString(c.getColumnIndex("country")));
            airports.add(airport);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        c.close();
        return airports;
    }

    public Airport findAirPortByCityName(String cityName) {
        // getAirPorts keeps one row per cityName, so this returns the single airport SQLite kept
        // for that city on an exact, case-sensitive match, or null when no city matches.
        List<Airport> airports = getAirPorts();
        for (Airport airport : airports) {
            if (airport.getCityName().equals(cityName)) {
                return airport;
            }
        }
        return null;
    }
}
