package com.brinonor.lib.ads.duapps;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdDataCallBack;
import com.duapps.ad.entity.strategy.NativeAd;

/**
 * 插屏广告数据回调，处理广告加载成功、错误和点击事件
 */
class InterstitialDataCallback implements DuAdDataCallBack
{
    final NativeInterstitial owner;

    InterstitialDataCallback(NativeInterstitial owner)
    {
        this.owner = owner;
    }

    /**
     * Reports the owner's adData, not the SDK NativeAd passed in, so listeners see this library's
     * model.
     */
    @Override
    public void onAdLoaded(NativeAd adData)
    {
        // 广告数据加载成功，通知监听器
        owner.listener.onAdLoadSucceeded(owner.adData);
    }

    /**
     * The SDK error code is passed on as a string, and the third argument is always null here.
     */
    @Override
    public void onAdError(AdError error)
    {
        // 广告加载出错，通知监听器错误信息
        owner.listener.onAdError(owner.adData, String.valueOf(error.getErrorCode()), null);
    }

    /**
     * Clicks are reported with the owner's adData.
     */
    @Override
    public void onAdClick()
    {
        // 广告被点击，通知监听器
        owner.listener.onAdClicked(owner.adData);
    }
}
