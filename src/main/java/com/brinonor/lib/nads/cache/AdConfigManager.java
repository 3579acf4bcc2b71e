/*
 * Keeps the parsed ad config as one shared instance: the ads of each type in ranked order, the
 * fill limits, the app key, the delay maps and the touch levels. loadRemoteData starts a fetch
 * whose callback stores the result, and loadLocalData parses the copy saved under
 * "LAST_AD_CONFIG_DATA". parse builds every part into locals and assigns the fields only at the
 * end. AdLoadChecker and other callers read the ads through getAds.
 */
package com.brinonor.lib.nads.cache;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.brinonor.lib.ads.common.AdConfig;
import com.brinonor.lib.nads.model.AdDelayConfig;
import com.brinonor.lib.nads.model.CachedAd;
import com.brinonor.lib.nads.model.ImpressionLimit;
import com.brinonor.lib.nads.model.PriorityRule;
import com.brinonor.lib.plugin.AppContext;
import com.brinonor.lib.plugin.PluginConfig;
import com.brinonor.lib.utils.AdLog;
import com.brinonor.lib.utils.http.HttpCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Singleton that holds the parsed ad config: the ads of each type, the fill limits, the app key,
 * the delay strategy and the touch levels.
 */
public class AdConfigManager {
    private static AdConfigManager instance;
    static long lastConfigTime;

    /**
     * Keyed by the ad type's hashCode, so lookups must hash the same type string; two types whose
     * hashes collide would share one list.
     */
    SparseArray<ArrayList<CachedAd>> allAdDatas;
    /**
     * Also keyed by the type's hashCode, mapping each type to the number parsed from "max_fill".
     */
    SparseIntArray maxFillNums = new SparseIntArray();
    public String appKey;
    public AdDelayConfig delayConfig = new AdDelayConfig();
    public int forcedWeightTimes;
    public boolean forcedWeightResult;
    boolean isLoading;
    private AdConfig config;

    public static AdConfigManager getInstance() {
        if (instance == null) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    /** The configured ads of a type, best first. */
    public ArrayList<CachedAd> getAds(String type) {
        // Null until a parse succeeds; type must not be null because it is hashed.
        return allAdDatas == null ? null : allAdDatas.get(type.hashCode());
    }

    public AdConfig getConfig() {
        return config;
    }

    /** Fetches the encrypted config; ConfigLoadCallback stores it and tells AdManager. */
    public void loadRemoteData() {
        // While isLoading is set, further calls return at once, so no second fetch starts.
        if (isLoading) {
            return;
        }
        isLoading = true;
        new HttpCall(PluginConfig.configUrl, new ConfigLoadCallback(this)).enqueue();
    }

    /** Parses the stored config; returns false when there is none or it is broken. */
    public boolean loadLocalData() {
        String data = AppContext.prefs.getString("LAST_AD_CONFIG_DATA");
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            parse(new JSONObject(data));
            return true;
        } catch (JSONException | NumberFormatException e) {
            AdLog.error("NGAds_AdConfigService_parse error", e);
            return false;
        }
    }

