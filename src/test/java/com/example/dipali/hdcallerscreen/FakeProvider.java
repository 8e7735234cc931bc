package com.example.dipali.hdcallerscreen;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test stand-in for a system content provider (contacts, call log, media store): it keeps the rows
 * it is given in an in-memory SQLite table named by the Uri's first path segment.
 */
public class FakeProvider extends ContentProvider {
    final SQLiteDatabase db = SQLiteDatabase.create(null);
    /** Every table cursor handed out, so that a test can see it closed. */
    final List<Cursor> cursors = new CopyOnWriteArrayList<>();

    /** Registers a stand-in on the authority, with the tables that the statements create. */
    static FakeProvider register(String authority, String... createStatements) {
        FakeProvider provider = Robolectric.setupContentProvider(FakeProvider.class, authority);
        for (String statement : createStatements) {
            provider.db.execSQL(statement);
        }
        return provider;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().get(0).equals("phone_lookup")) {
            // ContactsContract.PhoneLookup: the number is the Uri's last segment.
            return db.query("data", projection, "data1 = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
        }
        Cursor cursor = db.query(uri.getPathSegments().get(0), projection, selection, selectionArgs, null, null, sortOrder);
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(uri.getPathSegments().get(0), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(uri.getPathSegments().get(0), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
