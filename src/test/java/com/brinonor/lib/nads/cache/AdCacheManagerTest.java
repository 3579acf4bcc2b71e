/*
 * Checks how AdCacheManager chooses which interstitial entries to load: higher priority first, one
 * entry per network, at most max_fill entries, entries dropped for impression caps or conditions,
 * tie comparisons, and a single retry when every entry has failed. picked clears the loading flag
 * on every registered interstitial adapter so the choice is made as if nothing were in flight,
 * then maps the chosen entries to their adIds, keeping a null result as null.
 */
package com.brinonor.lib.nads.cache;

import static com.brinonor.lib.TestAds.ad;
import static com.brinonor.lib.TestAds.config;
import static com.brinonor.lib.TestAds.events;
import static com.brinonor.lib.TestAds.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinonor.lib.TestAds;
import com.brinonor.lib.ads.model.AdBase;
import com.brinonor.lib.nads.AdManager;
import com.brinonor.lib.nads.model.CachedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {
    private static String fill(String config, int max) {
        // Inserts "max_fill":{"interstitial":max} ahead of "appkey", limiting how many
        // interstitials are filled at once.
        return config.replace("\"appkey\"", "\"max_fill\":{\"interstitial\":" + max + "},\"appkey\"");
    }

    /** The ads AdCacheManager picks while no adapter is loading. */
    private static List<String> picked(List<AdBase> failed) {
        AdManager manager = AdManager.getInstance();
        // The preload started by start leaves adapters marked loading, which would otherwise
        // change the pick.
        for (int i = 0; i < manager.interstitialConfigs.size(); i++) {
            manager.interstitialConfigs.valueAt(i).loading = false;
        }
        List<CachedAd> ads = AdCacheManager.getInstance().getAvailableAds("interstitial", failed);
        List<String> ids = new ArrayList<>();
        for (int i = 0; ads != null && i < ads.size(); i++) {
            ids.add(ads.get(i).adId);
        }
        // null is passed through unchanged so callers can tell "nothing to retry" apart from an
        // empty pick.
        return ads == null ? null : ids;
    }

    @Test
    public void preloadFillsTheBestAdsAndANoFillMakesRoomForTheNext() throws Exception {
        TestAds.start(fill(config(ad("batmobi", "interstitial", "1_2_0", 3), ad("duapps", "interstitial", "du_101", 2),
                ad("dunative", "interstitial", "du_102", 1)), 2));
        idle();
        // Priorities 3, 2 and 1 with a limit of 2: batmobi and duapps are tried first, batmobi's
        // "1_2_0" no-fills, and that frees a slot for dunative.
        assertEquals(Arrays.asList("nofill:batmobi", "loaded:duapps", "loaded:dunative"), events);
    }

    @Test
    public void bestPerNetworkInPriorityOrderUpToTheFillLimit() throws Exception {
        TestAds.start(fill(config(ad("batmobi", "interstitial", "1_2_3", 1), ad("batmobi", "interstitial", "1_2_4", 4),
                ad("duapps", "interstitial", "du_101", 2), ad("dunative", "interstitial", "du_102", 3)), 2));
        // Batmobi's best entry is 1_2_4 (priority 4), dunative has 3 and duapps 2; sorted highest
        // first and cut to 2, this gives 1_2_4 then du_102.
        assertEquals(Arrays.asList("1_2_4", "du_102"), picked(null));
    }

    @Test
    public void impressionCapAndConditionLeaveAdsOut() throws Exception {
        TestAds.start(config(ad("batmobi", "interstitial", "1_2_3", 1),
                ad("duapps", "interstitial", "du_101", 2).replace("\"priority\"", "\"condition\":\"banner,video\",\"priority\""),
                ad("dunative", "interstitial", "du_102", 3)));
        // Raising the first listed entry's impressions to 1000 caps it; together with the
        // condition this leaves only 1_2_3.
        AdConfigManager.getInstance().getAds("interstitial").get(0).current_impressions.had_impressions = 1000;
        assertEquals(Arrays.asList("1_2_3"), picked(null));
    }

    @Test
    public void equalRanksCompareEqualInEitherOrder() throws Exception {
        TestAds.start(config(ad("batmobi", "interstitial", "1_2_3", 1), ad("duapps", "interstitial", "du_101", 1)));
        List<CachedAd> ads = AdConfigManager.getInstance().getAds("interstitial");
        // An entry compared with itself must give 0, and so must two entries of equal priority in
        // reversed order, so sorting stays consistent.
        assertEquals(0, new TieBreakComparator(AdConfigManager.getInstance()).compare(ads.get(0), ads.get(0)));
        assertEquals(0, AdCacheManager.getInstance().priorityComparator.compare(ads.get(1), ads.get(0)));
    }

    @Test
    public void anAllFailedTypeIsRetriedOnce() throws Exception {
        TestAds.start(config(ad("batmobi", "interstitial", "1_2_3", 1)));
        // The failed list starts with every configured entry, which is the all-failed case.
        List<AdBase> failed = new ArrayList<AdBase>(AdConfigManager.getInstance().getAds("interstitial"));
        assertEquals(Arrays.asList("1_2_3"), picked(failed));
        // The call clears the caller's list and still returns the entry, so one retry is allowed.
        assertTrue(failed.isEmpty());
        failed.addAll(AdConfigManager.getInstance().getAds("interstitial"));
        // Once every entry has failed again, nothing is returned, so the retry happens only once.
        assertNull(picked(failed));
    }
}
