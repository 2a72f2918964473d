/*
 * Keeps string entries in a single SQLite table keyed by entry_key. Callers create the store, call
 * open, read or save, then close it with the method SQLiteOpenHelper provides. The tests follow
 * this open, use, close pattern for every access.
 */
package com.quavitia.mrbigsongsandlyrics.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A small SQLite key/value store for JSON entries such as the song list and the app's settings.
 */
public class LocalDataStore extends SQLiteOpenHelper {
    private SQLiteDatabase db;

    public LocalDataStore(Context context) {
        super(context, "local_data.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE entries (entry_key TEXT PRIMARY KEY, entry_value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        // read, exists and save all use db, so open must be called first.
        db = getWritableDatabase();
    }

    public String read(String key) {
        Cursor cursor = db.query("entries", new String[]{"entry_value"}, "entry_key = ?",
                new String[]{key}, null, null, null);
        try {
            // A key with no row gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public boolean exists(String key) {
        // An entry saved with a null value also counts as absent here.
        return read(key) != null;
    }

    public void save(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("entry_key", key);
        values.put("entry_value", value);
        // replace inserts a row or overwrites the row with the same entry_key, so saving a key
        // twice keeps only the last value.
        db.replace("entries", null, values);
    }
}
