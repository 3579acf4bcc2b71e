package com.brinonor.lib.nads.fbidding;

import com.facebook.ads.InterstitialAd;
import com.brinonor.lib.plugin.AppContext;

/**
 * Creates the SDK interstitial for the winning bid's placement and loads it from the bid payload.
 */
class LoadAdRunnable implements Runnable {
    final FbiddingInterstitial outer;

    LoadAdRunnable(FbiddingInterstitial outer) {
        
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.interstitialAd = new InterstitialAd(AppContext.context, outer.bidResponse.getPlacementId());
        outer.interstitialAd.setAdListener(outer.createAdListener());
        outer.listener.onAdStartLoad(outer.adData);
        outer.interstitialAd.loadAdFromBid(outer.bidResponse.getPayload());
        // Cleared after loading so the consumed bid is not reused; isBidSuccess is false until a
        // new response arrives.
        outer.bidResponse = null;
    }
}
