/*
 * Records songs in a SQLite tracks table keyed by song id, with the title, URL and saved path.
 * open must be called before addTrack or containsTrack, since both use the database it stores.
 */
package com.quavitia.mrbigsongsandlyrics.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavitia.mrbigsongsandlyrics.model.SongItem;

/**
 * The downloaded tracks, with the path of each file.
 */
public class TrackDatabase extends SQLiteOpenHelper {
    private SQLiteDatabase db;

    public TrackDatabase(Context context) {
        super(context, "tracks.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tracks (id INTEGER PRIMARY KEY, title TEXT, url TEXT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public void addTrack(SongItem track) {
        ContentValues values = new ContentValues();
        values.put("id", track.getId());
        values.put("title", track.getTitle());
        values.put("url", track.getUrl());
        values.put("path", track.getPath());
        // replace makes a second add with the same id overwrite the earlier row, so each id has
        // one row.
        db.replace("tracks", null, values);
    }

    public boolean containsTrack(int id) {
        Cursor cursor = db.query("tracks", new String[]{"id"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            // Returns true if the query finds a row with that id; the cursor is closed either way.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
