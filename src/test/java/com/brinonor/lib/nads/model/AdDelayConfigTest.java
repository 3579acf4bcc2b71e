/*
 * Tests AdDelayConfig: a weight string "a|b" per page decides whether the wait comes before the
 * show or delays the reload after the close, with malformed weights treated as "before"; a time
 * string is a fixed number or a "low-high" range, with malformed times giving 0. Unlisted pages
 * fall back to "default". The local start builds a one-ad config with the given default weight and
 * time, preloads it and clears events, so only the show is logged.
 */
package com.brinonor.lib.nads.model;

import static com.brinonor.lib.TestAds.ad;
import static com.brinonor.lib.TestAds.config;
import static com.brinonor.lib.TestAds.events;
import static com.brinonor.lib.TestAds.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinonor.lib.TestAds;
import com.brinonor.lib.nads.AdManager;
import com.brinonor.lib.nads.cache.AdConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AdDelayConfigTest {
    private static AdManager start(String weight, String time) throws Exception {
        AdManager manager = TestAds.start(config(ad("batmobi", "interstitial", "1_2_3", 1))
                .replace("0|100", weight).replace("\"default\":\"0\"", "\"default\":\"" + time + "\""));
        idle();
        events.clear();
        return manager;
    }

    @Test
    public void showWaitsBeforeOrDelaysTheReloadAfterTheClose() throws Exception {
        start("100|0", "2").showAd("interstitial", "level", null);
        idle();
        assertTrue(events.isEmpty());
        // With "100|0" nothing appears until 2 seconds pass; then show, close and reload arrive
        // together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("show:batmobi", "closed:batmobi", "loaded:batmobi"), events);

        start("0|100", "3").showAd("interstitial", "level", null);
        idle();
        // With "0|100" show and close happen at once, and only the reload waits 3 seconds.
        assertEquals(Arrays.asList("show:batmobi", "closed:batmobi"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("loaded:batmobi", events.get(2));
    }

    private static HashMap<String, String> map(String... entries) {
        HashMap<String, String> map = new HashMap<>();
        // Reads pairs as key then value; an odd number of arguments throws on the missing value.
        for (int i = 0; i < entries.length; i += 2) {
            map.put(entries[i], entries[i + 1]);
        }
        return map;
    }

    @Test
    public void weightsDecideBeforeOrAfterAndBadOnesMeanBefore() {
        AdDelayConfig delay = new AdDelayConfig();
        // With no weights set, any page passes.
        assertTrue(delay.passesWeight("home"));
        delay.weightMap = map("default", "0|100", "home", "100|0", "a", "30", "b", "x|1", "c", "0|0");
        // "level" is unlisted and uses the default "0|100", which fails; "100|0" passes, and "30",
        // "x|1" and "0|0" are malformed and pass.
        assertFalse(delay.passesWeight("level"));
        assertTrue(delay.passesWeight("home"));
        assertTrue(delay.passesWeight("a"));
        assertTrue(delay.passesWeight("b"));
        assertTrue(delay.passesWeight("c"));
        // Forces one result: the next check returns true, after which "level" goes back to its
        // default and fails.
        AdConfigManager.getInstance().forcedWeightTimes = 1;
        AdConfigManager.getInstance().forcedWeightResult = true;
        assertTrue(delay.passesWeight("level"));
        assertFalse(delay.passesWeight("level"));
    }

    @Test
    public void timesAreARangeOrAFixedValueAndBadOnesMeanZero() {
        AdDelayConfig delay = new AdDelayConfig();
        // With no times set, the delay is 0.
        assertEquals(0, delay.getDelayTime("home"));
        delay.delayMap = map("default", "4", "home", "3-5", "a", "x-2", "b", "1-2-3", "c", "3-2");
        assertEquals(4, delay.getDelayTime("level"));
        // The 3-5 range is sampled 20 times and must stay within 3 to 5 inclusive.
        for (int i = 0; i < 20; i++) {
            int time = delay.getDelayTime("home");
            assertTrue(time >= 3 && time <= 5);
        }
        // A non-number, three parts and a reversed range ("3-2") all give 0.
        assertEquals(0, delay.getDelayTime("a"));
        assertEquals(0, delay.getDelayTime("b"));
        assertEquals(0, delay.getDelayTime("c"));
    }
}
