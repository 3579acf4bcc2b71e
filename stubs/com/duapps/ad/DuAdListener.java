// Stand-in for the DuApps ad SDK (com.duapps.ad): listener told about a DuNativeAd's load, error and click.
package com.duapps.ad;

public interface DuAdListener {
    void onError(DuNativeAd ad, AdError error);

    void onAdLoaded(DuNativeAd ad);

    void onClick(DuNativeAd ad);
}
