package com.brinonor.lib.nads.cache;

import com.brinonor.lib.nads.model.CachedAd;

import java.util.Comparator;
import java.util.Random;

/**
 * Orders by priority times 10000 plus score, highest first.
 */
class TieBreakComparator implements Comparator {
    final AdConfigManager manager;

    TieBreakComparator(AdConfigManager configManager) {
        this.manager = configManager;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return comparePriority((CachedAd) obj1, (CachedAd) obj2);
    }

    public int comparePriority(CachedAd data1, CachedAd data2) {

        double p1 = data1.current_priority * 10000 + data1.score;
        double p2 = data2.current_priority * 10000 + data2.score;
        if (p1 < p2) {
            return 1;
        } else if (p1 == p2) {
            // equal priorities are ordered at random
            Random random = new Random();
            int num = random.nextInt(2);
            if (num == 1) {
                return 1;
            }
        }
        return -1;
    }
}
