/*
 * Attached to the cached NativeAd by bindView, it relays only clicks to NativeAdProvider's
 * listener, with the provider's adData. The load and error callbacks are empty here; loadAd
 * reports loads through the listener it sets on the DuNativeAd.
 */
package com.brinonor.lib.ads.duapps;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdDataCallBack;
import com.duapps.ad.entity.strategy.NativeAd;

/**
 * 原生广告数据回调，处理广告点击事件
 */
class NativeDataCallback implements DuAdDataCallBack {
    final NativeAdProvider owner;

    NativeDataCallback(NativeAdProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoaded(NativeAd adData) {
    }

    @Override
    public void onAdError(AdError error) {
    }

    @Override
    public void onAdClick() {
        owner.listener.onAdClicked(owner.adData);
    }
}
