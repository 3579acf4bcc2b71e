package com.brinonor.lib.nads.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.brinonor.lib.AdListener;
import com.brinonor.lib.ads.model.AdBase;

/**
 * One network's adapter for one ad type, as AdManager holds it.
 */
public abstract class AdConfigItem {
    public AdBase adData;
    public AdListener listener;
    public boolean loading;
    public boolean loaded;
    protected long loadStartTime;
    protected String adId;
    /** Where a banner or native ad puts its view when shown. */
    public ViewGroup container;

    /**
     * Returns null until a load has stored an ad.
     */
    public AdBase getCurrentAd() {
        return adData;
    }

    /** Stores the ad to load. */
    public void load(AdBase adData) {
        // A null ad leaves the stored one in place.
        if (adData != null) {
            this.adData = adData;
        }
    }

    /** Stores the ad; true when no load runs and it has an id, the load then counting as started. */
    protected boolean startLoad(AdBase adData) {
        if (adData != null) {
            this.adData = adData;
        }
        // This short-circuits, so canLoad, which marks the load as started, runs only when no load
        // is in flight. A null argument gives false even when an ad is already stored.
        return !loading && adData != null && canLoad();
    }

    /** True when the stored ad has an id; the load then counts as started. */
    protected boolean canLoad() {
        if (adData == null || TextUtils.isEmpty(adData.adId)) {
            return false;
        }
        // Only this sets the start time and the loading flag. The SDK listeners clear loading when
        // the load ends.
        loadStartTime = System.currentTimeMillis();
        loading = true;
        return true;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public abstract boolean isReady();

    public abstract String getPlatformName();

    public abstract void show(String page);
}
