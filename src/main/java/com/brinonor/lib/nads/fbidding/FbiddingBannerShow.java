/*
 * Runs on the main thread after a bid win and turns the held bid response into a banner view. It
 * creates a bottom-aligned AdView for the response's placement, attaches a listener that updates
 * the banner, reports that loading started and loads the bid payload. It then clears bidResponse
 * so the response is used only once.
 */
package com.brinonor.lib.nads.fbidding;

import android.view.Gravity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.brinonor.lib.utils.AdLog;
import com.brinonor.lib.plugin.AppContext;

/**
 * 广告展示
 */
class FbiddingBannerShow implements Runnable {
    final FbiddingBanner banner;

    FbiddingBannerShow(FbiddingBanner banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        if (banner.bidResponse == null) {
            AdLog.logEvent("FbiddingBanner", "检测请求回来的回执是null...", "fbAdBidResponse", "Banner", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        banner.adView = new AdView(AppContext.context, banner.bidResponse.getPlacementId(), AdSize.BANNER_HEIGHT_50);
        banner.adView.setGravity(Gravity.BOTTOM);
        banner.adView.setAdListener(banner.createAdListener());
        banner.listener.onAdStartLoad(banner.adData);
        banner.adView.loadAdFromBid(banner.bidResponse.getPayload());

        // 回执用完后清空
        banner.bidResponse = null;
    }
}
