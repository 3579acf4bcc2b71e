/*
 * Loads a bidding interstitial through a lazily created singleton that acts as a BidAdSource. load
 * rejects repeat or empty requests. loadAd checks the impression cap and AdLoadChecker, expires
 * old cached responses and requests a bid, whose answer reaches BidResultRunnable through
 * BidResponseHandler. The chosen bid sits in bidResponse: onBidWin notifies the win, drops it from
 * the cache and posts LoadAdRunnable to load the ad from its payload, while onBidLoss only
 * notifies the loss. isReady and show then consume the loaded ad once.
 */
package com.brinonor.lib.nads.fbidding;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.brinonor.lib.utils.AdLog;
import com.brinonor.lib.ads.common.AdConfig;
import com.brinonor.lib.ads.model.AdBase;
import com.brinonor.lib.nads.AdManager;
import com.brinonor.lib.nads.adapter.BaseAdLoader;
import com.brinonor.lib.nads.adapter.BidAdSource;
import com.brinonor.lib.nads.cache.AdLoadChecker;
import com.brinonor.lib.nads.model.CachedAd;
import com.brinonor.lib.plugin.AppContext;
import com.brinonor.lib.plugin.MainThreads;

import java.util.ArrayList;
import java.util.HashMap;

public class FbiddingInterstitial extends BaseAdLoader implements BidAdSource {
    /**
     * Current best bid set by BidResultRunnable; LoadAdRunnable nulls it after use, and win, loss
     * and timeout checks return early while it is null.
     */
    public FBAdBidResponse bidResponse;
    private String placementId;
    private String appId;
    private static FbiddingInterstitial instance;
    public int loadCount = 0;

    public static FbiddingInterstitial getInstance() {
        if (instance == null) {
            instance = new FbiddingInterstitial();
        }
        return instance;
    }

    @Override
    public void load(AdBase adConfig) {
        if (adConfig != null) {
            this.adData = adConfig;
        }

        // adData is replaced even when the call returns here, so a later loadAd uses the newest
        // config.
        if (loading || adConfig == null || adConfig.adId == null || TextUtils.isEmpty(adConfig.adId)) {
            return;
        }
        this.adData.adLoadedTime = 0;
        loadStartTime = System.currentTimeMillis();
        loading = true;
        loadAd();
    }

    @Override
    public void loadAd() {

        placementId = adData.adId;
        // Counted on every attempt, including ones that stop at the checks below.
        loadCount++;
        try {
            if (!TextUtils.isEmpty(AdConfig.testDeviceId)) {
                AdSettings.addTestDevice(AdConfig.testDeviceId);
            }

            if (AdConfig.childDirected) {
                AdSettings.setIsChildDirected(true);
            }

            // Stops once the shown count reaches the cap, e.g. max 5 with 5 had; adData must be a
            // CachedAd, otherwise the cast throws into the catch, which clears loading.
            boolean isMax = ((CachedAd) adData).current_impressions.max_impressions <= ((CachedAd) adData).current_impressions.had_impressions;
            if (isMax) {
                AdLog.debug("FbiddingInterstitial" + " isMAX " + isMax + " --> return");
                loading = false;
                return;
            }

            boolean checkInit = AdLoadChecker.getInstance().checkInit(adData.type, adData.name);
            boolean checkLoad = AdLoadChecker.getInstance().checkLoad(adData.type, adData.name, adData.adId);
            if (!checkInit || !checkLoad) {
                AdLog.debug("FbiddingInterstitial" + " 检测当前广告是否可以加载以及检测当前广告是否可以初始化..."
                        + "检查初始化checkInit: " + checkInit + "  检查加载checkLoad: " + checkLoad + " --> return");
                loading = false;
                return;
            }

            // The app id is the text before the first underscore, e.g. placement "123_456" gives
            // "123"; an id without an underscore throws into the catch and clears loading.
            appId = placementId.substring(0, placementId.indexOf("_"));
            // drop cached bid responses older than 30 minutes
            for (int i = 0; i < bidResponses.size(); i++) {
                // Ages are seconds derived from the millisecond times in bidTimes, so a response
                // stored 1801 seconds ago is removed and one at exactly 1800 is kept; i-- revisits
                // the index the next element shifted into, and responses without a time entry
                // stay.
                String responsesHashKey = String.valueOf(bidResponses.get(i).toString().hashCode());
                if (bidTimes.containsKey(responsesHashKey)) {
                    long lastTime = bidTimes.get(responsesHashKey);
                    long age = ((System.currentTimeMillis() - lastTime) / 1000);
                    if (age > 60 * 30) {
                        bidResponses.remove(i);
                        bidTimes.remove(responsesHashKey);
                        i--;
                    }
                }
            }
            requestBid(AppContext.context);
            loading = true;
        } catch (Exception e) {
            loading = false;
            AdLog.error("loadAd error", e);
        }
    }

