/*
 * Opens the named database through greenDAO's generated helper; onUpgrade has an empty body, so a
 * schema version change runs no migration here.
 */
package com.nortavel.dao.database;

import android.content.Context;

import com.nortavel.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class OpenHelper extends DaoMaster.DatabaseOpenHelper {

    public OpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }
}
