/*
 * Loads a list of native ads through MntLib and renders one of them into the host container on
 * each bindView call. NativeAdListener stores the MntNative and sets adIndex to the last position.
 * Each bindView asks nextAd for the ad at adIndex, which steps the index down, then fills a
 * freshly inflated layout with that ad's texts and images and registers it with the SDK. loaded
 * stays true until the list is used up, so isReady tells whether an unshown ad remains.
 */
package com.brinonor.lib.nads.batmobi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinonor.lib.R;
import com.brinonor.lib.utils.ImageLoader;
import com.brinonor.lib.nads.adapter.NativeAdBase;
import com.brinonor.lib.plugin.AppContext;
import com.brinonor.lib.utils.AdLog;
import com.mnt.Ad;
import com.mnt.IAdListener;
import com.mnt.MntAdType;
import com.mnt.MntBuild;
import com.mnt.MntLib;
import com.mnt.MntNative;

/**
 * Singleton native adapter that requests 320x200 creatives and inflates its own layout around the
 * loaded ads in turn, the last first.
 */
public class BatmobiNativeAd extends NativeAdBase {
    private static BatmobiNativeAd instance;
    /**
     * The starting value is overwritten by NativeAdListener when an ad list loads, before nextAd
     * reads it.
     */
    int adIndex = 5;
    private String placementId;
    MntNative nativeAd;
    private MntBuild.Builder builder;

    public static BatmobiNativeAd getInstance() {
        if (instance == null) {
            instance = new BatmobiNativeAd();
        }
        return instance;
    }

    private BatmobiNativeAd() {
    }

    @Override
    public void loadAd() {
        adId = this.adData.adId;

        if (!TextUtils.isEmpty(adId)) {
            String[] ids = adId.split("_");
            if (ids.length != 3) {
                return;
            }
            // Example: "n_77_8" gives placementId "77_8". With an empty adId the previous
            // placementId is kept.
            placementId = adId.substring(adId.indexOf("_") + 1);
        }

        try {
            // The creative size is set only when the builder is first made, and each later load
            // reuses the same builder and listener.
            if (builder == null) {
                builder = new MntBuild.Builder(AppContext.context, placementId, MntAdType.NATIVE.getType(),
                        createListener());
                builder.setCreatives(new String[]{Ad.AD_CREATIVE_SIZE_320X200});
                listener.onAdInit(adData, placementId);
            }
            MntLib.load(builder.build());
            listener.onAdStartLoad(adData);
        } catch (Exception e) {
            AdLog.error("loadAd error", e);
        }
    }

    private IAdListener createListener() {
        return new NativeAdListener(this);
    }

    @Override
    public void bindView(String page) {
        try {
            // Taking the ad first steps adIndex down even if the view later fails to build, so
            // that ad is skipped on the next call.
            Ad nextAd = nextAd();
            if (nextAd == null) {
                return;
            }
            this.adData.page = page;
            LayoutInflater layoutInflater = (LayoutInflater) AppContext.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater == null) {
                return;
            }
            ViewGroup relativeLayout = (ViewGroup) layoutInflater.inflate(R.layout.brinonor_native_2, null);
            View containerView = relativeLayout.findViewById(R.id.brinonor_adLayout);
            // width and height are not declared in this class and come from the base adapter. They
            // size the outer layout, which is centered in its parent.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.setLayoutParams(layoutParams);
            ImageView icon = relativeLayout.findViewById(R.id.brinonor_nativeAdIcon);
            ImageView image = relativeLayout.findViewById(R.id.brinonor_nativeAdMedia);
            TextView title = relativeLayout.findViewById(R.id.brinonor_nativeAdTitle);
            TextView desc = relativeLayout.findViewById(R.id.brinonor_nativeAdDesc);
            TextView call = relativeLayout.findViewById(R.id.brinonor_nativeAdCallToAction);
            String callToAction = nextAd.getAdCallToAction();
            String adName = nextAd.getName();
            String adDesc = nextAd.getDescription();
            String iconUrl = nextAd.getIcon();
            String imageUrl= null;
            // Only the first 320x200 creative is used; without one the media image is left unset.
            if(nextAd.getCreatives(Ad.AD_CREATIVE_SIZE_320X200).size() > 0) {
               imageUrl = (String) nextAd.getCreatives(Ad.AD_CREATIVE_SIZE_320X200).get(0);
            }

            if (iconUrl != null) ImageLoader.getInstance().displayImage(iconUrl, icon);
            if (imageUrl != null) ImageLoader.getInstance().displayImage(imageUrl, image);

            call.setText(callToAction);
            title.setText(adName);
            desc.setText(adDesc);

            // Without a container the ad is still consumed, but it is not registered, shown or
            // reported.
            if (container != null) {
                registerAdView(containerView, nextAd);
                container.removeAllViews();
                container.addView(relativeLayout);
                listener.onAdShow(adData);
            }
        } catch (Exception e) {
            AdLog.error("bindView error", e);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }

    public void registerAdView(View adView, Ad ad){
        // Hands the view to the same MntNative the ad came from, so the SDK links that view to
        // that ad.
        nativeAd.registerView(adView, ad);
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    // returns the loaded ads from the last to the first; marks the ad as no longer ready once the
    // index runs out
    public Ad nextAd() {
        Ad nativeAd = null;
        // Before any successful load there is no list, so callers get null.
        if (this.nativeAd == null) {
            return null;
        }
        try {
            // A negative index means the list is used up. An index past the end of the list
            // throws, the exception is caught and logged, and the call gives null.
            if (adIndex > -1) {
                nativeAd = (Ad) this.nativeAd.getAds().get(this.adIndex);
            }
        } catch (Exception e) {
            AdLog.error("create batmobi native ads error", e);
        }
        if (nativeAd == null) {
            return null;
        }
        // For a list of 3 the index goes 2, 1, 0 and loaded stays true; the third call drops it to
        // -1 and clears loaded.
        this.adIndex--;
        if (adIndex < 0) {
            try {
                loaded = false;
            } catch (Exception e2) {
                AdLog.error("load batmobi native ads error", e2);
            }
        }
        return nativeAd;
    }

    @Override
    public String getPlatformName() {
        return "batmobi";
    }
}