    @Override
    public boolean isReady() {
        // loaded is cleared on show, so the same loaded ad reports ready only once.
        return loaded && interstitialAd != null && interstitialAd.isAdLoaded();
    }

    final InterstitialAdListener createAdListener() {
        return new FbiddingInterstitialListener(this);
    }

    InterstitialAd interstitialAd;

    @Override
    public void show(String page) {
        try {
            // loaded is cleared before show() so isReady turns false even if show throws.
            loaded = false;
            if (interstitialAd != null) {
                this.adData.page = page;
                interstitialAd.show();
            }

        } catch (Exception e) {
            AdLog.error("show error", e);
        }
    }

    @Override
    public String getPlatformName() {
        return "fbidding";
    }

    private void requestBid(Context context) {
        if (AdLog.isDebug()) {
            AdLog.logEvent("FbiddingInterstitial", "开始请求以及拉取fbiddingInterstitial回执...", adData.name, "interstitial", adData.page, "fbiddingInterstitial placementId = " + placementId + " appId = " + appId);
        }

        FBAdBidRequest fbAdBidRequest = new FBAdBidRequest(context, appId,
                placementId, FBAdBidFormat.INTERSTITIAL).withPlatformId(appId);
        fbAdBidRequest.getFBBid(new BidResponseHandler(this));
    }

    /**
     * Set by onBidWin and cleared when BidResultRunnable installs a new best bid, so each bid is
     * won at most once.
     */
    public boolean winNotified;
    public boolean lossNotified = false;
    public boolean hasBid = false;
    public long lastBidTime;

    @Override
    public Boolean isBidSuccess() {
        return (bidResponse != null) && bidResponse.isSuccess();
    }

    @Override
    public void onBidWin() {
        if (winNotified) {
            AdLog.logEvent("FbiddingInterstitial", "已经竞价成功...", "fbAdBidResponse", "interstitial", null, "逻辑停止...返回！");
            return;
        }

        if (bidResponse == null) {
            AdLog.logEvent("FbiddingInterstitial", "检测请求回来的回执是null...", "fbAdBidResponse", "interstitial", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }

        bidResponse.notifyWin();
        winNotified = true;
        // Removed so later rounds cannot pick an already won response again.
        bidResponses.remove(bidResponse);

        AdManager.getInstance().notifyBidWin("interstitial");


        // Posted rather than run here; LoadAdRunnable reads bidResponse when it runs, so this bid
        // must still be set then.
        MainThreads.handler.post(new LoadAdRunnable(this));


    }

    @Override
    public void onBidLoss() {
        if (lossNotified) {
            return;
        }
        if (bidResponse == null) {
            AdLog.logEvent("FbiddingInterstitial", "检测请求回来的回执是null...", "fbAdBidResponse", "interstitial", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }

        // The response stays in bidResponses after a loss and can still win a later round.
        bidResponse.notifyLoss();
        lossNotified = true;

        AdManager.getInstance().notifyBidLoss("interstitial");
    }

    @Override
    public boolean isBidTimeout() {
        if (bidResponse == null) {
            AdLog.logEvent("FbiddingInterstitial", "检测请求回来的回执是null...", "fbAdBidResponse", "interstitial", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return false;
        }

        long currentTime = (System.currentTimeMillis() / 1000);
        AdLog.debug("现在比较时间 currentTime..." + currentTime);
        // Seconds since the last successful response, e.g. last at 1000 and now 1030 gives 30,
        // which counts as a timeout only if bidResponse succeeded.
        long overtime = currentTime - lastBidTime;
        if (overtime >= 30) {
            AdLog.debug("拿到当前比较时间currentTime - loadTime减去bidding拉取回执时间等于..." + overtime + "秒...其它广告平台超时所以bidding直接胜出");
        }
        return (overtime >= 30) && bidResponse.isSuccess();
    }

    /**
     * Response hash to the millisecond time it arrived, written by BidResultRunnable and read by
     * the expiry loop in loadAd.
     */
    public HashMap<String, Long> bidTimes = new HashMap<>();
    /**
     * BidResultRunnable adds one response per success and trims at three, so the list holds at
     * most two after each of its rounds.
     */
    public ArrayList<FBAdBidResponse> bidResponses = new ArrayList<>();
}
