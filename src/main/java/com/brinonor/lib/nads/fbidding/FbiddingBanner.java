/*
 * Runs a bidding banner as one shared instance. load validates the ad data and calls loadAd, which
 * drops stale bid responses and requests a new bid asynchronously. FbiddingBidCallback and
 * FbiddingBidTask deliver the result and keep the highest-priced response in bidResponse. The ad
 * manager then calls onBidWin, onBidLoss or isBidTimeout. A win posts FbiddingBannerShow to
 * MainThreads.handler, which builds the AdView from that response, and FbiddingAdListener later
 * reports the view's load result. The flags loading, loaded, canLoad, winNotified and lossNotified
 * are read and written across all these classes.
 */
package com.brinonor.lib.nads.fbidding;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.brinonor.lib.utils.AdLog;
import com.brinonor.lib.ads.common.AdConfig;
import com.brinonor.lib.ads.model.AdBase;
import com.brinonor.lib.nads.AdManager;
import com.brinonor.lib.nads.adapter.BannerAdBase;
import com.brinonor.lib.nads.adapter.BidAdSource;
import com.brinonor.lib.nads.cache.AdLoadChecker;
import com.brinonor.lib.nads.model.CachedAd;
import com.brinonor.lib.plugin.AppContext;
import com.brinonor.lib.plugin.MainThreads;

import java.util.ArrayList;
import java.util.HashMap;

public class FbiddingBanner extends BannerAdBase implements BidAdSource {
    public int requestCount = 0;
    /**
     * Created on the first getInstance call; every caller shares its bid list and flags.
     */
    private static FbiddingBanner instance;
    boolean canLoad = true;

    private FbiddingBanner() {

    }

    public static FbiddingBanner getInstance() {
        if (instance == null) {
            instance = new FbiddingBanner();
        }
        return instance;
    }

    /**
     * Holds fetched successful responses; FbiddingBidTask adds each one and trims the list back to
     * two whenever it reaches three.
     */
    public ArrayList<FBAdBidResponse> bidResponses = new ArrayList<>();
    /**
     * Keys are the hashCode string of a response's toString, and values are the epoch milliseconds
     * when it was stored; loadAd uses them to expire entries after 30 minutes.
     */
    public HashMap<String, Long> bidTimes = new HashMap<>();
    public boolean initialized = false;
    private String placementId;
    private String appId;
    /**
     * 出价是否成功
     */
    public boolean winNotified;
    /**
     * 当前内竞后价格最高的回执
     */
    public FBAdBidResponse bidResponse;
    /**
     * 最近一次成功拉取回执的时间（秒）
     */
    public long loadTime;
    AdView adView;
    /**
     * Cleared together with winNotified whenever a new highest response replaces bidResponse, so
     * each response gets at most one win and one loss notification from this class.
     */
    public boolean lossNotified = false;

    @Override
    public void load(AdBase adData) {
        // Non-null data replaces the stored data even when a load is already in progress and the
        // call returns below.
        if (adData != null) {
            this.adData = adData;
        }
        // A second load while loading is true is ignored; a null or empty adId also stops here.
        if (loading == true || adData == null || adData.adId == null || TextUtils.isEmpty(adData.adId)) {
            return;
        }
        adData.adLoadedTime = 0;
        loadStartTime = System.currentTimeMillis();
        loading = true;
        loadAd();
    }

    @Override
    public void loadAd() {
        // After a successful ad view load, canLoad is false, so further loads stop here until
        // reloadAd resets it.
        if (!canLoad) {
            loading = false;
            return;
        }
        if (adData == null) {
            return;
        }
        requestCount++;
        try {
            if (!TextUtils.isEmpty(AdConfig.testDeviceId)) {
                AdSettings.addTestDevice(AdConfig.testDeviceId);
            }
            if (AdConfig.childDirected) {
                AdSettings.setIsChildDirected(true);
            }
            // The cast is unconditional; data that is not a CachedAd throws ClassCastException,
            // which the catch below turns into loading = false.
            CachedAd cachedAd = (CachedAd) adData;
            // Stops once the used impressions reach the maximum; for example, max 5 and had 5
            // gives isMax true.
            boolean isMax = cachedAd.current_impressions.max_impressions <= cachedAd.current_impressions.had_impressions;
            if (isMax) {
                AdLog.debug("FbiddingBanner isMAX " + isMax);
                loading = false;
                return;
            }
            boolean init = AdLoadChecker.getInstance().checkInit(cachedAd.type, cachedAd.name);
            boolean load = AdLoadChecker.getInstance().checkLoad(cachedAd.type, cachedAd.name, cachedAd.adId);
            if (!init || !load) {
                AdLog.debug("FbiddingBanner 检测当前广告是否可以加载以及检测当前广告是否可以初始化...检查初始化checkInit: " + init +
                        "  检查加载checkLoad: " + load);
                loading = false;
                return;
            }
            placementId = adData.adId;
            // The app id is the placement id's text before its first underscore, e.g. "123_456"
            // gives "123". An id without an underscore makes indexOf return -1, so substring
            // throws and the catch block runs.
            appId = placementId.substring(0, placementId.indexOf("_"));

            // 移除超过30分钟的旧回执
            for (int i = 0; i < bidResponses.size(); i++) {
                String key = String.valueOf(bidResponses.get(i).toString().hashCode());
                if (bidTimes.containsKey(key)) {
                    if ((System.currentTimeMillis() - bidTimes.get(key)) / 1000 > 30 * 60) {
                        bidResponses.remove(i);
                        bidTimes.remove(key);
                        --i;
                    }
                }
            }
            // loading is set after the asynchronous request starts; the bid response clears it in
            // FbiddingBidTask, and a load that requests no bid clears it above or below.
            requestBid(AppContext.context);
            loading = true;
        } catch (Exception e) {
            loading = false;
            AdLog.error("loadAd error", e);
        }
    }

