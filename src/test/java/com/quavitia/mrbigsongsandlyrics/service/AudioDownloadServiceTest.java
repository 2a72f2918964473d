/*
 * Runs AudioDownloadService under Robolectric against two local servers: the song server on port
 * 8765, which the test songs' URLs name, and a throttled MockWebServer for the cancel case. Each
 * test builds SongItems, sends them to the service in intents, and reads the results from the
 * broadcasts that the receiver registered in setup collects. The ERROR_DOWNLOAD extra is the
 * outcome code the tests check: 0 after a finished download, 2 after a failure and 3 after a
 * cancel. Files in the download folder and rows in TrackDatabase show the side effects.
 */
package com.quavitia.mrbigsongsandlyrics.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Environment;
import android.widget.ListView;

import com.quavitia.mrbigsongsandlyrics.IntentKeys;
import com.quavitia.mrbigsongsandlyrics.Wait;
import com.quavitia.mrbigsongsandlyrics.activities.DownloadProgressActivity;
import com.quavitia.mrbigsongsandlyrics.database.TrackDatabase;
import com.quavitia.mrbigsongsandlyrics.helper.SongCatalog;
import com.quavitia.mrbigsongsandlyrics.model.SongItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import server.SongServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every broadcast with the service's action, in arrival order; endOrNull and ends pick out the
     * ones that carry ERROR_DOWNLOAD.
     */
    private final List<Intent> broadcasts = new ArrayList<Intent>();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "MrBigSongs");
    private HttpServer server;

    @Before
    public void listen() throws Exception {
        server = SongServer.start(8765);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.quavitia.mrbigsongsandlyrics.service.AudioDownloadService"));
    }

    @After
    public void stopServer() {
        // Stopping with no delay frees port 8765 for the next test's setup, since
        // HttpServer.create fails on a port that is still bound.
        server.stop(0);
    }

    /**
     * Builds the item through SongCatalog.parseSongs from a one-entry JSON array, as server data
     * would be; song(7, u) gives id 7, title "Song 7" and url u, the title the cancel test looks
     * for on the progress screen.
     */
    private SongItem song(int id, String url) {
        return new SongCatalog(app).parseSongs("[{\"id\": " + id + ", \"title\": \"Song " + id
                + "\", \"url\": \"" + url + "\"}]").get(0);
    }

    private Intent queue(SongItem song) {
        return new Intent(app, AudioDownloadService.class).putExtra(IntentKeys.TRACK_KEY, song);
    }

    /**
     * The earliest reported outcome; broadcasts without ERROR_DOWNLOAD, such as progress ones, are
     * passed over, and null means that no download has ended yet.
     */
    private Intent endOrNull() {
        for (Intent intent : broadcasts)
            if (intent.hasExtra("ERROR_DOWNLOAD"))
                return intent;
        return null;
    }

    /**
     * Outcome codes in arrival order, so [0, 2] checks both the codes and the order in which the
     * queued tracks ended.
     */
    private List<Integer> ends() {
        List<Integer> ends = new ArrayList<Integer>();
        for (Intent intent : broadcasts)
            if (intent.hasExtra("ERROR_DOWNLOAD"))
                ends.add(intent.getIntExtra("ERROR_DOWNLOAD", -1));
        return ends;
    }

    /**
     * File.list gives null when the folder is missing or is not a directory, and that counts as
     * zero, for example once the folder is a dangling link.
     */
    private int files() {
        String[] names = folder.list();
        return names == null ? 0 : names.length;
    }

    @Test
    public void queuedSongIsDownloadedAndRecorded() throws Exception {
        SongItem song = song(2, "http://localhost:8765/audio/2");
        Robolectric.buildService(AudioDownloadService.class, queue(song)).create().startCommand(0, 1);
        Wait.until(() -> endOrNull() != null);
        Intent end = endOrNull();
        assertEquals(0, end.getIntExtra("ERROR_DOWNLOAD", -1));
        assertEquals(2, end.getIntExtra("COMPLETE_ID", -1));

        // Only one download has run, so the folder's first entry is its file, and 64 KiB is the
        // body length the song server sends for an audio id it knows.
        File file = folder.listFiles()[0];
        assertEquals(64 * 1024, file.length());
        TrackDatabase db = new TrackDatabase(app);
        db.open();
        // The tracks row for id 2 must hold the saved file's path, which shows that the service
        // recorded the file it wrote.
        Cursor row = db.getReadableDatabase().rawQuery("SELECT path FROM tracks WHERE id = 2", null);
        assertTrue(row.moveToFirst());
        assertEquals(file.getPath(), row.getString(0));
        row.close();
        db.close();
    }

    @Test
    public void downloadedTrackIsSkippedAndFailuresReportTwo() throws Exception {
        SongItem song = song(1, "http://localhost:8765/audio/1");
        TrackDatabase db = new TrackDatabase(app);
        db.open();
        // Recording id 1 beforehand marks it as downloaded, so queuing it must give no broadcast
        // and no file.
        db.addTrack(song);
        db.close();
        AudioDownloadService service = Robolectric.buildService(AudioDownloadService.class).create().get();
        service.onHandleIntent(queue(song));
        Wait.until(() -> true);
        assertTrue(broadcasts.isEmpty());
        assertEquals(0, files());

        service.onHandleIntent(queue(song(2, "http://localhost:8765/audio/2")));
        service.onHandleIntent(queue(song(5, "http://localhost:8765/audio/5")));
        Wait.until(() -> ends().size() == 2);
        assertEquals(Arrays.asList(0, 2), ends());
        // The failed track leaves the earlier track's file in place.
        assertEquals(1, files());

        // A download folder that cannot be made is a failure too.
        folder.listFiles()[0].delete();
        // File.delete removes only an empty directory, so the one file left is deleted first; the
        // folder path then becomes a link to a missing sibling, an entry that exists but is not a
        // directory.
        folder.delete();
        Files.createSymbolicLink(folder.toPath(), folder.toPath().resolveSibling("absent"));
        service.onHandleIntent(queue(song(3, "http://localhost:8765/audio/3")));
        Wait.until(() -> ends().size() == 3);
        assertEquals(2, (int) ends().get(2));
    }

    @Test
    public void cancelFromProgressScreenReportsThreeAndDeletesFile() throws Exception {
        MockWebServer slow = new MockWebServer();
        // Each 512 KiB body arrives 1024 bytes every 20 ms, so 512 × 20 ms ≈ 10 s, and the
        // download is still running while the test queues another track and cancels.
        for (int i = 0; i < 2; i++)
            slow.enqueue(new MockResponse().setBody(new Buffer().write(new byte[512 * 1024]))
                    .throttleBody(1024, 20, TimeUnit.MILLISECONDS));
        slow.start();
        try {
            SongItem song = song(7, slow.url("/audio/7").toString());
            AudioDownloadService service = Robolectric.buildService(AudioDownloadService.class,
                    queue(song)).create().startCommand(0, 1).get();
            // One file means that song 7's download has started writing while its body is still
            // arriving.
            Wait.until(() -> files() == 1);
            String other = "http://localhost:8765/audio/5";
            service.onStartCommand(queue(song(5, other)), 0, 2);

            DownloadProgressActivity screen = Robolectric.buildActivity(
                    DownloadProgressActivity.class).setup().get();
            // Robolectric records a service that the activity starts but does not run it, so the
            // test hands that intent to the same service instance.
            service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
            final ListView rows = (ListView) ((android.view.ViewGroup) screen.findViewById(
                    android.R.id.content)).getChildAt(0);
            Wait.until(() -> rows.getCount() == 2);
            assertTrue(((String) rows.getItemAtPosition(0)).startsWith("Song 7 "));

            // The click makes the activity start the service again, and the intent passed on next
            // is what cancels song 7.
            shadowOf(rows).performItemClick(0);
            service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 4);
            Wait.until(() -> endOrNull() != null);
            assertEquals(3, endOrNull().getIntExtra("ERROR_DOWNLOAD", -1));
            assertEquals(0, files());
            assertTrue(ShadowToast.showedToast("Download cancelled"));
            // The screen's percent is the downloading track's, not the last queued one's.
            for (Intent intent : broadcasts)
                assertFalse(intent.hasExtra("PERCENT_KEY")
                        && other.equals(intent.getStringExtra("DOWNLOAD_PATH")));

            // Queued again, the cancelled track downloads.
            slow.enqueue(new MockResponse().setBody("x"));
            slow.enqueue(new MockResponse().setBody("x"));
            // MockWebServer hands out queued responses in order, so the one-byte bodies queued
            // above serve this second download quickly.
            service.onStartCommand(queue(song), 0, 5);
            Wait.until(() -> ends().contains(0));
            assertEquals(1, files());
        } finally {
            // In finally, so that the mock server is shut down even when an assertion fails.
            slow.shutdown();
        }
    }
}
