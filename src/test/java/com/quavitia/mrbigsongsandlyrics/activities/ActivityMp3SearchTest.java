/*
 * Drives the search end to end against SongServer on port 8765, which is started before and
 * stopped after each test. The first test goes from MainActivity's search dialog to
 * ActivityMp3Search. It checks the intent's two terms, the single result row and the service
 * intent that the Download button starts. The second test checks the error text for terms with no
 * results.
 */
package com.quavitia.mrbigsongsandlyrics.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quavitia.mrbigsongsandlyrics.IntentKeys;
import com.quavitia.mrbigsongsandlyrics.R;
import com.quavitia.mrbigsongsandlyrics.Wait;
import com.quavitia.mrbigsongsandlyrics.data.LocalDataStore;
import com.quavitia.mrbigsongsandlyrics.model.SongItem;
import com.quavitia.mrbigsongsandlyrics.service.AudioDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.SongServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMp3SearchTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = SongServer.start(8765);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * setup runs create, start and resume, so search has already been called when this returns.
     */
    private ActivityMp3Search open(Intent intent) {
        return Robolectric.buildActivity(ActivityMp3Search.class, intent).setup().get();
    }

    @Test
    public void searchDialogOpensResultsAndDownloadQueuesSong() throws Exception {
        // A stored empty list keeps the main screen on its reload text: a fetched list would meet
        // PackageVerifier's refusal when it binds.
        LocalDataStore store = new LocalDataStore(RuntimeEnvironment.getApplication());
        store.open();
        store.save("ListMainMp3Fragment", "[]");
        store.close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mySearch).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("On The");
        // Confirming the dialog starts ActivityMp3Search; the test reads the intent from the
        // shadow instead of launching it.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityMp3Search.class.getName(), intent.getComponent().getClassName());
        // The typed "On The" arrives lower-cased, with the encoded form first and the plain form
        // second.
        assertArrayEquals(new String[]{"on+the", "on the"}, intent.getStringArrayExtra("key"));

        final ListView list = (ListView) open(intent).findViewById(R.id.list);
        // Waits for the search callback to set the adapter, which happens only when songs were
        // found.
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, whose button carries the first
        // song as its tag.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Rain on the Roof", ((TextView) row.findViewById(R.id.title)).getText());

        row.findViewById(R.id.download).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AudioDownloadService.class.getName(), download.getComponent().getClassName());
        // Id 3 is the song SongServer returns for this term, so the service received the tapped
        // row's song.
        assertEquals(3, ((SongItem) download.getSerializableExtra(IntentKeys.TRACK_KEY)).getId());
    }

    @Test
    public void unmatchedOrEmptyTermShowsErrorText() throws Exception {
        for (String term : new String[]{"zzz", ""}) {
            // Both key entries hold the raw term, since neither "zzz" nor "" changes when encoded.
            Intent intent = new Intent().putExtra("key", new String[]{term, term});
            final TextView info = (TextView) open(intent).findViewById(R.id.textInfo);
            // The info text becomes visible only through showError.
            Wait.until(() -> info.getVisibility() == View.VISIBLE);
            assertEquals("No songs found for \"" + term + "\"\r\nClick for Reload.", info.getText());
        }
    }
}
