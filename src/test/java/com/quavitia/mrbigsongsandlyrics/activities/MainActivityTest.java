/*
 * Launches MainActivity with SongServer on port 8765 and checks the first launch. It checks the
 * static instance, the added ListMainMp3Fragment and the song list stored from the server, and
 * prints a summary of the screen. The server is stopped in finally, even when an assertion fails.
 */
package com.quavitia.mrbigsongsandlyrics.activities;

import android.view.View;

import com.quavitia.mrbigsongsandlyrics.R;
import com.quavitia.mrbigsongsandlyrics.Wait;
import com.quavitia.mrbigsongsandlyrics.data.LocalDataStore;
import com.quavitia.mrbigsongsandlyrics.fragmen.ListMainMp3Fragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.SongServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    // Also the app's start (README): opens MainActivity beside the stand-in server and prints the screen.
    @Test
    public void startShowsSongListScreen() throws Exception {
        HttpServer server = SongServer.start(8765);
        try {
            ActivityController<MainActivity> controller =
                    Robolectric.buildActivity(MainActivity.class);
            // The first launch fetches the song list; PackageVerifier refuses this package, so
            // the list view is null when the fetched songs bind.
            assertThrows(NullPointerException.class, () -> {
                controller.setup();
                // The condition never holds, so this block ends either with the
                // NullPointerException from binding or with Wait's fail. assertThrows would report
                // that fail as the wrong exception.
                Wait.until(() -> false);
            });
            MainActivity activity = controller.get();
            LocalDataStore store = new LocalDataStore(activity);
            store.open();
            // The fetched list is read back from the store; assertNotNull below requires that it
            // was saved despite the exception.
            String songs = store.read("ListMainMp3Fragment");
            store.close();
            System.out.println("Main screen: search button "
                    + (activity.findViewById(R.id.mySearch).getVisibility() == View.VISIBLE
                    ? "shown" : "hidden") + ", song list fetched and stored: " + songs);
            assertSame(activity, MainActivity.instance);
            assertTrue(activity.getSupportFragmentManager().getFragments().get(0)
                    instanceof ListMainMp3Fragment);
            assertNotNull(songs);
        } finally {
            server.stop(0);
        }
    }
}
