/*
 * Base for banner adapters: load calls the subclass's loadAd only after startLoad accepts the ad
 * data. show takes the subclass's view, moves it into the container, records the page and reports
 * the show to the listener.
 */
package com.brinonor.lib.nads.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.brinonor.lib.ads.model.AdBase;

/**
 * Base of the banner adapters; show puts the banner view into the container.
 */
public abstract class BannerAdBase extends AdConfigItem {
    @Override
    public void load(AdBase adData) {
        if (startLoad(adData)) {
            loadAd();
        }
    }

    public abstract void loadAd();

    public abstract View getView();

    @Override
    public void show(String page) {
        View view = getView();
        // Nothing is shown or reported while the subclass has no view yet or no container is set.
        if (view != null && container != null) {
            adData.page = page;
            container.removeAllViews();
            // A view can have only one parent, and addView throws if it already has one, so the
            // view is first detached from any earlier parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            listener.onAdShow(adData);
        }
    }
}
