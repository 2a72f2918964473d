/*
 * Tests the main song list fragment through MainActivity against MockWebServer on port 8765. It
 * checks the reload text, the stored list, the saved preference and the request's query. The
 * helpers open and close a LocalDataStore on every access. Each test starts from an empty store
 * unless it saves an entry before start, and MainActivity's first-run settings copy leaves such an
 * entry in place.
 */
package com.quavitia.mrbigsongsandlyrics.fragmen;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavitia.mrbigsongsandlyrics.R;
import com.quavitia.mrbigsongsandlyrics.Wait;
import com.quavitia.mrbigsongsandlyrics.activities.MainActivity;
import com.quavitia.mrbigsongsandlyrics.data.LocalDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListMainMp3FragmentTest {
    /**
     * The fragment's error text, which the tests match exactly.
     */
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
    public void serverErrorShowsReloadTextThatStoresServerList() throws Exception {
        String body = "[{\"id\": 1, \"title\": \"One\", \"url\": \"http://localhost:8765/audio/1\"}]";
        MockWebServer server = new MockWebServer();
        // The first reply fails, which gives the error text; the second serves one song for the
        // reload.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(body));
        server.start(8765);
        try {
            final TextView info = (TextView) start().findViewById(R.id.textInfo);
            Wait.until(() -> info.getVisibility() == View.VISIBLE);
            assertEquals(ERROR, info.getText().toString());

            info.performClick();
            // PackageVerifier refuses this package, so the list view is null when songs bind.
            assertThrows(NullPointerException.class, () -> Wait.until(() -> false));
            // The reloaded body is stored verbatim under the fragment's entry.
            assertEquals(body, stored("ListMainMp3Fragment"));
            // The default here is true, so reading false shows the preference was written as
            // false.
            assertFalse(context.getSharedPreferences("com.quavitia.mrbigsongsandlyrics", 0)
                    .getBoolean("save_LoadingMp3", true));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void noCatIdShowsReloadTextWithoutRequest() throws Exception {
        // Saved before start, so MainActivity keeps this empty settings object instead of copying
        // the raw resource.
        store("DataBaseSettingApp", "{}");
        MockWebServer server = new MockWebServer();
        server.start(8765);
        try {
            final TextView info = (TextView) start().findViewById(R.id.textInfo);
            Wait.until(() -> info.getVisibility() == View.VISIBLE);
            // With no cat_id, the fragment shows the error text without sending any request.
            assertEquals(0, server.getRequestCount());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void shortBodyKeepsEarlierEntry() throws Exception {
        store("ListMainMp3Fragment", "[]");
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("[ ]"));
        server.start(8765);
        try {
            // The stored list is empty, so its error text is shown, and a tap asks the server.
            final TextView info = (TextView) start().findViewById(R.id.textInfo);
            Wait.until(() -> info.getVisibility() == View.VISIBLE);
            info.performClick();
            // The text was already visible before the tap, so the request count is what shows the
            // reload has run.
            Wait.until(() -> server.getRequestCount() == 1 && info.getVisibility() == View.VISIBLE);
            RecordedRequest request = server.takeRequest();
            // The request must carry cat_id 1 and the exact cat_ext value given below.
            assertEquals("1", request.getRequestUrl().queryParameter("cat_id"));
            assertEquals("iyzcelM16gHnkYBgCtxoCyFILwM=",
                    request.getRequestUrl().queryParameter("cat_ext"));
            // The "[ ]" reply is not stored, so the earlier "[]" stays and no preference is
            // written.
            assertEquals("[]", stored("ListMainMp3Fragment"));
            assertTrue(context.getSharedPreferences("com.quavitia.mrbigsongsandlyrics", 0)
                    .getAll().isEmpty());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void unreachableServerShowsErrorText() throws Exception {
        // Nothing listens on port 8765 in this test, so the request fails and the error text
        // appears.
        final TextView info = (TextView) start().findViewById(R.id.textInfo);
        Wait.until(() -> info.getVisibility() == View.VISIBLE);
        assertEquals(ERROR, info.getText().toString());
    }
}
