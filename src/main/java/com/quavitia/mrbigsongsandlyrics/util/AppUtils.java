package com.quavitia.mrbigsongsandlyrics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.quavitia.mrbigsongsandlyrics.model.SongItem;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {

	/**
	 * Both values are cut to whole seconds before dividing, so 90500 of 181000 ms gives 90/181,
	 * which is 49. A total under 1000 ms makes end zero, and the double division then yields 0 or
	 * Integer.MAX_VALUE instead of throwing.
	 */
	public static int percentOf(long current, long total) {
		long start = (int) (current / 1000);
		long end = (int) (total / 1000);
		return (int) (((double) start / end) * 100);
	}

	/**
	 * get the position of a certain track
	 * in a arraylist of tracks
	 * based on the track id
	 * @param tracks list of tracks
	 * @param track track to search for
	 * @return position of the track, 0 if not found
	 */
	public static int indexOfTrack(ArrayList<SongItem> tracks, SongItem track) {
		// Starting at 0 means a missing track cannot be told apart from a track at position 0.
		int index = 0;
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i).getId() == track.getId()) {
				index = i;
				break;
			}
		}
		return index;
	}

	/***
	 * get human-readable format of track length
	 * @param duration length in milliseconds
	 * @return formatted duration
	 */
	public static String formatDuration(long duration) {
		final StringBuffer sb = new StringBuffer();
		int hours = 0, minutes = 0, seconds = 0;

		// For example, 3725000 ms gives 01:02:05, and under an hour the hours field is left out,
		// as in 02:05.
		hours = (int) (duration / 3600000);
		minutes = (int) ((duration % 3600000) / 60000);
		seconds = (int) ((duration % 3600000) % 60000 / 1000);

		if (hours > 0)
			sb.append(String.format("%02d", hours)).append(":");
		sb.append(String.format("%02d", minutes)).append(":")
				.append(String.format("%02d", seconds));
		return sb.toString();
	}

	public static ArrayList<SongItem> removeNulls(ArrayList<SongItem> list) {
		ArrayList<SongItem> res = new ArrayList<SongItem>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) != null) {
				res.add(list.get(i));
			}
		}
		return res;
	}

	/**
	 * @param c
	 * @return true if any network connection is present
	 */
	public static boolean isNetworkAvailable(Context c) {
		ConnectivityManager connectivityManager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] networkInfo = connectivityManager
					.getAllNetworkInfo();
			if (networkInfo == null)
				return false;
			for (int i = 0; i < networkInfo.length; i++) {
				// Returns on the first connected network of any type.
				if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * create folder at external storage/@param directory if
	 * is not exists, return state
	 * @param directory
	 * @return true if the folder exists or was created
	 */
	public static boolean createFolder(String directory) {
		boolean success = false;
		File folder = new File(Environment.getExternalStorageDirectory() + "/"
				+ directory);
		if (!folder.exists()) {
			// mkdir creates only the last level, so the parent folder must already exist.
			success = folder.mkdir();
		} else {
			success = true;
		}

		return success;
	}

	/**
	 *
	 * @param current percent
	 * @param length total length in milliseconds
	 * @return mills
	 */
	public static int percentToMillis(long current, long length) {
		// This works in whole seconds: 50 percent of 185500 ms gives 185 * 0.5 = 92.5, which is
		// cut to 92, so 92000.
		return ((int) ((int) (length / 1000) * (current / 100.0))) * 1000;
	}


}
