/*
 * Hashes text with SHA-1 and turns bytes into Base64 text.
 */
package com.quavitia.mrbigsongsandlyrics.helper;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureHasher {
    public byte[] getSignature(String text) throws NoSuchAlgorithmException {
        // text.getBytes() uses the platform default charset, and the SHA-1 digest is 20 bytes.
        return MessageDigest.getInstance("SHA-1").digest(text.getBytes());
    }

    public static String encode(byte[] bytes) {
        // NO_WRAP leaves out line breaks, so 20 bytes become 28 characters on one line.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
