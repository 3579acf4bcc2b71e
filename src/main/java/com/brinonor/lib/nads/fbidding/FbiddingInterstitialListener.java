/*
 * Forwards each SDK interstitial event, tagged with the owner's current adData, to the owner's
 * listener.
 */
package com.brinonor.lib.nads.fbidding;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/**
 * Maps SDK interstitial events to the shared listener and keeps the owner's loaded and loading
 * flags consistent.
 */
class FbiddingInterstitialListener implements InterstitialAdListener {
    final FbiddingInterstitial outer;

    FbiddingInterstitialListener(FbiddingInterstitial outer) {
        
        this.outer = outer;
    }
    

    /**
     * Nothing is reported here; onAdShow is sent from onLoggingImpression instead.
     */
    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // After dismissal the ad is spent, so isReady stays false until a new bid is won and
        // loaded.
        outer.loaded = false;
        outer.loading = false;
        outer.listener.onAdClosed(outer.adData);
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Clearing loading lets the next load call proceed, since load returns early while it is
        // set.
        outer.loaded = false;
        outer.loading = false;
        outer.listener.onAdError(outer.adData, error.getErrorCode() + " Message: ->"
                + error.getErrorMessage(), null);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // This flag, together with the SDK's own isAdLoaded, makes isReady true.
        outer.loaded = true;
        outer.loading = false;
        outer.listener.onAdLoadSucceeded(outer.adData);
    }

    @Override
    public void onAdClicked(Ad ad) {
        outer.listener.onAdClicked(outer.adData);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        outer.listener.onAdShow(outer.adData);
    }
}
