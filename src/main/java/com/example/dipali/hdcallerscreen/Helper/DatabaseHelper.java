package com.example.dipali.hdcallerscreen.Helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the blacklist table that BlacklistDAO reads and writes. blocked_date is filled by the
 * database with the local date and time when a row is added, as yyyy-MM-dd HH:mm:ss.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "BlacklistDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE blacklist(id INTEGER PRIMARY KEY, phone_number TEXT, "
                + "blocked_date TEXT DEFAULT (datetime('now', 'localtime')))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
