package com.brinonor.lib.nads.fbidding;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * Forwards SDK events to adListener with the owner's ad.
 */
class FbiddingVideoListener implements RewardedVideoAdListener {
    final VideoAdConfig owner;

    FbiddingVideoListener(VideoAdConfig this$0) {
        this.owner = this$0;
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Completion is always reported. The reward is granted here only when grantOnComplete is
        // set.
        owner.adListener.onRewardCompleted(owner.ad);
        if (owner.grantOnComplete) {
            owner.adListener.onRewardGranted(owner.ad);
        }

    }

    @Override
    public void onLoggingImpression(Ad ad) {
        owner.adListener.onImpression(owner.ad);
    }

    @Override
    public void onRewardedVideoClosed() {
        owner.adListener.onClosed(owner.ad);
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Both load outcomes clear loading so the next loadWithAd is not blocked.
        owner.loaded = false;
        owner.loading = false;
        owner.adListener.onError(owner.ad, error.getErrorCode() + " Message: ->" + error.getErrorMessage(), null);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        owner.loaded = true;
        owner.loading = false;
        owner.adListener.onLoaded(owner.ad);
    }

    @Override
    public void onAdClicked(Ad ad) {
        owner.adListener.onClicked(owner.ad);
    }
}