    /**
     * Fields are assigned only after all parsing succeeds, so a JSONException or
     * NumberFormatException partway leaves the previous config in place.
     */
    void parse(JSONObject json) throws JSONException {
        SparseArray<ArrayList<CachedAd>> ads = new SparseArray<>();
        JSONArray array = json.optJSONArray("ads");
        for (int i = 0; array != null && i < array.length(); i++) {
            // An entry that lacks name, adId or type throws and aborts the whole parse, not just
            // that entry.
            CachedAd ad = parseAd(array.getJSONObject(i));
            ArrayList<CachedAd> list = ads.get(ad.type.hashCode());
            if (list == null) {
                list = new ArrayList<>();
                ads.put(ad.type.hashCode(), list);
            }
            list.add(ad);
        }
        TieBreakComparator comparator = new TieBreakComparator(this);
        for (int i = 0; i < ads.size(); i++) {
            // This must run before allAdDatas is replaced below, because keepImpressions reads the
            // previous lists from it.
            keepImpressions(ads.keyAt(i), ads.valueAt(i));
            // Collections.sort is stable, so ads that the comparator ranks equal keep this random
            // shuffled order instead of their order in the JSON.
            Collections.shuffle(ads.valueAt(i));
            Collections.sort(ads.valueAt(i), comparator);
        }
        SparseIntArray fills = new SparseIntArray();
        // Keys are types hashed like allAdDatas; a value that is not an integer string throws
        // NumberFormatException.
        for (Map.Entry<String, String> fill : toMap(json.optJSONObject("max_fill")).entrySet()) {
            fills.put(fill.getKey().hashCode(), Integer.parseInt(fill.getValue()));
        }
        AdDelayConfig delay = new AdDelayConfig();
        JSONObject delayJson = json.optJSONObject("delay");
        if (delayJson != null) {
            // The delay maps stay as strings; a missing "delay" object leaves both maps at
            // AdDelayConfig's defaults.
            delay.weightMap = toMap(delayJson.optJSONObject("weight"));
            delay.delayMap = toMap(delayJson.optJSONObject("time"));
        }
        AdConfig touch = new AdConfig();
        for (Map.Entry<String, String> level : toMap(json.optJSONObject("touch")).entrySet()) {
            touch.touchLevels.put(level.getKey(), Integer.parseInt(level.getValue()));
        }
        allAdDatas = ads;
        maxFillNums = fills;
        // A missing "appkey" gives null rather than an empty string.
        appKey = json.optString("appkey", null);
        delayConfig = delay;
        config = touch;
    }

    private CachedAd parseAd(JSONObject json) throws JSONException {
        // name and adId are required; getString throws when either is missing.
        CachedAd ad = new CachedAd(json.getString("name"), json.getString("adId"));
        ad.type = json.getString("type");
        // An empty condition holds for every type in ExpressionUtils.matches.
        ad.condition = json.optString("condition", "");
        JSONArray priorities = json.optJSONArray("priority");
        for (int i = 0; priorities != null && i < priorities.length(); i++) {
            JSONObject item = priorities.getJSONObject(i);
            PriorityRule rule = new PriorityRule();
            rule.value = item.getInt("value");
            rule.condition = item.optString("condition", "");
            ad.priorityList.add(rule);
        }
        JSONArray limits = json.optJSONArray("max_impressions");
        for (int i = 0; limits != null && i < limits.length(); i++) {
            JSONObject item = limits.getJSONObject(i);
            ImpressionLimit limit = new ImpressionLimit();
            limit.expression = item.optString("expression", "");
            // A missing "max_impressions" falls back to the value ImpressionLimit already holds.
            limit.priority = item.optInt("priority", 1);
            limit.max_impressions = item.optInt("max_impressions", limit.max_impressions);
            ad.maxImpressionsList.add(limit);
        }
        // The first rule whose condition lists the ad's type wins, else 1; for example rules
        // [{value 5, "banner"}, {value 2, ""}] give 2 for type "video", since the empty condition
        // holds.
        ad.current_priority = PriorityResolver.getInstance().getPriority(ad.type, ad.priorityList);
        ad.current_impressions = PriorityResolver.getInstance().getImpressions(ad.type, ad.maxImpressionsList);
        return ad;
    }

    /** An ad that was configured before, with the same limit, keeps its impressions. */
    private void keepImpressions(int typeKey, ArrayList<CachedAd> ads) {
        // Each new ad is compared with every old ad of the same type; hits need isSameOne and an
        // equal limit by compare, so a changed limit restarts the impression count.
        ArrayList<CachedAd> old = allAdDatas == null ? null : allAdDatas.get(typeKey);
        for (int i = 0; old != null && i < old.size(); i++) {
            for (CachedAd ad : ads) {
                if (ad.isSameOne(old.get(i)) && ad.current_impressions.compare(old.get(i).current_impressions)) {
                    ad.current_impressions.had_impressions = old.get(i).current_impressions.had_impressions;
                }
            }
        }
    }

    private static HashMap<String, String> toMap(JSONObject json) throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        // A null object yields an empty map, so absent sections parse as empty.
        for (Iterator<String> it = json == null ? null : json.keys(); it != null && it.hasNext(); ) {
            String key = it.next();
            map.put(key, json.getString(key));
        }
        return map;
    }
}
