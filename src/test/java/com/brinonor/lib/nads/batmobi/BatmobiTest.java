/*
 * Exercises the batmobi adapters through AdManager: an interstitial's full cycle, banner and
 * native ads placed into the caller's container, a no-fill retry and an invalid id. The adId
 * string selects the behavior: "1_2_0" yields no fill, and "bad" leaves the native adapter unready
 * with no events at all.
 */
package com.brinonor.lib.nads.batmobi;

import static com.brinonor.lib.TestAds.ad;
import static com.brinonor.lib.TestAds.config;
import static com.brinonor.lib.TestAds.events;
import static com.brinonor.lib.TestAds.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinonor.lib.R;
import com.brinonor.lib.TestAds;
import com.brinonor.lib.nads.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BatmobiTest {
    @Test
    public void interstitialLoadsShowsAndClosesThroughAdManager() throws Exception {
        AdManager manager = TestAds.start(config(ad("batmobi", "interstitial", "1_2_3", 1)));
        idle();
        assertTrue(manager.hasAd("interstitial"));
        manager.showAd("interstitial", "level", null);
        idle();
        assertEquals(Arrays.asList("loaded:batmobi", "show:batmobi", "closed:batmobi", "loaded:batmobi"), events);
        // The page passed to showAd ("level") is recorded on the adapter's adData.
        assertEquals("level", BatmobiInterstitialAd.getInstance().adData.page);
    }

    @Test
    public void bannerAndNativeGoIntoTheCallersContainer() throws Exception {
        AdManager manager = TestAds.start(config(ad("batmobi", "banner", "1_2_4", 1), ad("batmobi", "native", "1_2_5", 1)));
        idle();
        FrameLayout bannerBox = new FrameLayout(RuntimeEnvironment.getApplication());
        FrameLayout nativeBox = new FrameLayout(RuntimeEnvironment.getApplication());
        manager.showAd("banner", "menu", bannerBox);
        manager.showAd("native", "menu", nativeBox);
        assertEquals(1, bannerBox.getChildCount());
        // Showing the banner consumes it, so the adapter is no longer ready.
        assertFalse(BatmobiBannerAd.getInstance().isReady());
        TextView title = nativeBox.findViewById(R.id.brinonor_nativeAdTitle);
        // The first native show's title ends in "#2"; two more shows into the same box step it to
        // "#0" and leave the native adapter unready.
        assertEquals("Ad 2_5 #2", title.getText().toString());
        nativeBox.findViewById(R.id.brinonor_adLayout).performClick();
        assertTrue(events.contains("click:batmobi"));
        manager.showAd("native", "menu", nativeBox);
        manager.showAd("native", "menu", nativeBox);
        // The view is looked up again because each show replaces the box's content.
        title = nativeBox.findViewById(R.id.brinonor_nativeAdTitle);
        assertEquals("Ad 2_5 #0", title.getText().toString());
        assertFalse(BatmobiNativeAd.getInstance().isReady());
    }

    @Test
    public void noFillIsRetriedOnceAndABadIdRequestsNothing() throws Exception {
        TestAds.start(config(ad("batmobi", "interstitial", "1_2_0", 1)));
        idle();
        // Exactly two no-fills: one for the preload and one retry, with no third attempt.
        assertEquals(Arrays.asList("nofill:batmobi", "nofill:batmobi"), events);
        events.clear();
        TestAds.start(config(ad("batmobi", "native", "bad", 1)));
        idle();
        assertFalse(BatmobiNativeAd.getInstance().isReady());
        // An id that does not parse gets no request, so not even a no-fill is reported.
        assertTrue(events.isEmpty());
    }
}
