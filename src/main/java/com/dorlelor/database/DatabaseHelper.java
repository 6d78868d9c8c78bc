package com.dorlelor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite file. Its tables are created by the DAOs that use them (create table if not
 * exists), so there is nothing to create or upgrade here.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "sdmarimba.db";
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
