// Stand-in for the Mnt (Batmobi) ad SDK (com.mnt): SDK entry point; init remembers key and config, load answers on the main looper.
package com.mnt;

import android.os.Handler;
import android.os.Looper;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class MntLib {
    static final int ERROR_NOT_INITIALIZED = 1;
    static final int ERROR_BAD_PLACEMENT = 2;
    static final int ERROR_BAD_TYPE = 3;

    private static String appKey;
    private static int adsNum = 1;

    private MntLib() {
    }

    public static void init(Context context, String key, MntAdConfig config) {
        if (key == null || key.isEmpty()) throw new IllegalArgumentException("appKey is empty");
        appKey = key;
        adsNum = config != null && config.adsNum > 0 ? config.adsNum : 1;
    }

    public static void load(MntBuild build) {
        new Handler(Looper.getMainLooper()).post(() -> deliver(build));
    }

    private static void deliver(MntBuild build) {
        IAdListener listener = build.listener;
        if (listener == null) return;
        String placement = build.placementId;
        if (appKey == null) {
            listener.onAdError(new AdError(ERROR_NOT_INITIALIZED));
        } else if (placement == null || placement.isEmpty()) {
            listener.onAdError(new AdError(ERROR_BAD_PLACEMENT));
        } else if (placement.equals("0") || placement.endsWith("_0")) {
            listener.onAdLoadFinish(null);
        } else if (build.adType == MntAdType.TYPE_BANNER) {
            listener.onAdLoadFinish(new MntBanner(build.context, placement));
        } else if (build.adType == MntAdType.TYPE_INTERSTITIAL) {
            listener.onAdLoadFinish(new MntInterstitial(listener));
        } else if (build.adType == MntAdType.TYPE_NATIVE) {
            List<Ad> ads = new ArrayList<>();
            for (int i = 0; i < adsNum; i++) ads.add(new Ad(placement, i));
            listener.onAdLoadFinish(new MntNative(ads, listener));
        } else {
            listener.onAdError(new AdError(ERROR_BAD_TYPE));
        }
    }
}
