/*
 * Checks AppPrefs' defaults on a fresh app, and that each setter reports success and its value
 * reads back.
 */
package com.quavitia.mrbigsongsandlyrics.prefs;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void defaultsHoldUntilValuesAreWritten() {
        // The defaults are replaying 1, download count 10, shuffle off and no player key.
        assertEquals(1, AppPrefs.getReplayingPlay(context));
        assertEquals(10, AppPrefs.getNumberOfExistsDownload(context));
        assertFalse(AppPrefs.isShufflePlay(context));
        assertNull(AppPrefs.getSoundcloudApiPlayer(context));

        // Each setter returns true, and each new value differs from its default, so the reads
        // prove it was stored.
        assertTrue(AppPrefs.setReplayingPlay(context, 0));
        assertTrue(AppPrefs.setNumberOfExistsDownload(context, 3));
        assertTrue(AppPrefs.setShufflePlay(context, true));
        assertTrue(AppPrefs.setSoundcloudApiPlayer(context, "key"));
        assertEquals(0, AppPrefs.getReplayingPlay(context));
        assertEquals(3, AppPrefs.getNumberOfExistsDownload(context));
        assertTrue(AppPrefs.isShufflePlay(context));
        assertEquals("key", AppPrefs.getSoundcloudApiPlayer(context));
    }
}
