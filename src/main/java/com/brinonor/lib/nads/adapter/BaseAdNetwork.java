package com.brinonor.lib.nads.adapter;

import com.brinonor.lib.ads.model.AdBase;

/**
 * Base of the rewarded video adapters.
 */
public abstract class BaseAdNetwork extends AdConfigItem {
    /** The reward is granted as soon as the video completes. */
    public boolean grantOnComplete = true;

    @Override
    public void load(AdBase adData) {
        // The SDK load starts only when startLoad accepted the ad. A load already running is left
        // alone.
        if (startLoad(adData)) {
            loadAd();
        }
    }

    public abstract void loadAd();
}
