package com.quavitia.mrbigsongsandlyrics.activities;

import android.view.View;
import android.widget.TextView;

import com.quavitia.mrbigsongsandlyrics.R;
import com.quavitia.mrbigsongsandlyrics.Wait;
import com.quavitia.mrbigsongsandlyrics.fragmen.ListMainMp3Fragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SongServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    // Also the app's start (README): opens MainActivity beside the stand-in server and prints the screen.
    @Test
    public void startShowsSongListScreen() throws Exception {
        HttpServer server = SongServer.start(8765);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            final TextView info = (TextView) activity.findViewById(R.id.textInfo);
            Wait.until(() -> info.getVisibility() == View.VISIBLE);
            System.out.println("Main screen: \"" + info.getText() + "\", search button "
                    + (activity.findViewById(R.id.mySearch).isShown() ? "shown" : "hidden"));
            assertSame(activity, MainActivity.instance);
            assertTrue(activity.getSupportFragmentManager().getFragments().get(0)
                    instanceof ListMainMp3Fragment);
            assertEquals("Failed get Songs..!!\r\nClick for Reload.", info.getText().toString());
        } finally {
            server.stop(0);
        }
    }
}
