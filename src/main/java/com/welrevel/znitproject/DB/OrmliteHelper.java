/*
 * Opens vein.db at schema version 23 through OrmLite; onCreate creates nothing and onUpgrade only
 * calls onCreate, so a version change leaves existing tables untouched.
 */
package com.welrevel.znitproject.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class OrmliteHelper extends OrmLiteSqliteOpenHelper{

    public OrmliteHelper(Context context) {
        super(context, "vein.db", null, 23);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(sqLiteDatabase,connectionSource);
    }

}
