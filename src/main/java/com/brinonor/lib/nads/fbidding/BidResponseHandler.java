/*
 * Receives the SDK bid callback and reposts each response as a BidResultRunnable on
 * MainThreads.handler, so the owner's cached bids are only changed on that handler's thread.
 */
package com.brinonor.lib.nads.fbidding;

import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.brinonor.lib.plugin.MainThreads;

class BidResponseHandler implements FBAdBidRequest.BidResponseCallback {
    final FbiddingInterstitial outer;

    BidResponseHandler(FbiddingInterstitial outer) {
        
        this.outer = outer;
    }

    @Override
    public void handleBidResponse(FBAdBidResponse fbAdBidResponse) {
        MainThreads.handler.post(new BidResultRunnable(this, fbAdBidResponse));

    }
}
