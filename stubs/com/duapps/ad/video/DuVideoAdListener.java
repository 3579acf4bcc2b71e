// Stand-in for the DuApps ad SDK (com.duapps.ad.video): listener for a rewarded video's load and playback events.
package com.duapps.ad.video;

import com.duapps.ad.AdError;

public interface DuVideoAdListener {
    void onAdPlayable();

    void onAdError(AdError error);

    void onAdStart();

    void onAdEnd(boolean completed);

    void onAdClose();
}
