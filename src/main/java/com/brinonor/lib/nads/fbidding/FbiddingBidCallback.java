/*
 * Receives the response from the bid request and posts an FbiddingBidTask to MainThreads.handler,
 * so the response is processed there rather than on the calling thread.
 */
package com.brinonor.lib.nads.fbidding;

import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.brinonor.lib.plugin.MainThreads;

class FbiddingBidCallback implements FBAdBidRequest.BidResponseCallback {
    final FbiddingBanner banner;

    FbiddingBidCallback(FbiddingBanner banner) {
        this.banner = banner;
    }

    @Override
    public void handleBidResponse(FBAdBidResponse fbAdBidResponse) {
        MainThreads.handler.post(new FbiddingBidTask(this, fbAdBidResponse));
    }
}
