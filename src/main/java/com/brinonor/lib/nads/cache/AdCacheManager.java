/*
 * Picks, for one ad type, which configured ad entries should be preloaded next. getAvailableAds
 * reads the type's entries from AdConfigManager and uses fillCacheLists to sort them into entries
 * that are loading or loaded and entries that are already loaded. removeFailedAds then drops
 * loaded entries that can no longer be used, and the remaining entries are filtered by network
 * switch, ad id switch, condition and impressions left. Candidates are ranked by current_priority
 * times 10000 plus score, cut to one per network name and capped at the free preload slots. A
 * per-type try counter kept in the singleton decides when a type whose entries all failed may be
 * tried again, and resetRetryTimes rearms it.
 */
package com.brinonor.lib.nads.cache;

import android.text.TextUtils;
import android.util.SparseArray;

import com.brinonor.lib.ads.model.AdBase;
import com.brinonor.lib.nads.AdManager;
import com.brinonor.lib.nads.adapter.AdConfigItem;
import com.brinonor.lib.nads.fbidding.FbiddingBanner;
import com.brinonor.lib.nads.fbidding.FbiddingInterstitial;
import com.brinonor.lib.nads.fbidding.NativeAdConfig;
import com.brinonor.lib.nads.fbidding.VideoAdConfig;
import com.brinonor.lib.nads.model.AdPriorityComparator;
import com.brinonor.lib.nads.model.CachedAd;
import com.brinonor.lib.nads.utils.AdUtils;
import com.brinonor.lib.utils.AdLog;
import com.brinonor.lib.utils.ExpressionUtils;
import com.vungle.warren.Vungle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AdCacheManager {
    /**
     * Holds two kinds of entry: the retry limit keyed by the plain adType, and the tries already
     * used keyed by adType plus "_hadTry". A missing entry counts as a limit of 1 or as 0 tries.
     */
    private HashMap<String, Integer> tryCounts;
    /**
     * Orders candidates by current_priority times 10000 plus score, highest first.
     */
    public AdPriorityComparator priorityComparator;

    private AdCacheManager(){
        this.tryCounts = new HashMap(4);
        this.priorityComparator = new AdPriorityComparator();
    }

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and JVM
     * class initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static final AdCacheManager instance = new AdCacheManager();
    }

    public static AdCacheManager getInstance() {
        return InstanceHolder.instance;
    }

    /*
    * 获取广告 rules： 没有加载失败的，加了条件的，次数够的， 填充已加载的广告
    *
    * */
    public List<CachedAd> getAvailableAds(String adType, List<AdBase> syncFailedList) {
        // A null return here and at the other early exits means there are no candidates. Only the
        // branch where every slot is taken can return an empty list.
        if (TextUtils.isEmpty(adType)){
            if (AdLog.isDebug()) {
                AdLog.debug("NGAds_AdCacheManager_ableAds_allAdDatas adType is empty!!!");
            }
            return null;
        }
        // Config lookups use the type's String.hashCode as the key, for both AdConfigManager and
        // AdManager maps.
        int adTypeHash = adType.hashCode();
        if (AdConfigManager.getInstance().allAdDatas == null || !AdUtils.hasKey(AdConfigManager.getInstance().allAdDatas, adTypeHash)) {
            if (AdLog.isDebug()) {
                AdLog.debug("NGAds_AdCacheManager_ableAds_allAdDatas is null or has not " + adType);
            }
            return null;
        }
        ArrayList<CachedAd> allAdDatas = AdConfigManager.getInstance().allAdDatas.get(adTypeHash);
        ArrayList<AdBase> tmpCaches = new ArrayList(4);
        ArrayList<AdBase> tmpFilled = new ArrayList(4);
        // This runs before the empty check below; on a null or empty list it returns at once,
        // leaving both temp lists empty.
        fillCacheLists(adType, allAdDatas, tmpCaches, tmpFilled);
        if (allAdDatas == null || allAdDatas.isEmpty()) {
            if (AdLog.isDebug()) {
                AdLog.debug("NGAds_AdCacheManager_ableAds_" + adType + " ads are null!");
            }
            return null;
        }
        // When the caller passes a list, the clear() in the retry branch below empties the
        // caller's own list.
        if (syncFailedList == null) {
            syncFailedList = new ArrayList(4);
        }

        /*把缓存的失败的广告删除*/
        removeFailedAds(adType, tmpFilled, tmpCaches);

        /*获取当前类型支持的高级填充数*/
        int maxCacheNum = getMaxCacheNum(adType);

        int allSize = allAdDatas.size();
        int cacheSize = tmpCaches.size();
        int failedSize = syncFailedList.size();
        // Free preload slots, for example maxCacheNum 2 with one entry already loading or loaded
        // gives 1. A negative result is clamped to 0 just below.
        int needCacheNum = maxCacheNum - cacheSize;
        if (AdLog.isDebug()) {
            AdLog.debug("NGAds_AdCacheManager_ableAds_Max_Filled：" + maxCacheNum +
                    "_needCacheNum: " + needCacheNum +
                    "_type: " + adType +
                    "_allSize: " + allSize +
                    "_cacheSize: " + cacheSize +
                    "_successSize: " + tmpFilled.size() +
                    "_failSize: " + failedSize);
        }
        if (needCacheNum <= 0) {
            needCacheNum = 0;
        }
        // Retry applies only when every configured entry failed. For example, 3 entries with 3
        // failures calls needReTry, which spends one try and, after the clear, lets all three be
        // chosen again.
        if (failedSize > 0 && allSize == failedSize) {
            if (!needReTry(adType)) {
                if (AdLog.isDebug()) {
                    AdLog.debug("NGAds_AdCacheManager_ableAds_ReTry Times is over!!!!!!!!" + adType);
                }
                // No tries are left, so nothing is preloaded for this type until resetRetryTimes
                // is called.
                return null;
            }
            syncFailedList.clear();
            if (AdLog.isDebug()) {
                AdLog.debug("NGAds_AdCacheController_ableAds_ReTry again the load failed ads!!!!!" +
                        adType);
            }
        }
        ArrayList<CachedAd> result = new ArrayList<CachedAd>(needCacheNum);
        // Scans entries in config order. A candidate must pass every nested check below, and any
        // failed check simply skips it.
        for (int i = 0; i < allSize; i++) {
            CachedAd cachedAd = allAdDatas.get(i);

            // This drops Vungle entries while the SDK is not initialized.
            if (!this.skipsPreload(cachedAd) &&
                    "vungle".equals(cachedAd.name) &&
                    !Vungle.isInitialized()) {
                if (AdLog.isDebug()) {
                    AdLog.debug("NGAds_AdCacheManager_chooseAds: Vungle is not Initialized!!!");
                }
                continue;
            }

            boolean isTurnOn;
            int maxImpression;
            int hadImpression;
            // Entries named fbidding are never preload candidates; see skipsPreload.
            if (this.skipsPreload(cachedAd)) {
                continue;
            }
            // Both the network switch and the switch for this specific ad id must be on.
            isTurnOn = AdLoadChecker.getInstance().isNetworkOn(cachedAd.type, cachedAd.name);
            boolean isTurnOnAdId = AdLoadChecker.getInstance().isAdIdOn(cachedAd.type, cachedAd.name, cachedAd.adId);
            // current_impressions must be non-null here. An entry is used up once had_impressions
            // reaches max_impressions.
            maxImpression = cachedAd.current_impressions.max_impressions;
            hadImpression = cachedAd.current_impressions.had_impressions;
            // The entry's condition string is matched against the ad type. CachedAd defaults it to
            // an empty string.
            boolean expression_goal = ExpressionUtils.matches(cachedAd.condition, adType);
            if (isTurnOn && isTurnOnAdId) {
                if (expression_goal) {
                    if (maxImpression > hadImpression) {
                        /*结果集不存在add*/
                        if (!this.containsAd(tmpCaches, cachedAd)) {
                            /*失败列表不存在add*/
                            if (!this.containsAd(syncFailedList, cachedAd)) {
                                // Rejects a candidate whose network name already has an entry
                                // loading or loaded, even with a different ad id, so one network
                                // never takes two slots.
                                boolean isLoaded = true;
                                /*填充的广告不存在同名广告*/
                                for (int j = 0; j < cacheSize; j++) {
                                    AdBase cached = tmpCaches.get(j);
                                    String cachedName = cached.name;
                                    if (cachedAd.name.equals(cachedName)) {
                                        isLoaded = false;
                                        break;
                                    }
                                }
                                if (isLoaded) {
                                    /*设置当前元素的优先级*/
                                    cachedAd.current_priority = PriorityResolver.getInstance().getPriority(adType, cachedAd.priorityList);
                                    result.add(cachedAd);
                                }
                            }
                        }
                    }
                }
            }
        }

        /*排序选择最高优先级，每一个平台只保留优先级最高的广告*/
        Collections.sort(result, priorityComparator);
        // Because result is sorted best first, each later entry that shares a name with an earlier
        // one is collected, and removeAll drops it. Example: [net1 20050, net2 20010, net1 10030]
        // becomes [net1 20050, net2 20010].
        if (result.size() > 1) {
            ArrayList<CachedAd> list = new ArrayList(3);
            int length = result.size();
            for (int i = 0; i < length; i++) {
                CachedAd adData1 = result.get(i);
                for (int j = i + 1; j < length; j++) {
                    CachedAd adData2 = result.get(j);
                    if (adData1.name.equals(adData2.name)) {
                        list.add(adData2);
                    }
                }
            }
            result.removeAll(list);
        }
        // Every slot is taken, so a candidate is returned only if it scores at least as high as
        // the best entry already loading or loaded.
        if (needCacheNum == 0) {
            /*只保留优先级不低于已缓存广告的*/
            double maxScore = 0.0;
            for (int i = 0, len = tmpCaches.size(); i < len; i++) {
                // The cast needs every tmpCaches item to be a CachedAd; fillCacheLists only adds
                // items taken from a CachedAd list.
                CachedAd cachedAd = (CachedAd) tmpCaches.get(i);
                // Example: priority 2 with score 35 gives 20035, which beats priority 1 with score
                // 9000 (19000); priority dominates while scores stay below 10000.
                double score = cachedAd.current_priority *
                        10000 + cachedAd.score;
                if (score > maxScore) {
                    maxScore = score;
                }
            }

            ArrayList<CachedAd> list = new ArrayList(3);
            for (int i = 0, len = result.size(); i < len; i++) {
                CachedAd cachedAd = result.get(i);
                double score = cachedAd.current_priority *
                        10000 + cachedAd.score;

                // Ties are kept: a candidate whose score equals maxScore stays in the result.
                if (maxScore > score) {
                    list.add(cachedAd);
                }
            }
            result.removeAll(list);
            return result;
        }
        int size = result.size();
        if (size > needCacheNum) {
            // Returns the best needCacheNum entries as a subList view backed by result.
            return result.subList(0, needCacheNum);
        } else if (size > 0 && size <= needCacheNum) {
            return result;
        }
        // Reached only when no candidate survived; here needCacheNum is above 0.
        return null;
    }

    /*
    * 填充cacheList和filledList
    * */
    public void fillCacheLists(String adType, List<CachedAd> allDatas, List<AdBase> cacheList,
                               List<AdBase> filledList) {
        // On these early returns both output lists are left untouched, not even cleared.
        if (allDatas == null || allDatas.isEmpty()) {
            return;
        }
        SparseArray<AdConfigItem> confMap = AdManager.getInstance().adConfigs.get(adType.hashCode());
        if (AdUtils.isEmpty(confMap)) {
            /*当前类型广告位，不支持当前的广告平台*/
            return;
        }

        // A null argument gets a local list, so the caller then sees no results. getAvailableAds
        // always passes its own lists.
        if (cacheList == null) {
            cacheList = new ArrayList(4);
        } else {
            cacheList.clear();
        }
        if (filledList == null) {
            filledList = new ArrayList(4);
        } else {
            filledList.clear();
        }
        int allSize = allDatas.size();
        for (int i = 0; i < allSize; i++) {
            CachedAd tmpAd = allDatas.get(i);
            if (!this.skipsPreload(tmpAd)) {
                AdConfigItem baseConf = confMap.get(tmpAd.name.hashCode());
                // An entry counts only if its network is configured for this type and it is either
                // one of the listed networks (unityads, vungle, or ironsrc for video) or, per
                // isSameOne, the same ad as the config's current ad.
                if (baseConf != null &&
                        (("unityads".equals(tmpAd.name)
                                || ("video".equals(tmpAd.type) && "ironsrc".equals(tmpAd.name))
                                || "vungle".equals(tmpAd.name))
                                || tmpAd.isSameOne(baseConf.getCurrentAd()))
                ) {
                    boolean loadedUse = AdLoadChecker.getInstance().isLoaded(tmpAd, baseConf, adType);
                    // If the entry is still loading and not loaded, it takes a slot but is not
                    // marked as filled. If it is loaded, it goes into both lists. Otherwise it is
                    // ignored.
                    if (baseConf.loading && !loadedUse) {
                        // containsSameType keeps at most one entry per type and network name in
                        // each list.
                        if (!containsSameType(cacheList, tmpAd)) {
                            cacheList.add(tmpAd);
                        }
                    } else if (loadedUse) {
                        if (!containsSameType(cacheList, tmpAd)) {
                            cacheList.add(tmpAd);
                        }
                        if (!containsSameType(filledList, tmpAd)) {
                            filledList.add(tmpAd);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes from both lists any loaded entry whose config has no current ad, that no longer
     * reports as loaded, or whose impressions are used up. Example: an entry at 5 of 5 impressions
     * is removed even while it is loaded.
     */
    private void removeFailedAds(String adType, List<AdBase> tmpFilled, List<AdBase> tmpCaches) {
        if (tmpFilled == null || tmpFilled.isEmpty() || TextUtils.isEmpty(adType)) {
            return;
        }
        int adTypeHash = adType.hashCode();
        if (!AdUtils.hasKey(AdManager.getInstance().adConfigs, adTypeHash)) {
            return;
        }
        SparseArray<AdConfigItem> mapItem = AdManager.getInstance().adConfigs.get(adTypeHash);
        ArrayList<CachedAd> failedList = new ArrayList(2);
        // The scan runs over a copy, and removal happens after it. Every tmpFilled item must be a
        // CachedAd with current_impressions set and a config entry for its name.
        List<CachedAd> lists = new ArrayList(tmpFilled);
        int cacheSize = tmpFilled.size();
        for (int i = 0; i < cacheSize; i++) {
            CachedAd cachedAdData = (CachedAd) lists.get(i);
            int maxImpression = cachedAdData.current_impressions.max_impressions;
            int hadImpression = cachedAdData.current_impressions.had_impressions;
            boolean hasImpressionsLeft = maxImpression > hadImpression;
            AdConfigItem confItem = mapItem.get(cachedAdData.name.hashCode());

            boolean isLoaded = AdLoadChecker.getInstance().isLoaded(cachedAdData, confItem, adType);
            if (confItem.getCurrentAd() == null || !isLoaded || !hasImpressionsLeft) {
                failedList.add(cachedAdData);
            }
        }
        if (!failedList.isEmpty()) {
            tmpFilled.removeAll(failedList);
            tmpCaches.removeAll(failedList);
        }
    }

    /*-============================公用方法和数据============================*/
    /*list中是否包含baseAd广告*/
    public boolean containsAd(List<AdBase> list, AdBase baseAd) {

        // A null list or ad gives false. Items match by identity, or by equal type, name and adId;
        // baseAd's type, name and adId must be non-null.
        if (list == null || baseAd == null) {
            return false;
        }
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            AdBase item = list.get(i);
            if (item == baseAd) {
                return true;
            }
            if (item != null && baseAd.type.equals(item.type)  && baseAd.name.equals(item.name) && baseAd.adId.equals(item.adId)) {
                return true;
            }
        }
        return false;
    }

    /*list中是否包含，类型和平台相同的广告baseAd*/
    public boolean containsSameType(List<AdBase> list, AdBase baseAd) {

        if (list == null || baseAd == null) {
            return false;
        }
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            AdBase item = list.get(i);
            if (item == baseAd) {
                return true;
            }
            // Unlike containsAd, adId is ignored, so two ad ids of the same network and type count
            // as a match.
            if (item != null && baseAd.type.equals(item.type) && baseAd.name.equals(item.name)) {
                return true;
            }
        }
        return false;
    }

    /*获取最大存储(预加载)的数量*/
    private int getMaxCacheNum(String adType) {
        // An empty type, or a type with no entry in maxFillNums, gets 2 preload slots.
        if (TextUtils.isEmpty(adType)){
            return 2;
        }
        int adTypeHash = adType.hashCode();
        int key = AdConfigManager.getInstance().maxFillNums.indexOfKey(adTypeHash);
        return key > -1 ? AdConfigManager.getInstance().maxFillNums.get(adTypeHash) : 2;
    }

    /*重置可以重试的次数*/
    public void resetRetryTimes(String adType) {
        if (AdLog.isDebug()) {
            AdLog.debug("NGAds_AdCacheManager_resetReTryTimes: " + adType);
        }
        // Only the count of used tries is reset; the limit entry keyed by the plain type is left
        // as it is.
        this.tryCounts.put(adType + "_hadTry", 0);
    }

    //can try maxTries times
    private boolean needReTry(String adType) {
        // Example with the default limit of 1: the first call finds 0 tries, stores 1 and returns
        // true; the next call finds 1 and returns false until resetRetryTimes.
        Integer maxTries = this.tryCounts.get(adType);
        if (maxTries == null) {
            maxTries = 1;
        }
        Integer hadTry = this.tryCounts.get(adType + "_hadTry");
        if (hadTry == null) {
            hadTry = 0;
        }

        if (AdLog.isDebug()) {
            AdLog.debug("NGAds_AdCacheManager_needReTry_" + adType +
                    "_CanReTeyTimes: " + maxTries +
                    "_HadTry: " + hadTry);
        }
        if (hadTry < maxTries) {
            tryCounts.put(adType + "_hadTry", hadTry + 1);
            return true;
        } else {
            return false;
        }
    }

    /*返回true时该广告不用来填充(预加载)*/
    private boolean skipsPreload(AdBase ad) {
        // Returns true exactly for entries named fbidding. Those return at the first check, and
        // for any other name each type branch's first test is false, as is the final else. ad, its
        // name and its type must be non-null.
        boolean skip = true;
        if (ad.name.equals("fbidding")) {
            return true;
        }
        if (ad.type.equals("interstitial")) {
            skip = "fbidding".equals(ad.name) &&
                    AdUtils.hasKey(AdManager.getInstance().interstitialConfigs, "fbidding".hashCode()) &&
                    FbiddingInterstitial.getInstance().loadCount < 1;
        } else if (ad.type.equals("banner")) {
            skip = "fbidding".equals(ad.name) &&
                    AdUtils.hasKey(AdManager.getInstance().bannerConfigs, "fbidding".hashCode()) &&
                    FbiddingBanner.getInstance().requestCount < 1;
        } else if (ad.type.equals("video")) {
            skip = "fbidding".equals(ad.name) &&
                    AdUtils.hasKey(AdManager.getInstance().videoConfigs, "fbidding".hashCode()) &&
                    VideoAdConfig.getInstance().loadCount < 1;
        } else if (ad.type.equals("native")) {
            skip = "fbidding".equals(ad.name) &&
                    AdUtils.hasKey(AdManager.getInstance().nativeConfigs, "fbidding".hashCode()) &&
                    NativeAdConfig.getInstance().loadCount < 1;
        } else {
            skip = false;
        }
        return skip;
    }
}
