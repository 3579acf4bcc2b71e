// Stand-in for the Facebook Audience Network bidding kit (com.facebook.bidding): ad formats a bid can be asked for.
package com.facebook.bidding;

public enum FBAdBidFormat {
    BANNER_HEIGHT_50, INTERSTITIAL, REWARDED_VIDEO
}
