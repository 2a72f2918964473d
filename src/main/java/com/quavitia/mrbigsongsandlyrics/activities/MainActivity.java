/*
 * Starts the app. On first run it copies the raw settings resource into LocalDataStore, then adds
 * ListMainMp3Fragment as the screen's content. The static instance points at the most recently
 * created MainActivity.
 */
package com.quavitia.mrbigsongsandlyrics.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quavitia.mrbigsongsandlyrics.R;
import com.quavitia.mrbigsongsandlyrics.data.LocalDataStore;
import com.quavitia.mrbigsongsandlyrics.fragmen.ListMainMp3Fragment;

import java.util.Scanner;

/**
 * The start: stores the app's settings on first run and shows the song list.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Set in every onCreate, so a later MainActivity replaces the earlier one.
     */
    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        LocalDataStore store = new LocalDataStore(this);
        store.open();
        // Only a missing entry is written, so settings stored beforehand, as the tests do, are
        // kept.
        if (!store.exists("DataBaseSettingApp")) {
            // The \A delimiter matches only the start of input, so next() returns the whole
            // resource as one string.
            store.save("DataBaseSettingApp", new Scanner(getResources()
                    .openRawResource(R.raw.settings), "UTF-8").useDelimiter("\\A").next());
        }
        store.close();
        // After recreation the fragment manager restores the fragment, so it is added only on a
        // fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ListMainMp3Fragment()).commit();
        }
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
    }
}
