/*
 * Ad mediation core, held as one lazily created instance. onConfigUpdated reads the stored config
 * and fills one adapter array per type, with the type's hashCode as the outer key and the network
 * name's hashCode as the inner key, and then preloads each type. preload loads the candidates that
 * AdCacheManager picks, leaving out the type's failed ads, loads the bid source and runs the
 * auction. Every adapter reports to MediationListener, which forwards to the app's listener and
 * drives the cycle: a success reruns the auction, a failure loads the next ad, and a close
 * preloads again.
 */
package com.brinonor.lib.nads;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.brinonor.lib.AdListener;
import com.brinonor.lib.ads.duapps.DuInterstitialProvider;
import com.brinonor.lib.ads.duapps.DuVideoProvider;
import com.brinonor.lib.ads.duapps.NativeAdProvider;
import com.brinonor.lib.ads.duapps.NativeInterstitial;
import com.brinonor.lib.ads.model.AdBase;
import com.brinonor.lib.nads.adapter.AdConfigItem;
import com.brinonor.lib.nads.adapter.BidAdSource;
import com.brinonor.lib.nads.batmobi.BatmobiBannerAd;
import com.brinonor.lib.nads.batmobi.BatmobiInitializer;
import com.brinonor.lib.nads.batmobi.BatmobiInterstitialAd;
import com.brinonor.lib.nads.batmobi.BatmobiNativeAd;
import com.brinonor.lib.nads.cache.AdCacheManager;
import com.brinonor.lib.nads.cache.AdConfigManager;
import com.brinonor.lib.nads.fbidding.FbiddingBanner;
import com.brinonor.lib.nads.fbidding.FbiddingInterstitial;
import com.brinonor.lib.nads.fbidding.VideoAdConfig;
import com.brinonor.lib.nads.model.AdDelayConfig;
import com.brinonor.lib.nads.model.CachedAd;
import com.brinonor.lib.plugin.MainThreads;
import com.brinonor.lib.utils.AdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mediation: registers the adapters that the config names, preloads the best ads of each type,
 * runs the auction between bids and loaded ads, and shows the best ready ad.
 */
public class AdManager {
    private static AdManager instance;
    /**
     * Network name of the bid source; its hashCode is the adapter's key in every type's array.
     */
    private static final String BIDDING = "fbidding";
    /**
     * Order in which types are registered and preloaded; each one needs an array put in the
     * constructor, since adConfigs.get would otherwise return null.
     */
    private static final String[] TYPES = {"interstitial", "banner", "video", "native"};

    /** The app's listener, which gets every event. */
    public AdListener appListener = new AdListener() {
    };
    /** Keeps the mediation state, then forwards to the app's listener. */
    public final AdListener listener = new MediationListener();
    public final SparseArray<AdConfigItem> interstitialConfigs = new SparseArray<>();
    public final SparseArray<AdConfigItem> bannerConfigs = new SparseArray<>();
    public final SparseArray<AdConfigItem> videoConfigs = new SparseArray<>();
    public final SparseArray<AdConfigItem> nativeConfigs = new SparseArray<>();
    public final SparseArray<SparseArray<AdConfigItem>> adConfigs = new SparseArray<>();
    /**
     * Ads that failed since the last config update, listed per type; preload hands them to
     * AdCacheManager so they are skipped, and onConfigUpdated clears them.
     */
    private final HashMap<String, List<AdBase>> failedAds = new HashMap<>();
    /**
     * Seconds to wait before reloading a type after its next close; set when showAd shows at once
     * and consumed by onAdClosed.
     */
    private final HashMap<String, Integer> reloadDelays = new HashMap<>();
    /** True while an interstitial or a video is on screen. */
    public boolean showing;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private AdManager() {
        // Each type string is mapped once to its array; all later lookups use the same hashCode.
        adConfigs.put("interstitial".hashCode(), interstitialConfigs);
        adConfigs.put("banner".hashCode(), bannerConfigs);
        adConfigs.put("video".hashCode(), videoConfigs);
        adConfigs.put("native".hashCode(), nativeConfigs);
    }

    /**
     * Reads the stored config, registers only the networks that it lists, each holding the new
     * entry of its ad so impressions count where AdCacheManager reads them, and preloads every type.
     */
    public void onConfigUpdated() {
        // With no stored config, nothing is cleared or registered, so the adapters registered
        // earlier stay.
        if (!AdConfigManager.getInstance().loadLocalData()) {
            return;
        }
        for (String type : TYPES) {
            // Clearing first drops networks that the new config no longer lists.
            adConfigs.get(type.hashCode()).clear();
            List<CachedAd> ads = AdConfigManager.getInstance().getAds(type);
            // A null list registers nothing, which leaves that type empty.
            for (int i = 0; ads != null && i < ads.size(); i++) {
                register(type, ads.get(i));
            }
        }
        BatmobiInitializer.initialize();
        // Failed marks and retry counts are reset, so ads that failed under the old config are
        // tried again.
        failedAds.clear();
        for (String type : TYPES) {
            AdCacheManager.getInstance().resetRetryTimes(type);
            preload(type);
        }
    }

