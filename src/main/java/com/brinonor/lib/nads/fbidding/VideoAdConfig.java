/*
 * Singleton rewarded video source that takes part in bidding. load guards against overlapping
 * loads and hands off to loadAd, which checks impression caps and load permissions, prunes pooled
 * bids older than 1800 s and sends a bid request whose result FbiddingVideoBidTask stores.
 * onBidWin notifies the selected bid and posts FbiddingShowTask to load its ad, which isReady and
 * show then use. The bid state sits in fields the helper classes read and write directly.
 */
package com.brinonor.lib.nads.fbidding;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.brinonor.lib.utils.AdLog;
import com.brinonor.lib.ads.common.AdConfig;
import com.brinonor.lib.ads.model.AdBase;
import com.brinonor.lib.nads.adapter.BaseAdNetwork;
import com.brinonor.lib.nads.AdManager;
import com.brinonor.lib.nads.adapter.BidAdSource;
import com.brinonor.lib.nads.cache.AdLoadChecker;
import com.brinonor.lib.nads.model.CachedAd;
import com.brinonor.lib.plugin.AppContext;
import com.brinonor.lib.plugin.MainThreads;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoAdConfig extends BaseAdNetwork implements BidAdSource{
    private static VideoAdConfig instance;
    private String placementId;
    private String appId;

    RewardedVideoAd rewardedVideoAd = null;

    /**
     * The current best bid chosen by FbiddingVideoBidTask; FbiddingShowTask clears it once its ad
     * starts loading.
     */
    public FBAdBidResponse bidResponse;
    /**
     * Seconds since the epoch when the last successful bid arrived; isBidTimeout measures from it.
     */
    public long loadTime;
    /**
     * winNotified and lossNotified make onBidWin and onBidLoss act once per selected bid, and both
     * are reset when the selection changes.
     */
    public boolean winNotified;
    public int loadCount = 0;
    private RewardedVideoAdListener videoListener;
    /**
     * Pool of successful bids, trimmed back to two whenever a result makes it three; entries are
     * matched to bidTimes by the hash of their toString().
     */
    public ArrayList<FBAdBidResponse> bidResponses = new ArrayList<>();
    /**
     * Milliseconds when each pooled bid was added, keyed by the string form of its toString()
     * hash; loadAd drops bids older than 1800 s.
     */
    public HashMap<String, Long> bidTimes = new HashMap<>();

    public boolean checkedFlag = false;

    private VideoAdConfig() {}

    @Override
    public boolean isBidTimeout() {
        if (bidResponse == null){
            AdLog.logEvent("FbiddingVideo", "检测请求回来的回执是null...", "fbAdBidResponse", "video", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return false;
        }
        long currentTime = System.currentTimeMillis()/1000;
        AdLog.debug("现在比较时间 currentTime..." + currentTime);
        long overtime = currentTime - loadTime;
        if (overtime >= 30 ){
            AdLog.debug("拿到当前比较时间currentTime - loadTime减去bidding拉取回执时间等于..." + overtime + "秒...其它广告平台超时所以bidding直接胜出");
        }
        // Reports a timeout only for a successful bid at least 30 s old; for example, loadTime
        // 1000 and a current time of 1030 give 30 and true, while no selected bid gives false.
        return overtime >= 30 && bidResponse.isSuccess();
    }

    public static VideoAdConfig getInstance() {
        if(instance==null) instance=new VideoAdConfig();
        return instance;
    }

    public boolean lossNotified = false;


    @Override
    public void load(AdBase adBase) {
        // adData is replaced before the guard, so a call rejected because a load is running still
        // swaps the ad used by later steps.
        if(adBase != null) this.adData = adBase;
        // The loading flag keeps loads from overlapping. The listener, a bid response or a load
        // that requests no bid clears it.
        if (loading || adBase == null || adBase.adId == null || TextUtils.isEmpty(adBase.adId)) {
            return;
        }
        adData.adLoadedTime = 0l;
        loadStartTime = System.currentTimeMillis();
        loading = true;
        loadAd();
    }

    @Override
    public void loadAd() {
        try {
            placementId = this.adData.adId;
            loadCount++;
            if(videoListener==null) videoListener = createListener();
            if (!TextUtils.isEmpty(AdConfig.testDeviceId)){
                AdSettings.addTestDevice(AdConfig.testDeviceId);
            }

            if (AdConfig.childDirected){
                AdSettings.setIsChildDirected(true);
            }

            //Max Impression设置
            CachedAd cachedAd = (CachedAd) this.adData;
            // The load stops when recorded impressions have reached the cap, for example max 5 and
            // had 5.
            boolean isMAX = cachedAd.current_impressions.max_impressions <= cachedAd.current_impressions.had_impressions;
            if (isMAX) {
                AdLog.debug("FbiddingVideo isMAX " + isMAX);
                loading = false;
                return;
            }


            boolean initSucc = AdLoadChecker.getInstance().checkInit(cachedAd.type, cachedAd.name);
            boolean loadFlag = AdLoadChecker.getInstance().checkLoad(cachedAd.type, cachedAd.name, cachedAd.adId);
            if (!initSucc || !loadFlag) {
                AdLog.debug("FbiddingVideo 检测当前广告是否可以加载以及检测当前广告是否可以初始化...检查初始化checkInit: " + initSucc + "  检查加载checkLoad: " + loadFlag);
                loading = false;
                return;
            }

            // appId is the part before the first underscore, so placement 123_456 gives 123; with
            // no underscore, substring throws and the catch clears loading.
            int lastIndex = placementId.indexOf("_");
            appId = placementId.substring(0, lastIndex);//根据占位符下划线_分割并获取到appId
            int index = 0;

            //循环获取集合并且当集中的bidResponse放入集合中的时间大于1800s的时候移除该bidResponse
            while (index < this.bidResponses.size()) {
                String bidResponseHashCode = String.valueOf(this.bidResponses.get(index).toString().hashCode());//获取当前bidding回执的hashCode
                if (this.bidTimes.containsKey(bidResponseHashCode)) {//检测当前bidTimes中是否含有bidding回执
                    long time = System.currentTimeMillis() - this.bidTimes.get(bidResponseHashCode);
                    if (time/1000l > 1800l) {//当前时间减去放入集合中的时间大于1800s时回执直接移除并且bidTime中该回执的标识移除
                        this.bidResponses.remove(index);
                        this.bidTimes.remove(bidResponseHashCode);
                        continue;
                    }
                }
                index++;
            }

            requestBid(com.brinonor.lib.plugin.AppContext.context);
            loading = true;
        } catch (Exception e) {
            loading = false;
            AdLog.error("loadAd error", e);
        }

    }

    RewardedVideoAdListener createListener() {
        return new FbiddingVideoListener(this);
    }

    private void requestBid(Context context) {
        if (AdLog.isDebug()) {
            AdLog.logEvent("FbiddingVideo", "开始请求fbiddingVideo回执...", this.adData.name, "video", this.adData.page, "fbiddingVideo placementId = " + this.placementId + " appId = " + this.appId);
        }

        // appId serves as both the app id and the platform id of the request.
        FBAdBidRequest bidRequest = new FBAdBidRequest(context, this.appId, this.placementId, FBAdBidFormat.REWARDED_VIDEO).withPlatformId(this.appId);

        if (AdLog.isDebug()) {
            AdLog.logEvent("FbiddingVideo", "开始拉取fbiddingVideo回执...", this.adData.name, "video", this.adData.page, "fbiddingVideo start getFBBid " + this.placementId);
        }

        bidRequest.getFBBid(new FbiddingVideoBidCallback(this));
    }

    @Override
    public Boolean isBidSuccess() {
        return this.bidResponse != null && this.bidResponse.isSuccess();
    }

    @Override
    public String getPlatformName() {
        return "fbidding";
    }

    @Override
    public boolean isReady() {
        // True only when the ad exists, the SDK reports it loaded and not invalidated, and the
        // listener has set loaded.
        return (this.rewardedVideoAd != null && this.rewardedVideoAd.isAdLoaded()) ? !this.rewardedVideoAd.isAdInvalidated() ? this.loaded : false : false;

    }

    @Override
    public void show(String scene) {
        try {
            // loaded is cleared before showing, so isReady stays false until the next load
            // succeeds; page is recorded only when there is an ad to show.
            this.loaded = false;
            if (this.rewardedVideoAd != null) {
                this.rewardedVideoAd.show();
                this.adData.page = scene;
            }
        } catch (Exception e) {
            AdLog.error("show error", e);
        }

    }

    @Override
    public void onBidLoss() {
        if(lossNotified) return;

        if (bidResponse == null){
            AdLog.logEvent("FbiddingVideo", "检测请求回来的回执是null...", "fbAdBidResponse", "video", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        // The loss goes to the selected bid only, which stays selected and in the pool.
        bidResponse.notifyLoss();
        lossNotified = true;
        AdManager.getInstance().notifyBidLoss("video");
    }


    @Override
    public void onBidWin() {

        if(winNotified) {
            AdLog.logEvent("FbiddingVideo", "已经竞价成功...", "fbAdBidResponse", "video", null, "逻辑停止...返回！");
            return;
        }
        if (bidResponse == null){
            AdLog.logEvent("FbiddingVideo", "检测请求回来的回执是null...", "fbAdBidResponse", "video", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        // The win is sent once, and the bid leaves the pool so pruning and price comparisons
        // ignore it; FbiddingShowTask then loads the ad itself on the handler.
        bidResponse.notifyWin();
        winNotified = true;
        bidResponses.remove(bidResponse);

        AdManager.getInstance().notifyBidWin("video");

        MainThreads.handler.post(new FbiddingShowTask(this));

    }

}
