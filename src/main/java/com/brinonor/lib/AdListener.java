package com.brinonor.lib;

import com.brinonor.lib.ads.model.AdBase;

/**
 * Ad events; every method is empty, so a listener overrides only what it wants.
 */
public abstract class AdListener {
    public void onAdInit(AdBase ad, String placementId) {
    }

    public void onAdStartLoad(AdBase ad) {
    }

    public void onAdLoadSucceeded(AdBase ad) {
    }

    /**
     * Reported on no fill; the mediation then marks the ad failed and tries the next.
     */
    public void onAdNoFound(AdBase ad) {
    }

    public void onAdError(AdBase ad, String error, Exception exception) {
    }

    public void onAdShow(AdBase ad) {
    }

    public void onAdClicked(AdBase ad) {
    }

    public void onAdClosed(AdBase ad) {
    }

    /**
     * A completed video calls this first, then onRewarded.
     */
    public void onRewardCompleted(AdBase ad) {
    }

    public void onRewarded(AdBase ad) {
    }
}
