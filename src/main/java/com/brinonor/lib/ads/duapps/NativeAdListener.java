/*
 * Copies native load results into NativeAdProvider's loaded and loading flags and forwards each
 * event to its listener. An error reports the SDK error code as text with no exception; in
 * AdManager's listener that marks the ad as failed and loads the next one.
 */
package com.brinonor.lib.ads.duapps;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;

/**
 * The load result of the native provider.
 */
class NativeAdListener implements DuAdListener {
    final NativeAdProvider owner;

    NativeAdListener(NativeAdProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onError(DuNativeAd ad, AdError error) {
        owner.loaded = false;
        owner.loading = false;
        owner.listener.onAdError(owner.adData, String.valueOf(error.getErrorCode()), null);
    }

    @Override
    public void onAdLoaded(DuNativeAd ad) {
        owner.loaded = true;
        owner.loading = false;
        owner.listener.onAdLoadSucceeded(owner.adData);
    }

    @Override
    public void onClick(DuNativeAd ad) {
        owner.listener.onAdClicked(owner.adData);
    }
}
