/*
 * Static getters and setters for the app's settings, all kept in one private SharedPreferences
 * file named by APP_SHARED_PREFS. Each call fetches that file from the given Context, reads one
 * key with a fixed default or writes one key and commits. Values are independent, so calls can
 * come in any order.
 */
package com.quavitia.mrbigsongsandlyrics.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    /**
     * Renaming this makes every setting read as its default, since a new preferences file is used.
     */
    private static final String APP_SHARED_PREFS = "com.quavitia.mrbigsongsandlyrics";
    private static final String IS_SHUFFLE_PLAY = "is_shuffle_play";
    private static final String LAST_PLAYED_DATE = "last_played_date";
    private static final String TAG_FRAGMENT = "tag_fragment";
    private static final String IS_5STARS = "is_5_stars";
    private static final String NUM_LAUNCH = "num_launch";
    private static final String IS_REPLAYING_PLAY = "is_replaying_play";
    private static final String API_PLAYER_SOUNDCLOUD = "api_player_soundcloud";

    /**
     * The key is a literal here, not one of the constants above, so any reader must use the exact
     * same string.
     */
    public static boolean setLoadingMp3Saved(Context context, boolean isSaved) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("save_LoadingMp3", isSaved);
        // commit writes synchronously and returns whether the write succeeded, which every setter
        // passes back to its caller.
        return editor.commit();
    }

    public static boolean setSoundcloudApiPlayer(Context context, String apiKey) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(API_PLAYER_SOUNDCLOUD, apiKey);
        return editor.commit();
    }

    public static String getSoundcloudApiPlayer(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        // Returns null when no key has been stored.
        return settings.getString(API_PLAYER_SOUNDCLOUD, null);
    }


    public static boolean setReplayingPlay(Context context, int isReplayingPlay) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(IS_REPLAYING_PLAY, isReplayingPlay);
        return editor.commit();
    }

    public static int getReplayingPlay(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        // Defaults to 1, not 0, when the value has never been set.
        return settings.getInt(IS_REPLAYING_PLAY, 1);
    }

    public static boolean setShufflePlay(Context context, boolean isShufflePlay) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_SHUFFLE_PLAY, isShufflePlay);
        return editor.commit();
    }


    public static boolean isShufflePlay(final Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        // Shuffle is off until set.
        return settings.getBoolean(IS_SHUFFLE_PLAY, false);
    }

    public static boolean setLastPlayedDate(Context context, int lastPlayedDate) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(LAST_PLAYED_DATE, lastPlayedDate);
        return editor.commit();
    }

    public static int getLastPlayedDate(final Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        // Reads 0 when no date has been stored yet.
        return settings.getInt(LAST_PLAYED_DATE, 0);
    }

    public static boolean setTagFragment(Context context, int tagFragment) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stored as an int under TAG_FRAGMENT.
        editor.putInt(TAG_FRAGMENT, tagFragment);
        return editor.commit();
    }

    public static boolean set5Stars(final Context context, boolean is5StarsMp3) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_5STARS, is5StarsMp3);
        return editor.commit();
    }

    public static boolean is5Stars(final Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        // Reads false until set5Stars stores true.
        return settings.getBoolean(IS_5STARS, false);
    }

    public static int getNumLaunch(final Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        // Starts at 0; callers that count launches read this, add to it, and write it back with
        // setNumLaunch.
        return settings.getInt(NUM_LAUNCH, 0);
    }

    public static boolean setNumLaunch(Context context, int numOfLaunch) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(NUM_LAUNCH, numOfLaunch);
        return editor.commit();
    }

    // showMessageToAPP
    public static boolean setShowMessageToApp(Context context, boolean showMessage) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Same literal key as getShowMessageToApp below; both must change together.
        editor.putBoolean("showMessageToAPP", showMessage);
        return editor.commit();
    }

    // showMessageToAPP
    public static boolean getShowMessageToApp(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        // Off by default until setShowMessageToApp stores true.
        return settings.getBoolean("showMessageToAPP", false);
    }

    // StartAppID
    public static String getStartAppId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        // Returns null when the entry has never been stored.
        return settings.getString("StartAppID", null);
    }

    // StartAppID_IsUse
    public static boolean isStartAppIdUsed(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        // Reads false when the flag has never been stored.
        return settings.getBoolean("StartAppID_IsUse", false);
    }

    // setNumberOfExistsDownload
    public static boolean setNumberOfExistsDownload(Context context, int number) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The key's spelling must stay exactly as written, matching the getter, or earlier stored
        // counts will no longer be found.
        editor.putInt("NeumberOfExistsDownload", number);
        return editor.commit();
    }

    // getNumberOfExistsDownload
    public static int getNumberOfExistsDownload(final Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                APP_SHARED_PREFS, Context.MODE_PRIVATE);
        // Reads 10 when no count has been stored yet.
        return settings.getInt("NeumberOfExistsDownload", 10);
    }
}
