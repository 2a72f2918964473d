/*
 * Checks AppUtils' static helpers under Robolectric: time formatting and percent arithmetic on
 * milliseconds, finding a track's index by id, making a folder under external storage, and reading
 * network state through the shadowed ConnectivityManager.
 */
package com.quavitia.mrbigsongsandlyrics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.quavitia.mrbigsongsandlyrics.helper.SongCatalog;
import com.quavitia.mrbigsongsandlyrics.model.SongItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void timeAndPercentArithmetic() {
        // 3725000 ms is 3725 s, which is one hour, two minutes and five seconds; 125000 ms is two
        // minutes and five seconds, and below an hour the hours field is left out.
        assertEquals("01:02:05", AppUtils.formatDuration(3725000));
        assertEquals("02:05", AppUtils.formatDuration(125000));
        assertEquals(49, AppUtils.percentOf(90500, 181000));
        assertEquals(0, AppUtils.percentOf(500, 900));
        assertEquals(Integer.MAX_VALUE, AppUtils.percentOf(1500, 900));
        assertEquals(92000, AppUtils.percentToMillis(50, 185500));
    }

    @Test
    public void indexOfTrackFindsByIdAndGivesZeroWhenMissing() {
        ArrayList<SongItem> tracks = new SongCatalog(context).parseSongs(
                "[{\"id\": 4}, {\"id\": 7}, {\"id\": 9}]");
        assertEquals(1, AppUtils.indexOfTrack(tracks, tracks.get(1)));
        SongItem missing = new SongCatalog(context).parseSongs("[{\"id\": 5}]").get(0);
        // A missing track also gives 0, the same result as a match at the head, so 0 alone doesn't
        // tell a miss from a first-place hit.
        assertEquals(0, AppUtils.indexOfTrack(tracks, missing));
    }

    @Test
    public void folderAndNetworkChecks() {
        // Expected to be true both when the folder is made and when it already exists, and false
        // when its parent Missing is absent.
        assertTrue(AppUtils.createFolder("Songs"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Songs").isDirectory());
        assertTrue(AppUtils.createFolder("Songs"));
        assertFalse(AppUtils.createFolder("Missing/Songs"));

        // Robolectric starts with a connected network, and marking the mobile network disconnected
        // is expected to turn the check false.
        assertTrue(AppUtils.isNetworkAvailable(context));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                        true, NetworkInfo.State.DISCONNECTED));
        assertFalse(AppUtils.isNetworkAvailable(context));
    }
}
