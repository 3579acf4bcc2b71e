// Stand-in for the Mnt (Batmobi) ad SDK (com.mnt): callbacks for load results and ad lifecycle.
package com.mnt;

public interface IAdListener {
    void onAdLoadFinish(Object obj);
    void onAdError(AdError adError);
    void onAdClosed();
    void onAdShowed();
    void onAdClicked();
}
