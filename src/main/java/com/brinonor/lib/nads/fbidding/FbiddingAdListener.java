/*
 * Relays the ad view's load, error and click callbacks to the owning banner. It updates the
 * banner's loaded, loading and canLoad flags and forwards each event with the banner's current ad
 * data to the banner's listener.
 */
package com.brinonor.lib.nads.fbidding;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

class FbiddingAdListener implements AdListener {
    final FbiddingBanner banner;

    FbiddingAdListener(FbiddingBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onError(Ad ad, AdError error) {
        banner.loaded = false;
        banner.loading = false;
        // The error text is the SDK error code, then " Message: ->", then the message; no
        // exception object is passed.
        banner.listener.onAdError(banner.adData, error.getErrorCode() + " Message: ->" + error.getErrorMessage(), null);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        banner.loaded = true;
        // canLoad stays false after a successful load, so loadAd returns early until reloadAd sets
        // it back to true.
        banner.canLoad = false;
        banner.loading = false;
        banner.listener.onAdLoadSucceeded(banner.adData);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
        banner.listener.onAdClicked(banner.adData);
    }
}
