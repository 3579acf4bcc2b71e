// Stand-in for the DuApps ad SDK (com.duapps.ad): listener for an interstitial's load, show and dismiss events.
package com.duapps.ad;

public interface InterstitialListener {
    void onAdFail(int code);

    void onAdReceive();

    void onAdDismissed();

    void onAdPresent();

    void onAdClicked();
}
