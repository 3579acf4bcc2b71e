// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): banner view that fills from a bid payload and reports clicks/impressions.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Fills from any non-empty payload and placement id with no network request, and shows a text
 * label in place of a creative.
 */
public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean impressionLogged;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(v -> {
            if (loaded && listener != null) listener.onAdClicked(this);
        });
    }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAdFromBid(String payload) {
        boolean ok = payload != null && !payload.isEmpty()
                && placementId != null && !placementId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                loaded = true;
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText("Ad " + placementId);
                addView(text);
                if (listener != null) listener.onAdLoaded(this);
                if (isAttachedToWindow()) logImpression();
            } else if (listener != null) {
                listener.onError(this, new AdError(1001, "No fill"));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) logImpression();
    }

    private void logImpression() {
        if (impressionLogged) return;
        impressionLogged = true;
        if (listener != null) listener.onLoggingImpression(this);
    }
}
