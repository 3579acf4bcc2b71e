// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): full-screen ad that loads from a bid payload and reports a display/dismiss cycle on show.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads from any non-empty payload and placement id with no network request; show opens no screen
 * and posts displayed, impression and dismissed back to back.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) { this.listener = listener; }

    public void loadAdFromBid(String payload) {
        boolean ok = payload != null && !payload.isEmpty()
                && placementId != null && !placementId.isEmpty();
        main.post(() -> {
            loaded = ok;
            if (listener == null) return;
            if (ok) listener.onAdLoaded(this);
            else listener.onError(this, new AdError(1001, "No fill"));
        });
    }

    public boolean isAdLoaded() { return loaded; }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        main.post(() -> {
            if (listener == null) return;
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        });
        return true;
    }
}
