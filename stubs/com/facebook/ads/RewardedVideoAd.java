// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): rewarded video that loads from a bid payload and reports impression, completion and close on show.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads from any non-empty payload with no network request; show plays nothing, and the ad never
 * expires, so only show invalidates it.
 */
public class RewardedVideoAd implements Ad {
    private final String placementId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) { this.listener = listener; }

    public void loadAdFromBid(String payload) {
        boolean ok = payload != null && !payload.isEmpty()
                && placementId != null && !placementId.isEmpty();
        main.post(() -> {
            loaded = ok;
            if (ok) shown = false;
            if (listener == null) return;
            if (ok) listener.onAdLoaded(this);
            else listener.onError(this, new AdError(1001, "No fill"));
        });
    }

    public boolean isAdLoaded() { return loaded; }

    public boolean isAdInvalidated() { return shown; }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        shown = true;
        main.post(() -> {
            if (listener == null) return;
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
        return true;
    }
}
