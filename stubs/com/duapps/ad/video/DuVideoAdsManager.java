// Stand-in for the DuApps ad SDK (com.duapps.ad.video): hands out one DuVideoAd per placement id.
package com.duapps.ad.video;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DuVideoAdsManager {
    private static final Map<Integer, DuVideoAd> ADS = new HashMap<>();

    public static synchronized DuVideoAd getVideoAd(Context context, int pid) {
        DuVideoAd ad = ADS.get(pid);
        if (ad == null) {
            ad = new DuVideoAd(pid);
            ADS.put(pid, ad);
        }
        return ad;
    }
}
