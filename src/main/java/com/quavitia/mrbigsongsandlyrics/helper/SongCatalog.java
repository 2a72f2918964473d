/*
 * Parses JSON with a single Gson instance: a song array into SongItem objects, and a settings
 * object into its cat_id.
 */
package com.quavitia.mrbigsongsandlyrics.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quavitia.mrbigsongsandlyrics.model.SongItem;

import java.util.ArrayList;

/**
 * Reads the server's song list JSON and the app's settings JSON.
 */
public class SongCatalog {
    private final Gson gson = new Gson();

    public SongCatalog(Context context) {
    }

    public ArrayList<SongItem> parseSongs(String json) {
        // The TypeToken keeps the element type, so the list holds SongItem objects. Malformed JSON
        // throws, and ActivityMp3Search catches that.
        return gson.fromJson(json, new TypeToken<ArrayList<SongItem>>() {
        }.getType());
    }

    // Null when there are no settings or they hold no cat_id.
    public String parseCatId(String json) {
        if (json == null)
            return null;
        JsonElement catId = gson.fromJson(json, JsonObject.class).get("cat_id");
        // getAsString turns a numeric cat_id such as 1 into "1".
        return catId == null ? null : catId.getAsString();
    }
}
