/*
 * Runs one server search for a term passed in by intent and shows the matching songs. onCreate
 * makes the info text the reload control and starts search. search shows the loading state and
 * requests the search URL through Retrofit. Its callback either fills the list or calls showError.
 * The list adapter gets a click listener that sends the tapped row's SongItem to
 * AudioDownloadService. Each tap on the info text repeats the whole request and replaces the
 * adapter.
 */
package com.quavitia.mrbigsongsandlyrics.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.mrbigsongsandlyrics.IntentKeys;
import com.quavitia.mrbigsongsandlyrics.R;
import com.quavitia.mrbigsongsandlyrics.adapter.SongListAdapter;
import com.quavitia.mrbigsongsandlyrics.api.ApiService;
import com.quavitia.mrbigsongsandlyrics.helper.SongCatalog;
import com.quavitia.mrbigsongsandlyrics.model.SongItem;
import com.quavitia.mrbigsongsandlyrics.service.AudioDownloadService;
import com.quavitia.mrbigsongsandlyrics.ui.LoadingStateView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the server's songs for the term in "key" (encoded term, plain term); a row's Download
 * button queues that song in AudioDownloadService.
 */
public class ActivityMp3Search extends Activity {
    /**
     * Holds two entries: index 0 goes into the query URL and index 1 into the error text. For the
     * typed term "On The", the test passes {"on+the", "on the"}.
     */
    private String[] key;
    private ListView listView;
    private LoadingStateView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_container_main_mp3);
        key = getIntent().getStringArrayExtra("key");
        findViewById(R.id.mySearch).setVisibility(View.GONE);
        findViewById(R.id.footer).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.list);
        TextView textInfo = (TextView) findViewById(R.id.textInfo);
        // The info text acts as the reload control, since showError writes the reload prompt into
        // it.
        textInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });
        // This is built before the first search, because search calls showLoading at once.
        loadingView = new LoadingStateView(this, (RelativeLayout) findViewById(R.id.rel_custom),
                (AVLoadingIndicatorView) findViewById(R.id.loading_bar), textInfo);
        search();
    }

    private void search() {
        loadingView.showLoading();
        String serverUrl = getResources().getString(R.string.server_url);
        // A new Retrofit client is built on every search, including each reload.
        ApiService apiService = new Retrofit.Builder().baseUrl(serverUrl)
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(ApiService.class);
        apiService.fetchSearchUrl(serverUrl + "api_search.php?q=" + key[0])
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Any failure while reading or parsing leaves songs null and ends in
                        // showError. That includes a null body from a non-success response.
                        ArrayList<SongItem> songs = null;
                        try {
                            songs = new SongCatalog(ActivityMp3Search.this)
                                    .parseSongs(response.body().string());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An empty JSON array gives an empty list, which is handled like a failed
                        // request.
                        if (songs == null || songs.isEmpty()) {
                            showError();
                            return;
                        }
                        loadingView.hide();
                        listView.setAdapter(new SongListAdapter(ActivityMp3Search.this,
                                R.layout.lsv_item_model, songs, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(ActivityMp3Search.this,
                                        AudioDownloadService.class);
                                // The adapter stored the row's SongItem as the button's tag, so
                                // view.getTag() is the song of the tapped row.
                                intent.putExtra(IntentKeys.TRACK_KEY, (SongItem) view.getTag());
                                startService(intent);
                            }
                        }));
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        showError();
                    }
                });
    }

    private void showError() {
        loadingView.showError("No songs found for \"" + key[1] + "\"\r\nClick for Reload.");
    }
}
