/*
 * Expects PackageVerifier to find the package of Robolectric's test application not valid.
 */
package com.quavitia.mrbigsongsandlyrics.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PackageVerifierTest {
    @Test
    public void refusesThisPackage() {
        assertFalse(new PackageVerifier(RuntimeEnvironment.getApplication()).isPackageValid());
    }
}
