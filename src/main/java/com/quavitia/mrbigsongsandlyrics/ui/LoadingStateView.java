/*
 * Switches one container among loading, error and hidden states. showLoading shows the indicator
 * and hides the text; showError does the reverse and sets the message; hide removes the whole
 * container.
 */
package com.quavitia.mrbigsongsandlyrics.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * The loading indicator and the error text over a list, in one container.
 */
public class LoadingStateView {
    private final RelativeLayout container;
    private final AVLoadingIndicatorView indicator;
    private final TextView text;

    public LoadingStateView(Context context, RelativeLayout container,
                            AVLoadingIndicatorView indicator, TextView text) {
        this.container = container;
        this.indicator = indicator;
        this.text = text;
    }

    public void showLoading() {
        container.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);
        text.setVisibility(View.GONE);
    }

    public void hide() {
        // The indicator and text keep their last states, because the next show call resets both.
        container.setVisibility(View.GONE);
    }

    public void showError(String message) {
        container.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.GONE);
        text.setText(message);
        text.setVisibility(View.VISIBLE);
    }
}
