/*
 * Encodes a search term for a URL query. Spaces become '+', so "on the" gives "on+the".
 */
package com.quavitia.mrbigsongsandlyrics.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchQueryEncoder {
    // The term URL-encoded as UTF-8, for use inside a URL.
    public static String encode(String term) {
        try {
            return URLEncoder.encode(term, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this unchecked wrap of the checked exception is not
            // expected to run.
            throw new IllegalStateException(e);
        }
    }
}
