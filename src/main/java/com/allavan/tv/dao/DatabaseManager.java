package com.allavan.tv.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Shares one open database among all users: the first openDatabase opens it and the last
 * matching closeDatabase closes it.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private final DatabaseHelper databaseHelper;
    private SQLiteDatabase database;
    private int openCounter;

    private DatabaseManager(DatabaseHelper helper) {
        this.databaseHelper = helper;
    }

    public static synchronized void initializeInstance(DatabaseHelper helper) {
        if (instance == null || instance.databaseHelper != helper) {
            instance = new DatabaseManager(helper);
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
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
