/*
 * Creates and upgrades the SQLite table that stores saved searches. SQLiteOpenHelper calls
 * onCreate when the database file is first made, and onUpgrade when the version given to the
 * constructor is higher than the stored one. The file name and version come from the caller.
 */
package com.fensabex.vehicle.registration.recent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_TABLE = "PHONE_CONTACTS"; // phone_contacts here means table name

    public static final String COLUMN1 = "slno";
    public static final String COLUMN2 = "RegistrationNo";
    public static final String COLUMN3 = "OwnerName";
    public static final String COLUMN4 = "VehicleClass";
    public static final String COLUMN5 = "MakerModel";
    public static final String COLUMN6 = "RegistrationDate";
    public static final String COLUMN7 = "rto";
    public static final String COLUMN8 = "FuelType";
    public static final String COLUMN9 = "ChasiNo";
    public static final String COLUMN10 = "EngineNo";

    // Database creation sql statement
    private static final String SCRIPT_CREATE_DATABASE = "create table " + DATABASE_TABLE + " (" + COLUMN1
            + " integer primary key autoincrement, " + COLUMN2 + " text not null, " + COLUMN3
            + " text not null, " + COLUMN4 + " text not null, " + COLUMN5
            + " text not null, "  + COLUMN6
            + " text not null, "  + COLUMN7
            + " text not null, "  + COLUMN8
            + " text not null, "  + COLUMN9
            + " text not null, "  + COLUMN10
            + " text not null);";

    public SqlDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SCRIPT_CREATE_DATABASE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops the table, and every saved search with it, before recreating
        // the table empty.
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        onCreate(db);
    }
}
