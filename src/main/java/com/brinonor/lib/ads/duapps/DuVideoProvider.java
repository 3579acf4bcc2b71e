/*
 * Loads and plays DuApps video ads through one shared instance. load ignores a call while a load
 * is in progress with non-null adData, then passes through the base class and canLoad. loadVideoAd
 * then creates the SDK video ad on first use from the numeric adId and asks it to load. show plays
 * only when the SDK reports the ad playable and the loaded flag is set, while isReady reports that
 * flag alone.
 */
package com.brinonor.lib.ads.duapps;

import com.duapps.ad.video.DuVideoAd;
import com.duapps.ad.video.DuVideoAdListener;
import com.duapps.ad.video.DuVideoAdsManager;
import com.brinonor.lib.ads.adapter.BaseVideoAdProvider;
import com.brinonor.lib.ads.model.AdBase;
import com.brinonor.lib.plugin.AppContext;
import com.brinonor.lib.utils.AdLog;

/**
 * DuApps视频广告提供者
 */
public class DuVideoProvider extends BaseVideoAdProvider
{
    private static DuVideoProvider instance = new DuVideoProvider();

    public static DuVideoProvider getInstance()
    {
        return instance;
    }

    private DuVideoProvider()
    {
    }

    private DuVideoAd duVideoAd;
    @Override
    public void load(AdBase adData)
    {
        // A load already in progress is skipped, unless it is called with null adData.
        if (loading && adData != null)
        {
            return;
        }

        // Runs before canLoad and loadVideoAd, which reads the inherited adData field.
        super.load(adData);

        if (!canLoad())
        {
            return;
        }

        loadVideoAd();
    }

    /** 加载视频广告 */
    private void loadVideoAd() {
        try {
            // The SDK object and its listener are made once; later calls reuse them and only call
            // load again.
            if (duVideoAd == null) {
                // The whole adId must parse as an int; a NumberFormatException here is caught
                // below and only logged.
                int adPid = Integer.parseInt(adData.adId);
                duVideoAd = DuVideoAdsManager.getVideoAd(AppContext.context, adPid);
                duVideoAd.setListener(createVideoListener());
            }
            duVideoAd.load();
        } catch (Exception e) {
            AdLog.printException(e);
        }
    }

    /** 创建视频回调 */
    private DuVideoAdListener createVideoListener()
    {
        return new VideoAdListener(this);
    }

    @Override
    public void show(String page)
    {
        if (duVideoAd != null && duVideoAd.isAdPlayable() && loaded)
        {
            duVideoAd.playAd(AppContext.context);
        }
    }

    @Override
    public boolean isReady()
    {
        return loaded;
    }

    @Override
    public String getPlatformName()
    {
        return "duapps";
    }
}
