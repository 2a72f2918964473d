/*
 * Binds a list of SongItem objects to rows of the given layout, which must contain a title view
 * and a download view.
 */
package com.quavitia.mrbigsongsandlyrics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavitia.mrbigsongsandlyrics.R;
import com.quavitia.mrbigsongsandlyrics.model.SongItem;

import java.util.ArrayList;

/**
 * Song rows: the title and a Download button that hands its row's SongItem, as its tag, to
 * onDownload. The button is gone when onDownload is null.
 */
public class SongListAdapter extends ArrayAdapter<SongItem> {
    private final int layout;
    private final View.OnClickListener onDownload;

    public SongListAdapter(Context context, int layout, ArrayList<SongItem> songs,
                           View.OnClickListener onDownload) {
        super(context, layout, songs);
        this.layout = layout;
        this.onDownload = onDownload;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every field below is set again for the current
        // position.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        ((TextView) row.findViewById(R.id.title)).setText(getItem(position).getTitle());
        View download = row.findViewById(R.id.download);
        // The tag is rewritten on every bind, so a recycled button always carries the song now
        // shown in its row.
        download.setTag(getItem(position));
        download.setOnClickListener(onDownload);
        // With a null listener the button is hidden rather than left without an action.
        download.setVisibility(onDownload == null ? View.GONE : View.VISIBLE);
        return row;
    }
}
