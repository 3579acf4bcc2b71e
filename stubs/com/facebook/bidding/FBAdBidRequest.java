// Stand-in for the Facebook Audience Network bidding kit (com.facebook.bidding): asks for a bid and answers on the main looper with a made-up response.
package com.facebook.bidding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FBAdBidRequest {
    /** Price given to successful bids; tests may change it. */
    public static double price = 1.0;
    private static int counter;

    private final String appId;
    private final String placementId;
    private final FBAdBidFormat format;
    private String platformId;

    public interface BidResponseCallback {
        void handleBidResponse(FBAdBidResponse response);
    }

    public FBAdBidRequest(Context context, String appId, String placementId, FBAdBidFormat format) {
        this.appId = appId;
        this.placementId = placementId;
        this.format = format;
    }

    public FBAdBidRequest withPlatformId(String platformId) {
        this.platformId = platformId;
        return this;
    }

    /**
     * No network auction: any app and placement id win at the static price, unlike the bidding
     * kit.
     */
    public void getFBBid(BidResponseCallback cb) {
        final FBAdBidResponse response;
        if (appId == null || appId.isEmpty() || placementId == null || placementId.isEmpty()) {
            response = new FBAdBidResponse(false, 0, placementId, null,
                    "Missing app id or placement id", 400);
        } else {
            String payload = format + ":" + placementId + ":" + (++counter);
            response = new FBAdBidResponse(true, price, placementId, payload, null, 200);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cb != null) cb.handleBidResponse(response);
        });
    }
}
