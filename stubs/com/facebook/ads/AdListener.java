// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): callbacks common to all ad formats.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);
    void onAdLoaded(Ad ad);
    void onLoggingImpression(Ad ad);
    void onAdClicked(Ad ad);
}