    /**
     * Re-enables loading after a successful view load and requests a new bid directly, skipping
     * load's loading and adId checks.
     */
    public void reloadAd() {
        canLoad = true;
        loadAd();
    }

    final AdListener createAdListener() {
        return new FbiddingAdListener(this);
    }

    /**
     * Builds a bid request for the 50-pixel-high banner format, with the app id also used as the
     * platform id, and hands the result to FbiddingBidCallback.
     */
    private void requestBid(Context context) {
        if (AdLog.isDebug()) {
            AdLog.logEvent("FbiddingBanner", "开始请求fbiddingBanner回执...", adData.name, "banner", adData.page, "fbiddingBanner placementId = " + placementId + " appId = " + appId);
        }

        /**
         * 创建一个广告的请求
         */
        FBAdBidRequest request = new FBAdBidRequest(context, appId, placementId, FBAdBidFormat.BANNER_HEIGHT_50)
                .withPlatformId(appId);
        if (AdLog.isDebug()) {
            AdLog.logEvent("FbiddingBanner", "开始拉取fbiddingBanner回执...", adData.name, "banner", adData.page, "fbiddingBanner start getFBBid " + placementId);
        }
        /**
         * 开始请求回执
         */
        request.getFBBid(new FbiddingBidCallback(this));
    }

    @Override
    public Boolean isBidSuccess() {
        return bidResponse != null && bidResponse.isSuccess();
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void onBidWin() {
        // Only the first win per response notifies; when FbiddingBidTask picks a new highest
        // response, it resets winNotified.
        if (winNotified) {
            AdLog.logEvent("FbiddingBanner", "已经竞价成功...", "fbAdBidResponse", "banner", null, "逻辑停止...返回！");
            return;
        }
        if (bidResponse == null) {
            AdLog.logEvent("FbiddingBanner", "检测请求回来的回执是null...", "fbAdBidResponse", "banner", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        // The response leaves the pending list but stays in bidResponse until FbiddingBannerShow
        // loads its payload and clears it.
        bidResponse.notifyWin();
        winNotified = true;
        //出价成功则移除当前回执
        bidResponses.remove(bidResponse);
        // The manager hears of the win before the view exists; the show step is queued on the
        // main-thread handler and runs after this method returns.
        AdManager.getInstance().notifyBidWin("banner");
        //通知广告开始展示
        MainThreads.handler.post(new FbiddingBannerShow(this));
    }

    /**
     * 回执的结果失败之后，同时发送loss回执消息
     */
    @Override
    public void onBidLoss() {
        if (lossNotified) {
            return;
        }

        if (bidResponse == null) {
            AdLog.logEvent("FbiddingBanner", "检测请求回来的回执是null...", "fbAdBidResponse", "banner", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        bidResponse.notifyLoss();
        lossNotified = true;
        AdManager.getInstance().notifyBidLoss("banner");
    }

    @Override
    public boolean isBidTimeout() {
        if (bidResponse == null) {
            AdLog.logEvent("FbiddingBanner", "检测请求回来的回执是null...", "fbAdBidResponse", "banner", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return false;
        }
        //计算距离上次拉取回执的秒数，超过30秒则认为bidding胜出
        long currentTime = System.currentTimeMillis() / 1000;
        AdLog.debug("现在比较时间 currentTime..." + currentTime);

        // Example: loadTime 1000 and now 1030 gives overtime 30, so a successful bidResponse
        // counts as timed out and this source wins; at 1029 the method returns false.
        long overtime = currentTime - loadTime;

        if (overtime >= 30) {
            AdLog.debug("拿到当前比较时间currentTime - loadTime减去bidding拉取回执时间等于..." + overtime + "秒...其它广告平台超时所以bidding直接胜出");
        }
        //超过30秒的时间并且请求回fbidding成功后才使用当前fbidding广告展示

        return (overtime >= 30) && bidResponse.isSuccess();
    }

    @Override
    public String getPlatformName() {
        return "fbidding";
    }
}
