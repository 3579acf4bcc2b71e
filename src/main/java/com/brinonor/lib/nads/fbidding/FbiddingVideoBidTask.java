/*
 * Handles one bid result on the handler thread. A successful bid is timestamped and added to the
 * owner's pool, then compared with the pooled bids. The highest-priced bid becomes the owner's
 * selection, and the cheapest pooled bid is dropped once the pool reaches three. AdManager is told
 * when the selection changes and when bidding is done, while a failed bid only ends the load.
 */
package com.brinonor.lib.nads.fbidding;

import com.facebook.bidding.FBAdBidResponse;
import com.brinonor.lib.utils.AdLog;
import com.brinonor.lib.nads.AdManager;
import com.brinonor.lib.nads.model.CachedAd;

import java.util.Iterator;

class FbiddingVideoBidTask implements Runnable {
    final FBAdBidResponse response;

    final FbiddingVideoBidCallback parent;

    FbiddingVideoBidTask(FbiddingVideoBidCallback parent, FBAdBidResponse response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void run() {

        if (response.isSuccess()) {

            // 记录回执拉取成功的时间（秒），并记录回执放入集合的时间（毫秒）
            parent.owner.loadTime = System.currentTimeMillis()/1000;
            AdLog.debug("fbiddingVideo bidding成功拉取回执时间... " + parent.owner.loadTime);
            // bidTimes holds milliseconds for the 1800 s pruning in loadAd. loadTime above holds
            // seconds for isBidTimeout.
            parent.owner.bidTimes.put(String.valueOf(response.toString().hashCode()), System.currentTimeMillis());

            if (AdLog.isDebug()) {
                AdLog.logEvent("FbiddingVideo", "fbiddingVideo回执拉取成功!", parent.owner.adData.name, "video", parent.owner.adData.page, "fbiddingVideo fbAdBidResponse: " + response.isSuccess());
            }

            parent.owner.bidResponses.add(response);

            // sel stays true only while no pooled bid is priced strictly above the new one, so a
            // tie keeps the new bid as the winner.
            boolean sel = true;
            FBAdBidResponse fbAdBidResponse = response;
            AdLog.logEvent("FbiddingVideo", "开始bidding内部竞价...", parent.owner.adData.name, "video", parent.owner.adData.page, "fbiddingVideo  bidding");
            AdLog.logEvent("FbiddingVideo", "获取当前最新的回执价格...", parent.owner.adData.name, "video", null, "最新内竞价格为: " + fbAdBidResponse.getPrice() + " 已添加到集合中...");
            if (parent.owner.bidResponses.size() == 2) {
                AdLog.logEvent("FbiddingVideo", "内竞...", parent.owner.adData.name, "video", parent.owner.adData.page, "该集合大小为2，此处不移除集合最低价，当集合大小为3时会开始移除，但是要内竞不然集合里会造成有个低价发送不了loss");
            }

            Iterator<FBAdBidResponse> responseIterator = parent.owner.bidResponses.iterator();

            // Scans for the highest price starting from the new bid; for example, with pool prices
            // 2.0 and 5.0 plus a new 3.0, 5.0 replaces 3.0 as best and sel becomes false.
            while (responseIterator.hasNext()) {
                FBAdBidResponse bidResponse = responseIterator.next();
                if (fbAdBidResponse.getPrice() < bidResponse.getPrice()) {
                    AdLog.logEvent("FbiddingVideo", "获取当前最新的回执价格...", parent.owner.adData.name, "video", parent.owner.adData.page, "获取的新回执价格低于集合里最高价格，内竞失败！ ");
                    fbAdBidResponse = bidResponse;
                    sel = false;
                }
            }

            // Each success adds one bid, so the pool hits three here and the cheapest is removed,
            // leaving two; when lowest prices are equal the first one found is removed, and the
            // removed bid may be the new one.
            if (parent.owner.bidResponses.size() == 3) {
                FBAdBidResponse min = null;
                Iterator<FBAdBidResponse> priceIterator = parent.owner.bidResponses.iterator();
                while (priceIterator.hasNext()) {
                    FBAdBidResponse bidResponse = priceIterator.next();
                    AdLog.logEvent("FbiddingVideo", "bidding集合里的价格为...", parent.owner.adData.name, "video", parent.owner.adData.page, "Price: " + bidResponse.getPrice() + " ");
                    if (min == null) {
                        min = bidResponse;
                    }

                    if (min.getPrice() > bidResponse.getPrice()) {
                        min = bidResponse;
                    }
                }
                AdLog.logEvent("FbiddingVideo", "bidding内竞价...", parent.owner.adData.name, "video", parent.owner.adData.page, "移除最低价: " + min.getPrice());
                parent.owner.bidResponses.remove(min);
            }

            // A new bid that is not the highest gets its loss sent right away, even when it stays
            // in the pool.
            if (!sel) {
                response.notifyLoss();
                AdLog.logEvent("FbiddingVideo", "获取当前最新的回执价格...", parent.owner.adData.name, "video", null, " 内竞失败，发送loss.... ");
            }

            // Only a change of selection resets the win and loss flags, so onBidWin and onBidLoss
            // can each notify the new bid once, and its price is copied into the CachedAd score
            // before AdManager is told.
            if (fbAdBidResponse != parent.owner.bidResponse) {
                parent.owner.bidResponse = fbAdBidResponse;
                parent.owner.winNotified = false;
                parent.owner.lossNotified = false;
                String type = parent.owner.adData.type;
                if (parent.owner.adData != null && parent.owner.adData instanceof CachedAd) {
                    ((CachedAd) parent.owner.adData).score = parent.owner.bidResponse.getPrice();
                }

                AdManager.getInstance().notifyBidUpdated(type);
            }

            // Clearing loading lets the next load start a new bid request.
            parent.owner.loading = false;
            AdManager.getInstance().notifyBidDone("video");
        } else {
            if (AdLog.isDebug()) {
                AdLog.logEvent("FbiddingVideo", "bidVideo", parent.owner.adData.name, "video", parent.owner.adData.page, "fbidding isSuccess ErrorMessage:" + response.getErrorMessage() + " HttpStatusCode:" + response.getHttpStatusCode());
            }

            // A failed bid ends the load so load can retry.
            this.parent.owner.loading = false;
        }

    }
}
