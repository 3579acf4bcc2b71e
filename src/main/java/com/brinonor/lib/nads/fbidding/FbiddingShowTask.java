/*
 * Loads the rewarded video for the selected winning bid from its payload, with a new listener,
 * after reporting the load start; onBidWin posts it to MainThreads.handler.
 */
package com.brinonor.lib.nads.fbidding;

import com.facebook.ads.RewardedVideoAd;
import com.brinonor.lib.utils.AdLog;
import com.brinonor.lib.plugin.AppContext;

class FbiddingShowTask implements Runnable {
    final VideoAdConfig owner;

    FbiddingShowTask(VideoAdConfig owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.bidResponse == null){
            AdLog.logEvent("FbiddingVideo", "检测请求回来的回执是null...", "fbAdBidResponse", "video", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        owner.rewardedVideoAd = new RewardedVideoAd(com.brinonor.lib.plugin.AppContext.context, owner.bidResponse.getPlacementId());
        owner.rewardedVideoAd.setAdListener(owner.createListener());
        owner.listener.onAdStartLoad(owner.adData);
        owner.rewardedVideoAd.loadAdFromBid(owner.bidResponse.getPayload());
        // Removing and clearing the used bid makes a repeat run stop at the null check.
        owner.bidResponses.remove(owner.bidResponse);
        owner.bidResponse = null;
    }
}
