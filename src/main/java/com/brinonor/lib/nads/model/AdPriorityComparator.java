/*
 * Sorts CachedAd entries highest first by current_priority times 10000 plus score; equal values
 * compare as 0, and any other object type throws ClassCastException.
 */
package com.brinonor.lib.nads.model;

import java.util.Comparator;

public class AdPriorityComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        CachedAd cachedAd1 = (CachedAd) obj1;
        CachedAd cachedAd2 = (CachedAd) obj2;

        double score1 = cachedAd1.current_priority * 10000 + cachedAd1.score;
        double score2 = cachedAd2.current_priority * 10000 + cachedAd2.score;

        if (score1 < score2) {
            return 1;
        }
        if (score1 == score2) {
            return 0;
        }
        return -1;
    }
}
