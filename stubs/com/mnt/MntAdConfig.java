// Stand-in for the Mnt (Batmobi) ad SDK (com.mnt): init-time settings; only the number of ads per native load has an effect.
package com.mnt;

public class MntAdConfig {
    int adsNum = 1;
    String[] creatives;
    String channel;

    public void setAdsNum(int adsNum) { this.adsNum = adsNum; }

    public void setCreatives(String[] creatives) { this.creatives = creatives; }

    public void setChannel(String channel) { this.channel = channel; }
}
