/*
 * Polls a condition up to 200 times, 25 ms apart, for about five seconds plus work time. Before
 * each check it runs the queued main-looper tasks, and it fails the test if the condition never
 * holds.
 */
package com.quavitia.mrbigsongsandlyrics;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a condition holds, while server calls and tasks finish elsewhere. */
public class Wait {
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            // Exceptions thrown by those tasks pass up through idle, which the tests use to catch
            // the NullPointerException from binding.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(25);
        }
        fail("condition not met in time");
    }
}
