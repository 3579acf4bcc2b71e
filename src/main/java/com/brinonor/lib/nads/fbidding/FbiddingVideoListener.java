/*
 * Forwards each rewarded video SDK event to the owner's listener with owner.adData, and keeps the
 * owner's loaded and loading flags in step with the load result.
 */
package com.brinonor.lib.nads.fbidding;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * Forwards SDK events to listener with the owner's ad.
 */
class FbiddingVideoListener implements RewardedVideoAdListener {
    final VideoAdConfig owner;

    FbiddingVideoListener(VideoAdConfig owner) {
        this.owner = owner;
    }

    @Override
    public void onRewardedVideoCompleted() {
        owner.listener.onRewardCompleted(owner.adData);
        // onRewardCompleted is sent on every completion, but onRewarded only when grantOnComplete
        // is set.
        if (owner.grantOnComplete) {
            owner.listener.onRewarded(owner.adData);
        }

    }

    @Override
    public void onLoggingImpression(Ad ad) {
        owner.listener.onAdShow(owner.adData);
    }

    @Override
    public void onRewardedVideoClosed() {
        owner.listener.onAdClosed(owner.adData);
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Both load outcomes clear loading so the next load is not blocked.
        owner.loaded = false;
        owner.loading = false;
        owner.listener.onAdError(owner.adData, error.getErrorCode() + " Message: ->" + error.getErrorMessage(), null);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // loaded is one of the conditions of isReady, together with the SDK reporting the ad
        // loaded and not invalidated; show clears it again.
        owner.loaded = true;
        owner.loading = false;
        owner.listener.onAdLoadSucceeded(owner.adData);
    }

    @Override
    public void onAdClicked(Ad ad) {
        owner.listener.onAdClicked(owner.adData);
    }
}
