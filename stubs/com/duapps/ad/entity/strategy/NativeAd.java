// Stand-in for the DuApps ad SDK (com.duapps.ad.entity.strategy): the native ad's texts and image URLs, made from the placement id.
package com.duapps.ad.entity.strategy;

import android.view.View;

import com.duapps.ad.DuAdDataCallBack;

/**
 * Builds the ad's texts and localhost image URLs from the placement id and a serial, not from
 * served ad content.
 */
public class NativeAd {
    private final int pid;
    private final int serial;
    private DuAdDataCallBack callBack;

    public NativeAd(int pid, int serial) {
        this.pid = pid;
        this.serial = serial;
    }

    public String getAdTitle() {
        return "Ad " + pid + " #" + serial;
    }

    public String getAdBody() {
        return "Sample ad body for placement " + pid;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getAdIconUrl() {
        return "http://localhost/du/" + pid + "/icon.png";
    }

    public String getAdCoverImageUrl() {
        return "http://localhost/du/" + pid + "/cover.png";
    }

    public NativeAd getRealSource() {
        return this;
    }

    public void setMobulaAdListener(DuAdDataCallBack cb) {
        this.callBack = cb;
    }

    public void registerViewForInteraction(View v) {
        if (v == null) return;
        v.setOnClickListener(view -> {
            if (callBack != null) callBack.onAdClick();
        });
    }
}
