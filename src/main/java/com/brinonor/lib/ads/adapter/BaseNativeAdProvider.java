package com.brinonor.lib.ads.adapter;

import android.view.ViewGroup;

import com.brinonor.lib.nads.adapter.AdConfigItem;

/**
 * Base of the DuApps native provider; show binds the ad into the container.
 */
public abstract class BaseNativeAdProvider extends AdConfigItem {
    /**
     * Both sizes default to filling the container the ad binds into.
     */
    protected int width = ViewGroup.LayoutParams.MATCH_PARENT;
    protected int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public abstract void bindView(String page);

    /**
     * Showing a native means binding it for the page.
     */
    @Override
    public void show(String page) {
        bindView(page);
    }
}
