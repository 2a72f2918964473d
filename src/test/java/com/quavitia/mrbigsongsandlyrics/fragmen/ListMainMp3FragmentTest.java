package com.quavitia.mrbigsongsandlyrics.fragmen;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavitia.mrbigsongsandlyrics.R;
import com.quavitia.mrbigsongsandlyrics.Wait;
import com.quavitia.mrbigsongsandlyrics.activities.MainActivity;
import com.quavitia.mrbigsongsandlyrics.data.LocalDataStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Scanner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import server.SongServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListMainMp3FragmentTest {
    private static final String ERROR = "Failed get Songs..!!\r\nClick for Reload.";
    private final Context context = RuntimeEnvironment.getApplication();

    private String stored(String key) {
        LocalDataStore store = new LocalDataStore(context);
        store.open();
        String value = store.read(key);
        store.close();
        return value;
    }

    private void store(String key, String value) {
        LocalDataStore store = new LocalDataStore(context);
        store.open();
        store.save(key, value);
        store.close();
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void reloadTapStoresServerListThenMeetsPackageCheck() throws Exception {
        HttpServer server = SongServer.start(8765);
        try {
            MainActivity activity = start();
            final TextView info = (TextView) activity.findViewById(R.id.textInfo);
            Wait.until(() -> info.getVisibility() == View.VISIBLE);
            assertEquals(ERROR, info.getText().toString());

            info.performClick();
            // PackageVerifier refuses this package, so the list view is null when songs bind.
            assertThrows(NullPointerException.class, () -> Wait.until(() -> false));
            String body = new Scanner(new URL("http://localhost:8765/api.php?cat_id=1")
                    .openStream(), "UTF-8").useDelimiter("\\A").next();
            assertEquals(body, stored("ListMainMp3Fragment"));
            assertFalse(context.getSharedPreferences("com.quavitia.mrbigsongsandlyrics", 0)
                    .getBoolean("save_LoadingMp3", true));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void noCatIdSendsNothingAndKeepsLoading() throws Exception {
        store("DataBaseSettingApp", "{}");
        final TextView info = (TextView) start().findViewById(R.id.textInfo);
        Wait.until(() -> info.getVisibility() == View.VISIBLE);
        info.performClick();
        Thread.sleep(300);
        Wait.until(() -> true);
        // A request to the absent server would have shown the error text again.
        assertEquals(View.GONE, info.getVisibility());
    }

    @Test
    public void shortBodyKeepsEarlierEntry() throws Exception {
        String earlier = "[{\"id\": 9, \"title\": \"Earlier\", \"url\": \"u\"}]";
        store("ListMainMp3Fragment", earlier);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("[]"));
        server.start(8765);
        try {
            // The earlier entry still has a song, so its binding meets the package check.
            assertThrows(NullPointerException.class, () -> {
                start();
                Wait.until(() -> false);
            });
            RecordedRequest request = server.takeRequest();
            assertEquals("1", request.getRequestUrl().queryParameter("cat_id"));
            assertEquals("iyzcelM16gHnkYBgCtxoCyFILwM=",
                    request.getRequestUrl().queryParameter("cat_ext"));
            assertEquals(earlier, stored("ListMainMp3Fragment"));
            assertTrue(context.getSharedPreferences("com.quavitia.mrbigsongsandlyrics", 0)
                    .getAll().isEmpty());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void unreachableServerShowsErrorText() throws Exception {
        store("ListMainMp3Fragment", "[]");
        final TextView info = (TextView) start().findViewById(R.id.textInfo);
        Wait.until(() -> info.getVisibility() == View.VISIBLE);
        assertEquals(ERROR, info.getText().toString());
    }
}
