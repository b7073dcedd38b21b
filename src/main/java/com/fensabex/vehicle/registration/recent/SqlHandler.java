/*
 * Wraps one writable SQLite database, opened through SqlDbHelper when constructed, and passes raw
 * SQL strings straight to it: executeQuery for statements without results, selectQuery returning a
 * Cursor the caller iterates and closes.
 */
package com.fensabex.vehicle.registration.recent;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the recent search database and runs the SQL its callers build.
 */
public class SqlHandler {

    public static final String DATABASE_NAME = "VEHICLE_SEARCH";
    public static final int DATABASE_VERSION = 1;

    SQLiteDatabase sqlDatabase;

    public SqlHandler(Context context) {
        sqlDatabase = new SqlDbHelper(context, DATABASE_NAME, null, DATABASE_VERSION).getWritableDatabase();
    }

    public void executeQuery(String query) {
        sqlDatabase.execSQL(query);
    }

    public Cursor selectQuery(String query) {
        return sqlDatabase.rawQuery(query, null);
    }
}
