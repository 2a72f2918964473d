/*
 * Shows the service's download queue as text rows of title and percent, and lets a tap cancel one
 * download. While the screen is resumed, a receiver listens for the service's broadcast action.
 * Each broadcast may replace the queue, update one percent or report an outcome, and then all rows
 * are rebuilt. onResume registers the receiver before asking the service to resend, so the reply
 * is not missed; onPause unregisters it.
 */
package com.quavitia.mrbigsongsandlyrics.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.quavitia.mrbigsongsandlyrics.R;
import com.quavitia.mrbigsongsandlyrics.model.SongItem;
import com.quavitia.mrbigsongsandlyrics.service.AudioDownloadService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The download queue with each track's percent, from AudioDownloadService's broadcasts; a tap on a
 * row cancels that download.
 */
@SuppressWarnings("unchecked")
public class DownloadProgressActivity extends Activity {
    /**
     * This must match the action the service broadcasts with, since the receiver is registered for
     * this action alone.
     */
    private static final String ACTION = "com.quavitia.mrbigsongsandlyrics.service.AudioDownloadService";
    private ArrayList<SongItem> queue = new ArrayList<SongItem>();
    /**
     * Percents are keyed by the DOWNLOAD_PATH extra, while rows look them up by each track's URL.
     * A track with no entry shows 0 %.
     */
    private final HashMap<String, Integer> percents = new HashMap<String, Integer>();
    private ArrayAdapter<String> adapter;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("Data_Mp3_Track"))
                queue = (ArrayList<SongItem>) intent.getSerializableExtra("Data_Mp3_Track");
            if (intent.hasExtra("PERCENT_KEY"))
                percents.put(intent.getStringExtra("DOWNLOAD_PATH"),
                        intent.getIntExtra("PERCENT_KEY", 0));
            // A value of -1 means the broadcast carries no outcome. 0 shows the success text, 3
            // shows the cancel text, and any other value shows "Download failed".
            int error = intent.getIntExtra("ERROR_DOWNLOAD", -1);
            if (error >= 0) {
                Toast.makeText(DownloadProgressActivity.this, error == 0
                        ? getString(R.string.download_ok) : error == 3
                        ? getString(R.string.download_cancel) : "Download failed",
                        Toast.LENGTH_SHORT).show();
            }
            // Rows are rebuilt from the queue in order, so a row's position equals the queue index
            // the click handler uses.
            adapter.clear();
            for (SongItem track : queue) {
                Integer percent = percents.get(track.getUrl());
                adapter.add(track.getTitle() + "  " + (percent == null ? 0 : percent) + " %");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DownloadProgressActivity.this, AudioDownloadService.class);
                // The service receives both the row position and that row's SongItem.
                intent.putExtra("STOP_ID_KEY", position);
                intent.putExtra("Data_Mp3_Track", queue.get(position));
                startService(intent);
            }
        });
        setContentView(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered before the resend request below, so the service's reply
        // reaches it.
        registerReceiver(receiver, new IntentFilter(ACTION));
        // Asks the service to send its queue and percent again.
        Intent intent = new Intent(this, AudioDownloadService.class);
        intent.putExtra("Data_Mp3_Track", queue);
        startService(intent);
    }

    @Override
    protected void onPause() {
        // Every pause unregisters the receiver that onResume registered, so a paused screen gets
        // no broadcasts.
        unregisterReceiver(receiver);
        super.onPause();
    }
}
