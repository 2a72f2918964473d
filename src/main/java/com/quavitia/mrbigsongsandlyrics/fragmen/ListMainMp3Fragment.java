/*
 * Shows a list of songs, filling it from a locally stored copy of the server's song list and
 * fetching that copy from the server when none is stored. onCreateView builds the views and the
 * loading/error state, then either starts LoadSongsTask on the stored entry or calls
 * loadSongsFromServer. The server path reads a category id from the stored settings entry and
 * posts it with a hash of the app signature. It saves a long enough response under the same key
 * and then runs LoadSongsTask, so both paths end in the same parse-and-bind step. A floating
 * button opens a search dialog that hands the query to the search activity.
 */
package com.quavitia.mrbigsongsandlyrics.fragmen;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quavitia.mrbigsongsandlyrics.R;
import com.quavitia.mrbigsongsandlyrics.adapter.SongListAdapter;
import com.quavitia.mrbigsongsandlyrics.activities.ActivityMp3Search;
import com.quavitia.mrbigsongsandlyrics.activities.MainActivity;
import com.quavitia.mrbigsongsandlyrics.api.ApiService;
import com.quavitia.mrbigsongsandlyrics.helper.SearchQueryEncoder;
import com.quavitia.mrbigsongsandlyrics.helper.SignatureHasher;
import com.quavitia.mrbigsongsandlyrics.helper.SongCatalog;
import com.quavitia.mrbigsongsandlyrics.data.LocalDataStore;
import com.quavitia.mrbigsongsandlyrics.ui.LoadingStateView;
import com.quavitia.mrbigsongsandlyrics.model.SongItem;
import com.quavitia.mrbigsongsandlyrics.prefs.AppPrefs;
import com.quavitia.mrbigsongsandlyrics.util.PackageVerifier;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings({"unchecked", "rawtypes"})
public class ListMainMp3Fragment extends Fragment {
    // Assigned only when PackageVerifier accepts the package; otherwise it stays null.
    ListView listView;
    // Written by LoadSongsTask on its background thread and read on the UI thread in
    // onPostExecute; a null or empty list leads to the error text.
    ArrayList<SongItem> songs;
    RelativeLayout footer;
    private FragmentActivity activity;
    // Created lazily by whichever path needs it first, then reused; each use opens it, reads or
    // saves, and closes it again.
    private LocalDataStore dataStore;
    private LoadingStateView loadingView;

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host is not a FragmentActivity; the stored
        // reference serves as the Context for the store, parsers and server URL.
        this.activity = (FragmentActivity) activity;
        super.onAttach(this.activity);
    }

    // Runs in order onPreExecute (show loading), doInBackground (read and parse the cache off the
    // UI thread), then onPostExecute (bind or show the error), the last two on the UI thread.
    private class LoadSongsTask extends AsyncTask<String, String, String> {
        protected String loadCachedSongs(String... params) {
            if (dataStore == null)
                dataStore = new LocalDataStore(activity);
            dataStore.open();
            String songJson = dataStore.read("ListMainMp3Fragment");
            dataStore.close();
            // When no entry is stored, songs is left as it was, so a list parsed earlier would
            // still be shown.
            if (songJson != null) {
                songs = new SongCatalog(activity).parseSongs(songJson);
            }
            return "Executed";
        }

        protected void showSongsOrError(String result) {
            loadingView.hide();
            // A null list or one with zero items shows the error text, whose click handler retries
            // the server fetch.
            if (songs != null && songs.size() > 0) {
                // Bind cached songs to the list.
                SongListAdapter adapter = new SongListAdapter(activity,
                        R.layout.lsv_item_model, songs, null);
                listView.setAdapter(adapter);
            } else {
                loadingView.showError("Failed get Songs..!!\r\nClick for Reload.");
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            return loadCachedSongs(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            showSongsOrError(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.showLoading();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (activity != null) {
            // Keeps the soft keyboard hidden while this list is on screen.
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        View view = inflater.inflate(R.layout.listview_container_main_mp3,
                container, false);
        if (new PackageVerifier(activity).isPackageValid())
            listView = (ListView) view.findViewById(R.id.list);

    /* let's add in our loading views */
        RelativeLayout rel_custom = (RelativeLayout) view
                .findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loading_bar = (AVLoadingIndicatorView) view
                .findViewById(R.id.loading_bar);

        TextView textInfo = (TextView) view.findViewById(R.id.textInfo);
        // The error text is also the retry button: tapping it always refetches from the server,
        // not from the cache.
        textInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSongsFromServer();
            }
        });

        // Must be built before either load path starts, since both call showLoading, hide and
        // showError on it.
        this.loadingView = new LoadingStateView(getActivity(), rel_custom,
                loading_bar, textInfo);

        footer = (RelativeLayout) view.findViewById(R.id.footer);
        footer.setVisibility(View.GONE);

        setupSearchButton(view);

        // Check the stored entry for the song list.
        boolean listMainMp3Exists = false;
        // A separate local store is used just for this existence check; the dataStore field is
        // left for the load paths.
        LocalDataStore store = new LocalDataStore(getActivity());
        store.open();
        listMainMp3Exists = store.exists("ListMainMp3Fragment");
        store.close();

        // The entry's presence alone picks the path: a stored but unparseable list is not
        // refetched here and falls to the error text instead.
        if (!listMainMp3Exists) {
            // Fetch the song list from the server.
            loadSongsFromServer();
        } else {
            // Load the stored song list.
            new LoadSongsTask().execute("");
        }
        return view;
    }

    /**
     * Initiates a call to the server to fetch the latest list of songs.
     */
    private void loadSongsFromServer() {
        loadingView.showLoading();
        final String packageName = activity.getPackageName();
        String signature = null;
        SignatureHasher signaturehasher = new SignatureHasher();
        try {
            // If hashing fails, the exception is only printed and signature stays null, yet the
            // request is still sent with a null cat_ext.
            signature = SignatureHasher.encode(signaturehasher
                    .getSignature(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dataStore == null)
            dataStore = new LocalDataStore(activity);
        dataStore.open();
        String settingsJson = dataStore
                .read("DataBaseSettingApp");
        dataStore.close();

        // The category id comes from the stored settings entry; if it can't be parsed, no request
        // is made.
        String catId = new SongCatalog(activity).parseCatId(settingsJson);
        // With no cat id, no request is sent and the error text offers a reload.
        if (catId != null) {

            HashMap rdata = new HashMap();
            rdata.put("cat_id", catId);
            rdata.put("cat_ext", signature);
            // request API
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(
                            activity.getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create()).build();

            // A new Retrofit instance is built on each call, using the server_url string resource
            // as the base URL and Gson for conversion.
            ApiService apiService = retrofit.create(ApiService.class);

            Call<ResponseBody> call = apiService.fetchApi(rdata);
            // enqueue runs the request off the UI thread; Retrofit delivers these callbacks on the
            // Android main thread, so they may touch the views directly.
            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    loadingView.showError("Failed get Songs..!!\r\nClick for Reload.");
                }

                @Override
                public void onResponse(Call<ResponseBody> call,
                                       Response<ResponseBody> response) {

                    loadingView.hide();

                    try {
                        // Retrofit gives a null body for non-2xx responses; the resulting
                        // exception is caught below, which shows the error text.
                        String results = response.body().string();
                        if (dataStore == null) {
                            dataStore = new LocalDataStore(activity);
                        }
                        dataStore.open();

                        // Only bodies longer than 25 characters replace the stored list; a
                        // 20-character body is dropped, and the older stored copy, if any, is
                        // shown instead.
                        if (results != null && results.length() > 25) {
                            AppPrefs.setLoadingMp3Saved(getActivity(), false);
                            dataStore.save("ListMainMp3Fragment", results);
                        }

                        dataStore.close();

                        // Runs even when nothing was saved, so the list always comes from whatever
                        // the store now holds.
                        new LoadSongsTask().execute("");

                    } catch (Exception e) {
                        e.printStackTrace();
                        dataStore.close();
                        loadingView.showError("Failed get Songs..!!\r\nClick for Reload.");
                    }

                }
            });

        } else {
            loadingView.showError("Failed get Songs..!!\r\nClick for Reload.");
        }
    }

    private void setupSearchButton(View view) {
        FloatingActionButton myFAB = (FloatingActionButton) view.findViewById(R.id.mySearch);
        myFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(getActivity())
                        .title("Search Song")
                        .iconRes(R.drawable.ic_search)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .titleColorRes(R.color.white)
                        .contentColorRes(R.color.white)
                        .dividerColorRes(R.color.orange)
                        .widgetColorRes(R.color.orange)
                        .backgroundColorRes(R.color.blue)
                        .input("Name Song", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Lowercasing makes "Hello" and "hello" the same query; the extra
                                // carries the encoded term at index 0 and the lowercased term at
                                // index 1.
                                String searchTerm = input.toString().toLowerCase();
                                String[] key = new String[]{SearchQueryEncoder
                                        .encode(searchTerm), searchTerm};

                                Intent intent = new Intent(
                                        getActivity(), ActivityMp3Search.class);
                                intent.putExtra("key", key);
                                // Opened through the static MainActivity.instance rather than this
                                // fragment's own startActivity.
                                MainActivity.instance.openActivity(intent);

                            }
                        }).show();
            }
        });
    }

}
