/*
 * Orders CachedAd entries best first by current_priority times 10000 plus score, the same rule as
 * AdPriorityComparator. It keeps the config manager it is given, but each comparison reads only
 * the two entries.
 */
package com.brinonor.lib.nads.cache;

import com.brinonor.lib.nads.model.CachedAd;

import java.util.Comparator;

class TieBreakComparator implements Comparator {
    final AdConfigManager manager;

    TieBreakComparator(AdConfigManager configManager) {
        this.manager = configManager;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // Throws ClassCastException for any argument that is not a CachedAd.
        return comparePriority((CachedAd) obj1, (CachedAd) obj2);
    }

    public int comparePriority(CachedAd data1, CachedAd data2) {

        double p1 = data1.current_priority * 10000 + data1.score;
        double p2 = data2.current_priority * 10000 + data2.score;
        if (p1 < p2) {
            return 1;
        } else if (p1 == p2) {
            // equal priorities keep the random order that AdConfigManager.parse shuffles them into
            return 0;
        }
        return -1;
    }
}
