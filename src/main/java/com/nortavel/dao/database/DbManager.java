/*
 * Lazily opens one database and hands out greenDAO sessions over it. init or initWithName must run
 * first to store the application context and the file name. The first session request then builds
 * the DaoMaster once, using double-checked locking on the volatile field. getInstance caches one
 * shared session, while newSession2 returns a new session on every call over the same DaoMaster.
 */
package com.nortavel.dao.database;

import android.content.Context;

import com.nortavel.dao.DaoMaster;
import com.nortavel.dao.DaoSession;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 数据库管理类
 */
public class DbManager {
    private static String dbName;
    private static volatile DaoMaster daoMaster;
    private static Context appContext;
    private static DaoSession daoSession;

    public static void setLogging(boolean enablelogging) {
        // These are static QueryBuilder flags, so the setting applies to every query in the
        // process.
        QueryBuilder.LOG_SQL = enablelogging;
        QueryBuilder.LOG_VALUES = enablelogging;
    }

    private static DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            synchronized (DbManager.class) {
                if (daoMaster == null) {
                    // Context and name are read only here, so calling init again after the first
                    // session request does not change the open database.
                    OpenHelper helper = new OpenHelper(appContext, dbName);
                    daoMaster = new DaoMaster(helper.getWritableDatabase());
                }
            }
        }
        return daoMaster;
    }

    public static DaoSession newSession2() {
        return getDaoMaster().newSession();
    }

    public static synchronized DaoSession getInstance() {
        if (daoSession == null) {
            daoSession = newSession2();
        }
        return daoSession;
    }

    public static void init(final Context context) {
        initWithName(context, "nortavel.db");
    }

    public static void initWithName(final Context context, String name) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        // Only the application context is kept, so an Activity passed in is not retained by this
        // static field.
        appContext = context.getApplicationContext();
        dbName = name;
    }
}
