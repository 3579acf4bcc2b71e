// Stand-in for the DuApps ad SDK (com.duapps.ad): a full-screen ad that loads by placement id and reports show/dismiss.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads with no network request, and show puts nothing on screen, posting presented and then
 * dismissed on the main looper.
 */
public class InterstitialAd {
    private final Context context;
    private final int pid;
    private InterstitialListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, int pid) {
        this.context = context;
        this.pid = pid;
    }

    public void setInterstitialListener(InterstitialListener l) {
        this.listener = l;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (pid <= 0) {
                if (listener != null) listener.onAdFail(1001);
                return;
            }
            loaded = true;
            if (listener != null) listener.onAdReceive();
        });
    }

    public boolean isReadyToShow() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdPresent();
                listener.onAdDismissed();
            }
        });
    }
}
