/*
 * Processes one bid response on the handler thread. A successful response is timestamped and added
 * to the owner's bidResponses. It is then compared with every cached response to find the highest
 * price, and the list is trimmed back to two by dropping the cheapest. If the new response is
 * outbid it gets notifyLoss. If the best response differs from the owner's bidResponse, it becomes
 * the current bid with fresh win and loss flags and AdManager is told; a failed response only
 * clears loading.
 */
package com.brinonor.lib.nads.fbidding;

import com.facebook.bidding.FBAdBidResponse;
import com.brinonor.lib.utils.AdLog;
import com.brinonor.lib.nads.AdManager;
import com.brinonor.lib.nads.model.CachedAd;

class BidResultRunnable implements Runnable {
    final FBAdBidResponse newResponse;
    final BidResponseHandler outer;

    BidResultRunnable(BidResponseHandler outer, FBAdBidResponse fbAdBidResponse) {
        
        this.outer = outer;
        newResponse = fbAdBidResponse;
    }

    @Override
    public void run() {
        if (newResponse.isSuccess()) {

            // Stored in seconds; isBidTimeout measures against this to see whether 30 seconds have
            // passed since the last successful response.
            outer.outer.lastBidTime = System.currentTimeMillis() / 1000;
            AdLog.debug("fbiddingInterstitial bidding成功拉取回执时间... " + outer.outer.lastBidTime);
            // Keyed by the hash of toString with a millisecond time, so loadAd can later find and
            // expire this response after 30 minutes; responses whose toString hashes match share
            // one entry.
            outer.outer.bidTimes.put(String.valueOf(newResponse.toString().hashCode()), System.currentTimeMillis());
            if (AdLog.isDebug()) {
                AdLog.logEvent("FbiddingInterstitial", "fbiddingInterstitial新回执拉取成功!", outer.outer.adData.name, "interstitial", outer.outer.adData.page, "fbiddingInterstitial fbAdBidResponse: " + newResponse.isSuccess() + " 新的回执价格为: " + newResponse.getPrice());
            }

            // Added before the comparison, so the loop below also sees the new response, and a
            // list of two grows to three here.
            outer.outer.bidResponses.add(newResponse);
            boolean isFbidWinFlag = true;
            FBAdBidResponse realResponse = newResponse;
            AdLog.logEvent("FbiddingInterstitial", "获取当前最新的回执价格...", outer.outer.adData.name, "interstitial", outer.outer.adData.page, "最新内竞价格为: " + realResponse.getPrice() + " 已添加到集合中...");
            AdLog.logEvent("FbiddingInterstitial", "开始bidding内部竞价...", outer.outer.adData.name, "interstitial", outer.outer.adData.page, "fbiddingInterstitial  bidding");
            if (outer.outer.bidResponses.size() == 2) {
                AdLog.logEvent("FbiddingInterstitial", "内竞...", outer.outer.adData.name, "interstitial", outer.outer.adData.page, "该集合大小为2，此处不移除集合最低价，当集合大小为3时会开始移除，但是要内竞不然集合里会造成有个低价发送不了loss...");
                for (FBAdBidResponse response : outer.outer.bidResponses) {
                    AdLog.logEvent("FbiddingInterstitial", "内竞...", outer.outer.adData.name, "interstitial", outer.outer.adData.page, "集合的Price为: " + response.getPrice());
                }
            }
            // pick the highest-priced cached response; the new one loses if any is higher
            for (FBAdBidResponse response : outer.outer.bidResponses) {
                // Strict less-than keeps the earlier candidate on equal prices, so realResponse
                // ends as the highest price and stays the new response on a tie; e.g. cached 5 and
                // 8 with a new 6 gives realResponse 8 and a loss for 6.
                if (realResponse.getPrice() < response.getPrice()) {
                    AdLog.logEvent("FbiddingInterstitial", "获取当前最新的回执价格...", outer.outer.adData.name, "interstitial", outer.outer.adData.page, "获取的新回执价格低于集合里最高价格，内竞失败！  新回执价格: " + realResponse.getPrice() + " 集合最高价格 : " + response.getPrice());
                    realResponse = response;
                    isFbidWinFlag = false;
                }
            }

            // keep at most two cached responses by dropping the cheapest
            if (outer.outer.bidResponses.size() == 3) {
                FBAdBidResponse tempResponse = null;
                for (FBAdBidResponse response : outer.outer.bidResponses) {
                    AdLog.logEvent("FbiddingInterstitial", "bidding集合里的价格为...", outer.outer.adData.name, "interstitial", outer.outer.adData.page, "Price: " + response.getPrice() + " ");
                    if (tempResponse == null) {
                        tempResponse = response;
                    }
                    // Strict greater-than keeps the first of equal lowest prices; continuing the
                    // example, the list 5, 8, 6 drops 5 and keeps 8 and 6.
                    if (tempResponse.getPrice() > response.getPrice()) {
                        tempResponse = response;
                    }
                }

                AdLog.logEvent("FbiddingInterstitial", "bidding内竞价...", outer.outer.adData.name, "interstitial", outer.outer.adData.page, "移除最低价: " + tempResponse.getPrice());
                outer.outer.bidResponses.remove(tempResponse);

            }

            if (!isFbidWinFlag) {
                // Only the outbid new response is told it lost, and it stays in the list as a
                // candidate for later rounds.
                newResponse.notifyLoss();
                AdLog.logEvent("FbiddingInterstitial", "bidding内竞价...", outer.outer.adData.name, "interstitial", outer.outer.adData.page, "内竞失败，发送loss....");
            }

            if (realResponse != outer.outer.bidResponse) {
                
                outer.outer.bidResponse = realResponse;
                // A new winner resets both flags so onBidWin and onBidLoss can each notify it
                // once.
                outer.outer.winNotified = false;
                outer.outer.lossNotified = false;
                String adType = outer.outer.adData.type;
                if (outer.outer.adData != null && outer.outer.adData instanceof CachedAd) {
                    ((CachedAd) outer.outer.adData).score = outer.outer.bidResponse.getPrice();

                }
                AdManager.getInstance().notifyBidUpdated(adType);

            }

            // These run whether or not the current bid changed, so AdManager learns the round
            // finished even when the cached best still wins.
            outer.outer.loading = false;
            AdManager.getInstance().notifyBidDone("interstitial");


        } else {
            if (AdLog.isDebug()) {
                AdLog.logEvent("FbiddingInterstitial", "bidInterstitial", outer.outer.adData.name, "interstitial", outer.outer.adData.page, "fbidding isSuccess ErrorMessage:" + newResponse.getErrorMessage() + " HttpStatusCode:" + newResponse.getHttpStatusCode());
            }
            // Failure leaves bidResponse and the cached list unchanged.
            outer.outer.loading = false;
        }
    }
}
