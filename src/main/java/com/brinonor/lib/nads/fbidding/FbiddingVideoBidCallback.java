/*
 * Receives each bid result from FBAdBidRequest and posts it to MainThreads.handler as an
 * FbiddingVideoBidTask, which does all the bid bookkeeping on the owner's shared state on that
 * handler's thread.
 */
package com.brinonor.lib.nads.fbidding;

import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.brinonor.lib.plugin.MainThreads;

class FbiddingVideoBidCallback implements FBAdBidRequest.BidResponseCallback {
    final VideoAdConfig owner;

    FbiddingVideoBidCallback(VideoAdConfig owner) {
        this.owner = owner;
    }

    @Override
    public void handleBidResponse(FBAdBidResponse response) {
        MainThreads.handler.post(new FbiddingVideoBidTask(this, response));
    }
}
