// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): rewarded video callbacks (completion and close).
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();
    void onRewardedVideoClosed();
}
