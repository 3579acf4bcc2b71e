/*
 * Processes one bid response on the main thread and runs the banner's internal auction. A
 * successful response is timestamped, added to bidResponses and compared with the stored ones to
 * find the highest price; when the list reaches three, the cheapest entry is dropped. If the
 * highest response changed, it becomes bidResponse, the win and loss flags reset, the ad score
 * takes its price and the manager is told the bid was updated. Both branches clear loading, but
 * only success reports the bid as done.
 */
package com.brinonor.lib.nads.fbidding;

import com.facebook.bidding.FBAdBidResponse;
import com.brinonor.lib.utils.AdLog;
import com.brinonor.lib.nads.AdManager;
import com.brinonor.lib.nads.model.CachedAd;

class FbiddingBidTask implements Runnable {
    final FbiddingBidCallback bidCallback;
    final FBAdBidResponse bidResponse;

    FbiddingBidTask(FbiddingBidCallback bidCallback, FBAdBidResponse bidResponse) {
        this.bidCallback = bidCallback;
        this.bidResponse = bidResponse;
    }

    @Override
    public void run() {

        if (bidResponse.isSuccess()) {//请求成功应该存起来对比
            // Stored in seconds for isBidTimeout; bidTimes below stores milliseconds for the
            // 30-minute expiry in loadAd.
            bidCallback.banner.loadTime = System.currentTimeMillis() / 1000;
            AdLog.debug("fbiddingBanner bidding成功拉取回执时间... " + bidCallback.banner.loadTime);
            bidCallback.banner.bidTimes.put(String.valueOf(bidResponse.toString().hashCode()), System.currentTimeMillis());
            if (AdLog.isDebug()) {
                AdLog.logEvent("FbiddingBanner", "fbiddingBanner回执拉取成功!", bidCallback.banner.adData.name, "banner", bidCallback.banner.adData.page, "fbiddingBanner fbAdBidResponse: " + bidResponse.isSuccess());
            }

            bidCallback.banner.bidResponses.add(bidResponse);

            // Starts by assuming the new response is highest; any stored response with a strictly
            // higher price replaces it and marks the new one as beaten, while equal prices keep
            // the new one.
            FBAdBidResponse maxFBAdBidResponse = bidResponse;
            boolean bigger = true;
            AdLog.logEvent("FbiddingBanner", "获取当前最新的回执价格...", bidCallback.banner.adData.name, "banner",
                    null, "最新内竞价格为: " + bidResponse.getPrice() + " 已添加到集合中...");
            AdLog.logEvent("FbiddingBanner", "开始bidding内部竞价...", bidCallback.banner.adData.name, "banner", bidCallback.banner.adData.page, "fbiddingBanner  bidding");
            if (bidCallback.banner.bidResponses.size() == 2) {
                AdLog.logEvent("FbiddingBanner", "内竞...", bidCallback.banner.adData.name, "banner", bidCallback.banner.adData.page,
                        "该集合大小为2，此处不移除集合最低价，当集合大小为3时会开始移除，但是要内竞不然集合里会造成有个低价发送不了loss");
            }
            for (FBAdBidResponse fbAdBidResponse : bidCallback.banner.bidResponses) {
                if (maxFBAdBidResponse.getPrice() < fbAdBidResponse.getPrice()) {
                    AdLog.logEvent("FbiddingBanner", "获取当前最新的回执价格...", bidCallback.banner.adData.name, "banner",
                            bidCallback.banner.adData.page, "获取的新回执价格低于集合里最高价格，内竞失败！ ");
                    maxFBAdBidResponse = fbAdBidResponse;
                    bigger = false;
                }
            }

            //当集合大小为3的时候，会删除掉集合中最低价格的回执
            if (bidCallback.banner.bidResponses.size() == 3) {
                FBAdBidResponse minFBAdBidResponse = null;
                for (FBAdBidResponse fbAdBidResponse : bidCallback.banner.bidResponses) {
                    AdLog.logEvent("FbiddingBanner", "bidding集合里的价格为...", bidCallback.banner.adData.name, "banner",
                            bidCallback.banner.adData.page, "Price: " + fbAdBidResponse.getPrice() + " ");

                    if (minFBAdBidResponse == null) {
                        minFBAdBidResponse = fbAdBidResponse;
                    }
                    if (minFBAdBidResponse.getPrice() > fbAdBidResponse.getPrice()) {
                        minFBAdBidResponse = fbAdBidResponse;
                    }
                }
                AdLog.logEvent("FbiddingBanner", "bidding内竞价...", bidCallback.banner.adData.name, "banner",
                        bidCallback.banner.adData.page, "移除最低价: " + minFBAdBidResponse.getPrice());
                bidCallback.banner.bidResponses.remove(minFBAdBidResponse);
            }

            // A loss is sent for the new response only when a stored one outbid it; a response
            // removed above as the lowest gets no notification here.
            if (!bigger) {//如果内竞对比没有高于其中一个就发送loss
                bidResponse.notifyLoss();
                AdLog.logEvent("FbiddingBanner", "获取当前最新的回执价格...", bidCallback.banner.adData.name, "banner",
                        null, " 内竞失败，发送loss.... ");
            }

            // The check compares references. A new highest response, or the first one, replaces
            // bidResponse; if the earlier highest still wins, its win and loss flags are left as
            // they were.
            if (maxFBAdBidResponse != bidCallback.banner.bidResponse) {//如果最高价回执与之前不一致则通知更新
                bidCallback.banner.bidResponse = maxFBAdBidResponse;
                bidCallback.banner.winNotified = false;
                bidCallback.banner.lossNotified = false;
                String types = bidCallback.banner.adData.type;
                // The score becomes the winning price; for example, a response priced 2.5 sets the
                // score to 2.5.
                if (bidCallback.banner.adData != null && bidCallback.banner.adData instanceof CachedAd) {
                    ((CachedAd) bidCallback.banner.adData).score = bidCallback.banner.bidResponse.getPrice();
                }
                AdManager.getInstance().notifyBidUpdated(types);
            }

            bidCallback.banner.loading = false;
            // Only the success branch tells the manager that bidding finished.
            AdManager.getInstance().notifyBidDone("banner");
        } else {
            if (AdLog.isDebug()) {
                AdLog.logEvent("FbiddingBanner", "bidBanner", bidCallback.banner.adData.name, "banner", bidCallback.banner.adData.page, "fbidding isSuccess ErrorMessage:" + bidResponse.getErrorMessage() + " HttpStatusCode:" + bidResponse.getHttpStatusCode());
            }
            // A failed response leaves bidResponse and the list unchanged, so an earlier winning
            // response stays available.
            bidCallback.banner.loading = false;
        }
    }
}
