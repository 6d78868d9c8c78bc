package com.dorlelor.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * One shared database connection, counted: each openDatabase is paired with a closeDatabase, and
 * the connection closes when the last user closes it. init takes the helper while no connection
 * is open.
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private static DatabaseHelper databaseHelper;
    private int openCounter;
    private SQLiteDatabase database;

    public static synchronized void init(DatabaseHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        if (instance.openCounter == 0) {
            databaseHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DatabaseManager.init must be called first");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        openCounter++;
        if (openCounter == 1) {
            database = databaseHelper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        openCounter--;
        if (openCounter == 0) {
            database.close();
        }
    }
}
