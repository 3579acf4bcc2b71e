/*
 * Base for native adapters: load calls loadAd only after startLoad accepts the ad data, and show
 * passes the page straight to the subclass's bindView.
 */
package com.brinonor.lib.nads.adapter;

import android.view.ViewGroup;

import com.brinonor.lib.ads.model.AdBase;

/**
 * Base of the native adapters; show binds the ad into the container.
 */
public abstract class NativeAdBase extends AdConfigItem {
    /**
     * Size that subclasses may apply to the bound view; both default to filling the parent.
     */
    protected int width = ViewGroup.LayoutParams.MATCH_PARENT;
    protected int height = ViewGroup.LayoutParams.MATCH_PARENT;

    @Override
    public void load(AdBase adData) {
        if (startLoad(adData)) {
            loadAd();
        }
    }

    public abstract void loadAd();

    public abstract void bindView(String page);

    @Override
    public void show(String page) {
        bindView(page);
    }
}
