/*
 * Base for interstitial adapters: load calls the subclass's loadAd only when startLoad returns
 * true.
 */
package com.brinonor.lib.nads.adapter;

import com.brinonor.lib.ads.model.AdBase;

/**
 * Base of the interstitial adapters.
 */
public abstract class BaseAdLoader extends AdConfigItem {
    @Override
    public void load(AdBase adData) {
        if (startLoad(adData)) {
            loadAd();
        }
    }

    public abstract void loadAd();
}
