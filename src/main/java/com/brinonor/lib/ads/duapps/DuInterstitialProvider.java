/*
 * Adapts the SDK interstitial to the AdConfigItem contract as one shared instance. load stores the
 * ad, marks the load as started and requests it. The SDK object is built once from the first ad id
 * and reused for later requests. reload gives one further request after a failure; a second
 * failure clears loading.
 */
package com.brinonor.lib.ads.duapps;

import com.brinonor.lib.ads.model.AdBase;
import com.brinonor.lib.nads.adapter.AdConfigItem;
import com.brinonor.lib.plugin.AppContext;
import com.brinonor.lib.utils.AdLog;
import com.duapps.ad.InterstitialAd;

/**
 * Singleton over the DuApps SDK interstitial.
 */
public class DuInterstitialProvider extends AdConfigItem {
    private static final DuInterstitialProvider instance = new DuInterstitialProvider();
    private InterstitialAd interstitialAd;
    private int retries;

    public static DuInterstitialProvider getInstance() {
        return instance;
    }

    private DuInterstitialProvider() {
    }

    @Override
    public void load(AdBase adData) {
        // A load that brings a new ad is ignored while one is running; load(null) passes through
        // and restarts the request with the stored ad.
        if (loading && adData != null) {
            return;
        }
        super.load(adData);
        if (canLoad()) {
            // Each fresh load resets the counter, so reload allows exactly one more request.
            retries = 0;
            requestAd();
        }
    }

    /** After a failed load, asks the SDK once more; a second failure ends the load. */
    void reload() {
        // retries starts at 0: the first call sees 0 < 1, requests again and moves the count to 1;
        // the second call sees 1 and stops loading.
        if (retries++ < 1) {
            requestAd();
        } else {
            loading = false;
        }
    }

    private void requestAd() {
        try {
            // The SDK id is the part after the first "_", or the whole id without one.
            if (interstitialAd == null) {
                int pid = Integer.parseInt(adData.adId.substring(adData.adId.indexOf("_") + 1));
                // Built only once, so a later ad id with a different number still loads the first
                // placement.
                interstitialAd = new InterstitialAd(AppContext.context, pid);
                interstitialAd.setInterstitialListener(new InterstitialAdListener(this));
            }
            loading = true;
            interstitialAd.load();
            listener.onAdStartLoad(adData);
        } catch (Exception e) {
            loading = false;
            AdLog.printException(e);
        }
    }

    @Override
    public boolean isReady() {
        return loaded && interstitialAd != null && interstitialAd.isReadyToShow();
    }

    @Override
    public void show(String page) {
        if (isReady()) {
            // The page is stored on the shared ad data before the show, so every listener that
            // receives adData sees it.
            adData.page = page;
            interstitialAd.show();
        }
    }

    @Override
    public String getPlatformName() {
        return "duapps";
    }
}
