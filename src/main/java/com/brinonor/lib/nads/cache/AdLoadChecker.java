package com.brinonor.lib.nads.cache;

import com.brinonor.lib.ads.model.AdBase;
import com.brinonor.lib.nads.AdManager;
import com.brinonor.lib.nads.adapter.AdConfigItem;
import com.brinonor.lib.nads.model.CachedAd;
import com.brinonor.lib.nads.utils.AdUtils;

import java.util.ArrayList;

/**
 * Whether a network may load an ad type, whether an ad id is still configured, and whether an
 * adapter holds a loaded ad.
 */
public class AdLoadChecker {
    private static final AdLoadChecker instance = new AdLoadChecker();

    public static AdLoadChecker getInstance() {
        return instance;
    }

    /** A network is on for a type when an adapter is registered for it. */
    boolean isNetworkOn(String type, String name) {
        // The adapters of a type are keyed by the hashCode of the network name. A null type or
        // name counts as off.
        return type != null && name != null
                && AdUtils.hasKey(AdManager.getInstance().adConfigs.get(type.hashCode()), name.hashCode());
    }

    /** An ad id is on while the config lists it for that type and network. */
    boolean isAdIdOn(String type, String name, String adId) {
        // Both name and id must match one configured ad of the type. Before any parse the result
        // is false.
        ArrayList<CachedAd> ads = type == null ? null : AdConfigManager.getInstance().getAds(type);
        for (int i = 0; ads != null && i < ads.size(); i++) {
            if (ads.get(i).name.equals(name) && ads.get(i).adId.equals(adId)) {
                return true;
            }
        }
        return false;
    }

    boolean isLoaded(AdBase ad, AdConfigItem item, String type) {
        // type must not be null. The ad counts only when its type matches and the adapter reports
        // ready.
        return ad != null && item != null && type.equals(ad.type) && item.isReady();
    }

    public boolean checkInit(String type, String name) {
        return isNetworkOn(type, name);
    }

    public boolean checkLoad(String type, String name, String adId) {
        return isAdIdOn(type, name, adId);
    }
}
