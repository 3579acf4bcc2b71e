/*
 * Maps the SDK video events onto DuVideoProvider's flags and its listener. Playable marks the ad
 * as loaded, and an error clears both flags. Start clears loaded before reporting the show. Only
 * an end with completed true reports the reward, and close is reported separately from end.
 */
package com.brinonor.lib.ads.duapps;

import com.duapps.ad.AdError;
import com.duapps.ad.video.DuVideoAdListener;

/**
 * Routes SDK video callbacks into the provider's state and listener; a completed view earns the
 * reward.
 */
class VideoAdListener implements DuVideoAdListener {
    final DuVideoProvider owner;

    VideoAdListener(DuVideoProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onAdPlayable() {
        owner.loaded = true;
        owner.loading = false;
        owner.listener.onAdLoadSucceeded(owner.adData);
    }

    @Override
    public void onAdError(AdError error) {
        owner.loaded = false;
        owner.loading = false;
        owner.listener.onAdError(owner.adData, String.valueOf(error.getErrorCode()), null);
    }

    @Override
    public void onAdStart() {
        owner.loaded = false;
        owner.listener.onAdShow(owner.adData);
    }

    @Override
    public void onAdEnd(boolean completed) {
        // A view cut short (completed false) sends nothing; onRewardCompleted always comes before
        // onRewarded.
        if (completed) {
            owner.listener.onRewardCompleted(owner.adData);
            owner.listener.onRewarded(owner.adData);
        }
    }

    @Override
    public void onAdClose() {
        owner.listener.onAdClosed(owner.adData);
    }
}
