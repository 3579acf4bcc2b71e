package com.brinonor.lib.ads.model;

/**
 * One configured ad: the network name, its ad id, the ad type and the page it shows on.
 */
public class AdBase {
    public String name;
    public String adId;
    public String type;
    public String page;
    public long adLoadedTime;

    public AdBase(String name, String adId) {
        this.name = name;
        this.adId = adId;
    }

    public boolean isSameOne(AdBase other) {
        // Compares identity, not fields: two entries with the same name and id are different.
        return this == other;
    }
}
