// Stand-in for the DuApps ad SDK (com.duapps.ad.video): a video ad that loads by placement id and "plays" through its listener.
package com.duapps.ad.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.AdError;

/**
 * Becomes playable on the main looper with no download, and playAd plays no video, reporting
 * start, completed end and close at once.
 */
public class DuVideoAd {
    private final int pid;
    private DuVideoAdListener listener;
    private boolean playable;

    DuVideoAd(int pid) {
        this.pid = pid;
    }

    public void setListener(DuVideoAdListener l) {
        this.listener = l;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (pid <= 0) {
                if (listener != null) listener.onAdError(new AdError(1001, "no fill"));
                return;
            }
            playable = true;
            if (listener != null) listener.onAdPlayable();
        });
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd(Context context) {
        if (!playable) return;
        playable = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdStart();
                listener.onAdEnd(true);
                listener.onAdClose();
            }
        });
    }
}
