/*
 * Holds the intent extra key under which a song is sent for download.
 */
package com.quavitia.mrbigsongsandlyrics;

public class IntentKeys {
    // The extra that carries a SongItem to queue for download; "Data_Mp3_Track" is the service's
    // cancel and resend key.
    public static final String TRACK_KEY = "Download_Mp3_Track";
}
