/*
 * Singleton banner adapter that turns the adData id into an SDK placement id and starts a 320x50
 * banner load through MntLib. BannerAdListener then stores the result in banner and sets loaded.
 * getView hands out the loaded banner's view and clears loaded, so isReady is true only between a
 * load finishing and the next getView.
 */
package com.brinonor.lib.nads.batmobi;

import android.text.TextUtils;
import android.view.View;

import com.brinonor.lib.nads.adapter.BannerAdBase;
import com.brinonor.lib.plugin.AppContext;
import com.brinonor.lib.utils.AdLog;
import com.mnt.IAdListener;
import com.mnt.MntAdType;
import com.mnt.MntBanner;
import com.mnt.MntBuild;
import com.mnt.MntLib;

public class BatmobiBannerAd extends BannerAdBase {
    private static BatmobiBannerAd instance;
    private String placementId;
    MntBanner banner;
    /**
     * Built on the first load and then reused, so later loads keep the first placement id and the
     * first listener.
     */
    private MntBuild.Builder builder;

    public static BatmobiBannerAd getInstance() {
        if (instance == null) {
            instance = new BatmobiBannerAd();
        }
        return instance;
    }

    private BatmobiBannerAd() {
    }

    @Override
    public void loadAd() {
        adId = this.adData.adId;

        // the ad id must have three "_"-separated parts; the SDK id is everything after the first "_"
        if (!TextUtils.isEmpty(adId)) {
            // Example: "x_123_456" splits into three parts and gives placementId "123_456". An id
            // with any other part count returns without loading or reporting anything.
            String[] ids = adId.split("_");
            if (ids.length != 3) return;
            placementId = adId.substring(adId.indexOf("_") + 1);
        }

        try {
            // onAdInit fires only on the first load, when the builder is made; later loads
            // report only onAdStartLoad.
            if (builder == null) {
                builder = new MntBuild.Builder(AppContext.context, placementId, MntAdType.Banner.BANNER_320X50.getType(), createListener());
                listener.onAdInit(adData, placementId);
            }
            MntLib.load(builder.build());
            listener.onAdStartLoad(adData);
        } catch (Exception e) {
            AdLog.error("loadAd error", e);
        }
    }

    private IAdListener createListener() {
        return new BannerAdListener(this);
    }

    @Override
    public View getView() {
        if (banner != null) {
            // Reading the view consumes the ad, so isReady stays false until the listener reports
            // the next load.
            loaded = false;
            return banner.getView();
        }
        return null;
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public String getPlatformName() {
        return "batmobi";
    }
}