    private void register(String type, CachedAd ad) {
        AdConfigItem item = createAdapter(type, ad.name);
        if (item != null) {
            // Every adapter reports to the mediation listener rather than straight to the app.
            item.listener = listener;
            if (ad.isSameOne(item.adData)) {
                item.adData = ad;
            }
            // preload, bestReady and runAuction find the adapter again by this key; the same
            // singleton may be put again on each update.
            adConfigs.get(type.hashCode()).put(ad.name.hashCode(), item);
        }
    }

    private static AdConfigItem createAdapter(String type, String name) {
        // Example: type "video" with name "duapps" gives "video/duapps" and the DuVideoProvider
        // instance; an unknown pair returns null, and register skips it.
        switch (type + "/" + name) {
            case "interstitial/fbidding":
                return FbiddingInterstitial.getInstance();
            case "interstitial/batmobi":
                return BatmobiInterstitialAd.getInstance();
            case "interstitial/duapps":
                return DuInterstitialProvider.getInstance();
            case "interstitial/dunative":
                return NativeInterstitial.getInstance();
            case "banner/fbidding":
                return FbiddingBanner.getInstance();
            case "banner/batmobi":
                return BatmobiBannerAd.getInstance();
            case "video/fbidding":
                return VideoAdConfig.getInstance();
            case "video/duapps":
                return DuVideoProvider.getInstance();
            case "native/batmobi":
                return BatmobiNativeAd.getInstance();
            case "native/duapps":
                return NativeAdProvider.getInstance();
            default:
                return null;
        }
    }

    /**
     * Creates the type's list on first use, so callers can add to it or pass it on without
     * checking for null.
     */
    private List<AdBase> failed(String type) {
        List<AdBase> list = failedAds.get(type);
        if (list == null) {
            list = new ArrayList<>();
            failedAds.put(type, list);
        }
        return list;
    }

    /** Loads the ads that AdCacheManager picks, and the bid source beside them. */
    private void preload(String type) {
        SparseArray<AdConfigItem> items = adConfigs.get(type.hashCode());
        // A null result loads nothing, and the loop runs over a copy; a load that fails at once
        // can re-enter preload through loadNext before this loop ends.
        List<CachedAd> ads = AdCacheManager.getInstance().getAvailableAds(type, failed(type));
        for (CachedAd ad : ads == null ? new ArrayList<CachedAd>() : new ArrayList<>(ads)) {
            AdConfigItem item = items.get(ad.name.hashCode());
            if (item != null) {
                item.load(ad);
            }
        }
        // The bid source loads with the first config entry named "fbidding", whether or not
        // AdCacheManager picked that entry.
        AdConfigItem bidSource = items.get(BIDDING.hashCode());
        List<CachedAd> configured = AdConfigManager.getInstance().getAds(type);
        for (int i = 0; bidSource != null && configured != null && i < configured.size(); i++) {
            if (BIDDING.equals(configured.get(i).name)) {
                bidSource.load(configured.get(i));
                break;
            }
        }
        // The auction runs after the loads have started, so adapters that were already ready are
        // counted.
        runAuction(type);
    }

    /** The ready adapter whose ad ranks highest, leaving out the bid source when asked. */
    private AdConfigItem bestReady(String type, boolean withBidSource) {
        SparseArray<AdConfigItem> items = adConfigs.get(type.hashCode());
        AdConfigItem best = null;
        for (int i = 0; i < items.size(); i++) {
            AdConfigItem item = items.valueAt(i);
            // Only ready adapters holding a CachedAd count. A compare result below 0 means the
            // first ranks higher, so on a tie the adapter earlier in key order wins; leaving out
            // the bid source lets runAuction compare the bid only against the other networks.
            if ((withBidSource || !(item instanceof BidAdSource)) && item.isReady()
                    && item.adData instanceof CachedAd
                    && (best == null || AdCacheManager.getInstance().priorityComparator.compare(item.adData, best.adData) < 0)) {
                best = item;
            }
        }
        return best;
    }

    /**
     * The best bid against the best ready ad: the higher wins; with no ready ad the bid wins once
     * it has timed out.
     */
    void runAuction(String type) {
        AdConfigItem bidSource = adConfigs.get(type.hashCode()).get(BIDDING.hashCode());
        // There is no auction unless a bid source is registered and its bid succeeded; a null from
        // isBidSuccess counts as not succeeded.
        if (!(bidSource instanceof BidAdSource) || !Boolean.TRUE.equals(((BidAdSource) bidSource).isBidSuccess())) {
            return;
        }
        BidAdSource source = (BidAdSource) bidSource;
        AdConfigItem best = bestReady(type, false);
        if (best == null) {
            // Example: the bid succeeded and no other network is ready, but the bid has not timed
            // out, so nothing happens now; a later run after the timeout lets the bid win.
            if (source.isBidTimeout()) {
                source.onBidWin();
            }
        } else if (AdCacheManager.getInstance().priorityComparator.compare(bidSource.adData, best.adData) < 0) {
            // Same comparator that bestReady ranks with: below 0 means the bid ranks above the
            // best ready ad; otherwise, ties included, the bid loses.
            source.onBidWin();
        } else {
            source.onBidLoss();
        }
    }

