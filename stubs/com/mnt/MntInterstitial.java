// Stand-in for the Mnt (Batmobi) ad SDK (com.mnt): loaded interstitial; show reports shown then closed.
package com.mnt;

import android.os.Handler;
import android.os.Looper;

public class MntInterstitial {
    private final IAdListener listener;
    private boolean destroyed;

    MntInterstitial(IAdListener listener) { this.listener = listener; }

    public void show() {
        if (destroyed) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onAdShowed();
            listener.onAdClosed();
        });
    }

    public void onDestory() { destroyed = true; }
}
