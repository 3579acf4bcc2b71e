// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): interstitial callbacks (display and dismiss).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);
    void onInterstitialDismissed(Ad ad);
}
