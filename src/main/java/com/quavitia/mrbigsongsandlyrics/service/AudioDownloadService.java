package com.quavitia.mrbigsongsandlyrics.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.quavitia.mrbigsongsandlyrics.IntentKeys;
import com.quavitia.mrbigsongsandlyrics.R;
import com.quavitia.mrbigsongsandlyrics.activities.DownloadProgressActivity;
import com.quavitia.mrbigsongsandlyrics.database.TrackDatabase;
import com.quavitia.mrbigsongsandlyrics.model.SongItem;
import com.quavitia.mrbigsongsandlyrics.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.UUID;
import java.util.Vector;

/**
 * onStartCommand runs on the main thread and records queue and cancel state at once, while
 * onHandleIntent downloads one track at a time on a worker thread. A cancel takes effect because
 * the download loop rereads cancelledTracks. Both threads share the lists, so they are Vectors, and
 * only the worker sets currentTrack.
 */
public class AudioDownloadService extends IntentService {
	private Vector<SongItem> cancelledTracks = new Vector<SongItem>();
	private Vector<SongItem> pendingTracks = new Vector<SongItem>();
	SongItem currentTrack;
	NotificationCompat.Builder notificationBuilder;
	NotificationManager notificationManager;
	InputStream inputStream;
	OutputStream outputStream;
	Intent intent;
	String filePath;
	int progress = 0;

	/**
	 * get the index of a search result by url
	 * @param list ArrayList of search results
	 * @param url track mp3 url
	 * @return position of the track item in the list
	 */
	private int indexOfUrl(Vector<SongItem> list, String url) {
		// Stays -1 when no item's URL matches, ignoring case.
		int index = -1;
		synchronized (list) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getUrl().equalsIgnoreCase(url)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}
	
	private void broadcastQueue() {
		// Every broadcast uses this action, and receivers tell updates apart by their extras:
		// ERROR_DOWNLOAD 0 means done, 2 failed and 3 cancelled.
		Intent intent = new Intent("com.quavitia.mrbigsongsandlyrics.service.AudioDownloadService");
		intent.putExtra("Data_Mp3_Track", new ArrayList<SongItem>(pendingTracks));
		sendBroadcast(intent);
		Log.i("GET", "GETUPDATE");
	}

	public AudioDownloadService() {
		super("");
	}

	public AudioDownloadService(String name) {
		super(name);
	}
	
