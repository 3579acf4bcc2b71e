// Stand-in for the DuApps ad SDK (com.duapps.ad): loads a native ad built from the placement id and caches it.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.entity.strategy.NativeAd;

/**
 * Fills a native ad on the main looper from the placement id alone, with no network request; a pid
 * of zero or less fails with code 1001.
 */
public class DuNativeAd {
    private static int counter;

    private final Context context;
    private final int pid;
    private DuAdListener listener;
    private DuAdDataCallBack callBack;
    private NativeAd cached;
    private boolean loaded;

    public DuNativeAd(Context context, int pid) {
        this.context = context;
        this.pid = pid;
    }

    public void setMobulaAdListener(DuAdListener l) {
        this.listener = l;
    }

    public void setMobulaAdListener(DuAdDataCallBack cb) {
        this.callBack = cb;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (pid <= 0) {
                AdError error = new AdError(1001, "no fill");
                if (listener != null) listener.onError(this, error);
                if (callBack != null) callBack.onAdError(error);
                return;
            }
            NativeAd ad = new NativeAd(pid, ++counter);
            cached = ad;
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
            if (callBack != null) callBack.onAdLoaded(ad);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isHasCached() {
        return cached != null;
    }

    public NativeAd getCacheAd() {
        NativeAd ad = cached;
        cached = null;
        loaded = false;
        return ad;
    }
}
