// Stand-in for the DuApps ad SDK (com.duapps.ad): callback that receives the loaded native ad data.
package com.duapps.ad;

import com.duapps.ad.entity.strategy.NativeAd;

public interface DuAdDataCallBack {
    void onAdLoaded(NativeAd ad);

    void onAdError(AdError error);

    void onAdClick();
}