	/**
	 * download track mp3 file to external storage if valid network is present
	 * @param track Track item to be downloaded
	 */
	private void downloadTrack(SongItem track) {
		// Without a network nothing is broadcast and the track stays in pendingTracks.
		if (AppUtils.isNetworkAvailable(this)) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationBuilder = new NotificationCompat.Builder(this);

			intent = new Intent(this, DownloadProgressActivity.class);
			PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

			notificationBuilder.setContentTitle("Download " + (track.getTitle()))
					.setContentText(getResources().getString(R.string.download_in_progress))
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentIntent(pIntent);
			notificationBuilder.setProgress(0, 0, true);

			// All updates share id 11556, so each one replaces the last, and the bar stays
			// indeterminate until the first chunk arrives.
			notificationManager.notify(11556, notificationBuilder.build());
			// A failure deletes only this track's own file.
			filePath = null;
			try {
				URL url = new URL(track.getUrl());
				URLConnection connection = url.openConnection();
				connection.connect();
				int lengthOfFile = connection.getContentLength();

				// On failure this ends in the catch below as error 2.
				if (!AppUtils.createFolder(getResources().getString(R.string.download_folder))) {
					throw new IOException("download folder not created");
				}
				// download the file
				inputStream = new BufferedInputStream(url.openStream(), 8192);
				// A random UUID name keeps downloads from colliding, and the file gets no
				// extension.
				filePath = Environment.getExternalStorageDirectory() + "/"
						+ getResources().getString(R.string.download_folder) + "/"
						+ UUID.randomUUID().toString();
				Log.i("tess", filePath);
				// Output stream
				outputStream = new FileOutputStream(filePath);
				byte data[] = new byte[1024];
				long total = 0;
				int count = 0;
				while ((count = inputStream.read(data)) != -1) {
					// This is checked once per 1024-byte chunk, matching by URL, so a cancel stops
					// the track mid-download.
					if (indexOfUrl(cancelledTracks, track.getUrl()) >= 0) {
						notificationBuilder.setContentText(
								getResources().getString(R.string.download_cancel));
						notificationManager.cancel(11556);
						// download cancelled
						outputStream.flush();
						outputStream.close();
						inputStream.close();
						pendingTracks.remove(track);
						broadcastQueue();
						intent = new Intent(
								"com.quavitia.mrbigsongsandlyrics.service.AudioDownloadService");
						intent.putExtra("ERROR_DOWNLOAD", 3);
						intent.putExtra("DOWNLOAD_PATH",
								track.getUrl());
						intent.putExtra("PERCENT_KEY", 0);
						sendBroadcast(intent);
						try {
							new File(filePath).delete();
						} catch (Exception e) {
						}
						return;
					}
					total += count;
					// Progress is a percent of the reported length; with no length (-1) it stays 0.
					progress = lengthOfFile > 0 ? (int) (total * 100 / lengthOfFile) : 0;

					outputStream.write(data, 0, count);
					notificationBuilder.setContentText(progress + " %");
					notificationBuilder.setProgress(100, progress, false);
					notificationManager.notify(
							11556,
							notificationBuilder.build());

					intent = new Intent(
							"com.quavitia.mrbigsongsandlyrics.service.AudioDownloadService");
					intent.putExtra("DOWNLOAD_PATH",
							track.getUrl());
					intent.putExtra("PERCENT_KEY", progress);
					sendBroadcast(intent);
				}
				notificationBuilder
						.setContentText(getResources().getString(
								R.string.download_ok));
				notificationManager
						.cancel(11556);
				
				//close streams
				outputStream.flush();
				outputStream.close();
				inputStream.close();
				
				//remove from Queue
				pendingTracks.remove(track);

				//set path, save to db
				track.setPath(filePath);
				// The path is set before addTrack so the stored row points at the file.
				TrackDatabase db = new TrackDatabase(this);
				db.open();
				db.addTrack(track);
				db.close();
				
				intent = new Intent(
						"com.quavitia.mrbigsongsandlyrics.service.AudioDownloadService");
				intent.putExtra("ERROR_DOWNLOAD", 0);
				intent.putExtra("COMPLETE_ID", track.getId());
				track.setPath(filePath);
				sendBroadcast(intent);
				
				broadcastQueue();

			} catch (Exception e) { // unknown error				
				// Any failure, such as a bad URL or an I/O error, reports error 2, closes the streams
				// and tries to delete the partial file, ignoring close and deletion errors.
				e.printStackTrace();
				Log.e("DOWNLOAD ERROR", "download error");
				notificationManager.cancel(11556);
				intent = new Intent(
						"com.quavitia.mrbigsongsandlyrics.service.AudioDownloadService");
				intent.putExtra("DOWNLOAD_PATH", track.getUrl());
				intent.putExtra("ERROR_DOWNLOAD", 2);
				// remove from queue
				pendingTracks.remove(track);

				sendBroadcast(intent);
				try {
					inputStream.close();
					outputStream.close();
				} catch (Exception ex) {
				}
				// delete the partial file
				try {
					new File(filePath).delete();
				} catch (Exception ex) {
				}

			}
		}
	}
	
	/* 
	 * called on thread
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent.hasExtra(IntentKeys.TRACK_KEY)) {
			currentTrack = (SongItem) intent.getSerializableExtra(IntentKeys.TRACK_KEY);
			if (indexOfUrl(cancelledTracks, currentTrack.getUrl()) < 0) {
				TrackDatabase db = new TrackDatabase(this);
				db.open();
				// An already downloaded track is marked cancelled and dropped from pendingTracks
				// without a queue broadcast.
				boolean exists = db.containsTrack(currentTrack.getId());
				db.close();
				if (!exists) {
					downloadTrack(currentTrack);
				} else {
					// Track Previously Downloaded
					cancelledTracks.add(currentTrack);
					pendingTracks.remove(currentTrack);
				}
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// check if cancel request
		String id = intent.getExtras().getString("STOP_ID_KEY");
		// A cancel needs both extras, and the track goes to cancelledTracks so the running loop
		// stops at its next chunk.
		if ((intent.hasExtra("STOP_ID_KEY"))&&(intent.hasExtra("Data_Mp3_Track"))) {
			Log.i("CANCEL", id + "");
			SongItem cancelledTrack = (SongItem) intent
					.getSerializableExtra("Data_Mp3_Track");
			cancelledTracks.add(cancelledTrack);
			
			int position = intent.getExtras().getInt("STOP_ID_KEY");
			// remove(int) removes by position, so STOP_ID_KEY is used as an index into
			// pendingTracks.
			pendingTracks.remove(position);
			broadcastQueue();
		}
		// the downloaded track Item
		if (intent.hasExtra(IntentKeys.TRACK_KEY)) {
			SongItem currentTrack = (SongItem) intent
					.getSerializableExtra(IntentKeys.TRACK_KEY);
			// A track queued again is no longer cancelled.
			int cancelled;
			while ((cancelled = indexOfUrl(cancelledTracks, currentTrack.getUrl())) >= 0) {
				cancelledTracks.remove(cancelled);
			}
			// Queuing is deduplicated by URL, so repeated requests for one track add it once.
			if (indexOfUrl(pendingTracks, currentTrack.getUrl()) < 0) {
				pendingTracks.add(currentTrack);
			}
			Log.i("ADDED", currentTrack.getTitle() + "");
		}

		// resend intents
		if (intent.hasExtra("Data_Mp3_Track")) {
			// send percent
			intent = new Intent(
					"com.quavitia.mrbigsongsandlyrics.service.AudioDownloadService");
			intent.putExtra("DOWNLOAD_PATH",
					currentTrack.getUrl());
			intent.putExtra("PERCENT_KEY", progress);
			sendBroadcast(intent);
			broadcastQueue();
		}
		// When Data_Mp3_Track was present, intent now refers to the broadcast built above, and
		// that is what gets queued for onHandleIntent.
		return super.onStartCommand(intent, flags, startId);
	}

}
