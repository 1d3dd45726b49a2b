/*
 * Opens the app database under SmartDBData's name and version, and defines its one table, history.
 * onCreate builds the table from the SmartDBData column names, with an auto-incremented id.
 */
package com.smart.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库：历史记录表 history(id, type, time, content)
 */
public class SmartSqLiteOpenHelper extends SQLiteOpenHelper {

    public SmartSqLiteOpenHelper(Context context) {
        super(context, SmartDBData.SMART_DB_NAME, null, SmartDBData.SMART_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // type is stored as INTEGER and time as TEXT, which matches History's int type and String
        // time.
        db.execSQL("CREATE TABLE " + SmartDBData.HISTORY_TABLENAME + " ("
                + SmartDBData.HISTORY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + SmartDBData.HISTORY_TYPE + " INTEGER, "
                + SmartDBData.HISTORY_TIME + " TEXT, "
                + SmartDBData.HISTORY_CONTENT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no data. The history table is dropped and created again empty whenever
        // the version number goes up.
        db.execSQL("DROP TABLE IF EXISTS " + SmartDBData.HISTORY_TABLENAME);
        onCreate(db);
    }
}