    public boolean hasAd(String type) {
        // The auction runs first, so its outcome is settled before readiness is checked.
        runAuction(type);
        if (bestReady(type, true) != null) {
            return true;
        }
        // Nothing is ready, so loading starts for a later call; this call returns false without
        // waiting.
        preload(type);
        return false;
    }

    /**
     * Shows the best ready ad of the type for the page, banners and natives in the container. The
     * delay strategy either waits before the show or delays the reload after the close.
     */
    public void showAd(final String type, final String page, ViewGroup container) {
        // The adapter is picked now, with the bid source included; the delayed path checks isReady
        // again when it runs but does not pick again.
        final AdConfigItem item = bestReady(type, true);
        if (item == null) {
            return;
        }
        if (container != null) {
            // A null container keeps the one the adapter already had.
            item.container = container;
        }
        AdDelayConfig delay = AdConfigManager.getInstance().delayConfig;
        int seconds = delay.getDelayTime(page);
        // Example: a page with a delay time of 2. If its weight check passes, the show runs 2000
        // ms later and the reload after the close has no delay; otherwise the ad shows now and the
        // close waits 2 s before preloading.
        if (delay.passesWeight(page)) {
            MainThreads.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (item.isReady()) {
                        show(item, page);
                    }
                }
            }, seconds * 1000L);
        } else {
            // Stored per type, so a later show of the same type overwrites it before the close
            // reads it.
            reloadDelays.put(type, seconds);
            show(item, page);
        }
    }

    private void show(AdConfigItem item, String page) {
        // True only for interstitial and video; a banner or native show sets it to false, and
        // onAdClosed clears it. The cast on the next line holds because bestReady only picks
        // CachedAd data, and the impression is counted before the adapter shows.
        showing = "interstitial".equals(item.adData.type) || "video".equals(item.adData.type);
        ((CachedAd) item.adData).current_impressions.had_impressions++;
        item.show(page);
    }

    public void notifyBidWin(String type) {
        AdLog.debug("NGAds_AdManager bid won: " + type);
    }

    public void notifyBidLoss(String type) {
        AdLog.debug("NGAds_AdManager bid lost: " + type);
    }

    public void notifyBidUpdated(String type) {
        AdLog.debug("NGAds_AdManager best bid changed: " + type);
    }

    /**
     * A finished bid reruns the auction against the ads ready now.
     */
    public void notifyBidDone(String type) {
        runAuction(type);
    }

    private class MediationListener extends AdListener {
        @Override
        public void onAdInit(AdBase ad, String placementId) {
            appListener.onAdInit(ad, placementId);
        }

        @Override
        public void onAdStartLoad(AdBase ad) {
            appListener.onAdStartLoad(ad);
        }

        @Override
        public void onAdLoadSucceeded(AdBase ad) {
            appListener.onAdLoadSucceeded(ad);
            // A newly ready ad may beat or lose to a pending bid, so the auction reruns.
            runAuction(ad.type);
        }

        @Override
        public void onAdNoFound(AdBase ad) {
            appListener.onAdNoFound(ad);
            loadNext(ad);
        }

        @Override
        public void onAdError(AdBase ad, String error, Exception exception) {
            appListener.onAdError(ad, error, exception);
            loadNext(ad);
        }

        /** A failed ad goes on its type's failed list and the next candidate loads. */
        private void loadNext(AdBase ad) {
            // Events with no ad or no type are only forwarded; otherwise the failed ad joins its
            // list, so the preload that follows asks for the other ads.
            if (ad != null && ad.type != null) {
                failed(ad.type).add(ad);
                preload(ad.type);
            }
        }

        @Override
        public void onAdShow(AdBase ad) {
            appListener.onAdShow(ad);
        }

        @Override
        public void onAdClicked(AdBase ad) {
            appListener.onAdClicked(ad);
        }

        @Override
        public void onAdClosed(final AdBase ad) {
            // Cleared before the app hears of the close, so anything the app does then sees no ad
            // on screen.
            showing = false;
            appListener.onAdClosed(ad);
            // remove consumes the delay so it applies to one close only; with none stored, the
            // preload is posted with no wait.
            Integer seconds = reloadDelays.remove(ad.type);
            MainThreads.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    preload(ad.type);
                }
            }, seconds == null ? 0 : seconds * 1000L);
        }

        @Override
        public void onRewardCompleted(AdBase ad) {
            appListener.onRewardCompleted(ad);
        }

        @Override
        public void onRewarded(AdBase ad) {
            appListener.onRewarded(ad);
        }
    }
}
