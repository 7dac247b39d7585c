package com.obbevex.web_home.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史数据库：表 history(id, search_history)
 */
public class SearchDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "search.db";
    private static final int DB_VERSION = 1;

    public SearchDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the list position at insert time and repeats after deletes, so it is not a key.
        db.execSQL("create table history (id integer, search_history text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists history");
        onCreate(db);
    }
}
