package com.brinonor.lib.nads.adapter;

import com.brinonor.lib.ads.model.AdBase;

/**
 * Base of the interstitial adapters.
 */
public abstract class BaseAdLoader extends AdConfigItem {
    @Override
    public void load(AdBase adData) {
        super.load(adData);
        if (!loading && adData != null && canLoad()) {
            loadAd();
        }
    }

    public abstract void loadAd();
}
