/*
 * Ad entry extended with ranking and limit data. current_priority and score form its sort value,
 * priorityList holds the rules its priority is resolved from, current_impressions caps how often
 * it is shown, and condition is matched against the ad type.
 */
package com.brinonor.lib.nads.model;

import com.brinonor.lib.ads.model.AdBase;

import java.util.ArrayList;

public class CachedAd extends AdBase {
    public int current_priority = 1;
    public ArrayList<PriorityRule> priorityList =  new ArrayList<PriorityRule>();
    public ImpressionLimit current_impressions;
    public ArrayList<ImpressionLimit> maxImpressionsList =  new ArrayList<ImpressionLimit>(1);
    public double score = 0.0D;
    public String condition = "";

    public CachedAd(String name, String adId) {
        super(name, adId);
    }

    @Override
    public boolean isSameOne(AdBase tmpAd) {
        // Equal when it is the same object, or when name, adId and type all match. A null
        // argument, or any exception from null fields, gives false.
        if (tmpAd != null) {
            if (this == tmpAd) {
                return true;
            }
            try {
                if (name.equals(tmpAd.name) && adId.equals(tmpAd.adId)) {
                    if (type.equals(tmpAd.type)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }
}
