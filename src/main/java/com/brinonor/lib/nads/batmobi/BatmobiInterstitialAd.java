/*
 * Singleton interstitial adapter that derives the placement id from adData, loads a 320x480
 * interstitial through MntLib and keeps the MntInterstitial that InterstitialAdListener stores.
 * show records the page on adData and displays the ad. The listener sets loaded on success and
 * clears it on close, error or no fill.
 */
package com.brinonor.lib.nads.batmobi;

import android.text.TextUtils;

import com.brinonor.lib.nads.adapter.BaseAdLoader;
import com.brinonor.lib.plugin.AppContext;
import com.brinonor.lib.utils.AdLog;
import com.mnt.IAdListener;
import com.mnt.MntAdType;
import com.mnt.MntBuild;
import com.mnt.MntInterstitial;
import com.mnt.MntLib;

public class BatmobiInterstitialAd extends BaseAdLoader {
    private static BatmobiInterstitialAd instance;
    private String placementId;
    MntInterstitial interstitial;
    private MntBuild.Builder builder;

    public static BatmobiInterstitialAd getInstance() {
        if (instance == null) {
            instance = new BatmobiInterstitialAd();
        }
        return instance;
    }

    private BatmobiInterstitialAd() {
    }

    @Override
    public void loadAd() {
        // Same id rule as the banner: "a_b_c" gives placementId "b_c", and any part count other
        // than three ends the call without a callback.
        adId = this.adData.adId;

        if (!TextUtils.isEmpty(this.adId)) {
            String[] ids = adId.split("_");
            if (ids.length != 3) return;
            placementId = adId.substring(adId.indexOf("_") + 1);
        }

        // onAdInit fires only on the first load; the builder, and so its listener, are reused
        // afterwards.
        if (builder == null) {
            builder = new MntBuild.Builder(AppContext.context, placementId, MntAdType.INTERSTITIAL_320X480.getType(),
                    createListener());
            listener.onAdInit(adData, placementId);
        }

        // Unlike the banner and native adapters, this load is not wrapped in a try, so an
        // exception from the SDK reaches the caller.
        MntLib.load(builder.build());
        listener.onAdStartLoad(adData);
    }

    private IAdListener createListener() {
        return new InterstitialAdListener(this);
    }

    @Override
    public void show(String str) {
        try {
            // If no interstitial has loaded yet, show does nothing and the page is not recorded.
            if (interstitial != null) {
                this.adData.page = str;
                interstitial.show();
            }
        } catch (Exception e) {
            AdLog.error("show error", e);
        }
    }

    @Override
    public boolean isReady() {
        return this.loaded;
    }

    @Override
    public String getPlatformName() {
        return "batmobi";
    }
}
