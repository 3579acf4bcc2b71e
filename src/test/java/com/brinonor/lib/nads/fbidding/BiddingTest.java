/*
 * Tests the fbidding adapters, whose bids come from FBAdBidRequest and are priced by its static
 * price field, which most tests set before starting. They check that a bid can win over another
 * ready ad, that it loses to a higher-priority one and is told so, how the pool keeps two bids and
 * notifies the rest, that impression caps block bidding until an update lifts them, and the banner
 * and rewarded-video paths. Loss notices are read from each response's notified field.
 */
package com.brinonor.lib.nads.fbidding;

import static com.brinonor.lib.TestAds.ad;
import static com.brinonor.lib.TestAds.config;
import static com.brinonor.lib.TestAds.events;
import static com.brinonor.lib.TestAds.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.brinonor.lib.TestAds;
import com.brinonor.lib.nads.AdManager;
import com.brinonor.lib.plugin.AppContext;
import com.facebook.ads.AdView;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BiddingTest {
    @Test
    public void interstitialBidBeatsAWeakerReadyAdThenLoadsAndShows() throws Exception {
        // Static, so the value carries over to every bid made later, including in later tests,
        // unless reset.
        FBAdBidRequest.price = 5;
        AdManager manager = TestAds.start(config(ad("fbidding", "interstitial", "111_201", 1),
                ad("batmobi", "interstitial", "1_2_3", 1)));
        idle();
        FbiddingInterstitial bidding = FbiddingInterstitial.getInstance();
        assertTrue(bidding.isReady());
        manager.showAd("interstitial", "level", null);
        idle();
        // Batmobi loads first, yet the later fbidding bid is both loaded and chosen for the show,
        // then reloads after the close.
        assertEquals(Arrays.asList("loaded:batmobi", "loaded:fbidding", "show:fbidding", "closed:fbidding",
                "loaded:fbidding"), events);
    }

    @Test
    public void interstitialBidLosesToAStrongerAdAndMayBidAgain() throws Exception {
        FBAdBidRequest.price = 5;
        // With batmobi at priority 2 the bid loses: it is told "loss", is not ready and is not
        // loading, so it can bid again.
        TestAds.start(config(ad("fbidding", "interstitial", "111_201", 1), ad("batmobi", "interstitial", "1_2_3", 2)));
        idle();
        FbiddingInterstitial bidding = FbiddingInterstitial.getInstance();
        assertEquals("loss", bidding.bidResponse.notified);
        assertFalse(bidding.isReady());
        assertFalse(bidding.loading);
    }

    @Test
    public void poolKeepsTwoBidsAndTheLosersHearSo() throws Exception {
        FBAdBidRequest.price = 3;
        TestAds.start(config(ad("fbidding", "interstitial", "111_201", 1)));
        idle();
        FbiddingInterstitial bidding = FbiddingInterstitial.getInstance();
        FBAdBidResponse[] bids = {bidding.bidResponse, null, null};
        double[] prices = {3, 1, 2};
        for (int i = 1; i < 3; i++) {
            FBAdBidRequest.price = prices[i];
            // Requests a new bid with the same ad data, each time at the price set just above.
            bidding.load(bidding.adData);
            idle();
            bids[i] = bidding.bidResponses.get(bidding.bidResponses.size() - 1);
        }
        // Bids at prices 3, 1 and 2: the pool keeps the 3 and the 2 and drops the 1, while the
        // price-3 bid stays current and is never notified.
        assertEquals(Arrays.asList(bids[0], bids[2]), bidding.bidResponses);
        assertSame(bids[0], bidding.bidResponse);
        assertNull(bids[0].notified);
        assertEquals("loss", bids[1].notified);
        // The price-2 bid stays in the pool but is still told "loss".
        assertEquals("loss", bids[2].notified);
    }

    @Test
    public void aBidSourceAtItsCapBidsAgainOnceAnUpdateLiftsIt() throws Exception {
        String ads = config(ad("fbidding", "interstitial", "111_201", 1), ad("fbidding", "banner", "111_202", 1),
                ad("fbidding", "video", "111_203", 1));
        // Every ad entry ends in "}]}", so each gets a max_impressions rule of 0 and no bid can
        // succeed.
        AdManager manager = TestAds.start(ads.replace("}]}",
                "}],\"max_impressions\":[{\"expression\":\"\",\"priority\":1,\"max_impressions\":0}]}"));
        idle();
        assertFalse(FbiddingInterstitial.getInstance().isBidSuccess());
        // Storing the uncapped config and calling onConfigUpdated stands in for a fetch; all three
        // bid sources must then succeed.
        AppContext.prefs.putString("LAST_AD_CONFIG_DATA", ads);
        manager.onConfigUpdated();
        idle();
        assertTrue(FbiddingInterstitial.getInstance().isBidSuccess() && FbiddingBanner.getInstance().isBidSuccess()
                && VideoAdConfig.getInstance().isBidSuccess());
    }

    @Test
    public void bannerBidWinsByTimeoutAndGoesIntoEachContainerItIsShownIn() throws Exception {
        FBAdBidRequest.price = 1;
        AdManager manager = TestAds.start(config(ad("fbidding", "banner", "111_202", 1)));
        idle();
        FbiddingBanner banner = FbiddingBanner.getInstance();
        assertFalse(banner.loading);
        // At price 1 the banner bid is neither loading nor ready, and it has not been notified
        // yet.
        assertFalse(manager.hasAd("banner"));
        assertEquals(null, banner.bidResponse.notified);
        // Moving loadTime back by 31 makes the next hasAd call treat the wait as over, so the bid
        // wins by timeout.
        banner.loadTime -= 31;
        // Called only for this side effect; the result is ignored.
        manager.hasAd("banner");
        idle();
        FrameLayout box = new FrameLayout(RuntimeEnvironment.getApplication());
        manager.showAd("banner", "menu", box);
        assertTrue(box.getChildAt(0) instanceof AdView);
        FrameLayout shop = new FrameLayout(RuntimeEnvironment.getApplication());
        manager.showAd("banner", "shop", shop);
        assertTrue(shop.getChildAt(0) instanceof AdView);
        // The one AdView moves to each new container it is shown in, leaving the previous one
        // empty, and each show is logged.
        assertEquals(0, box.getChildCount());
        assertEquals(Arrays.asList("loaded:fbidding", "show:fbidding", "show:fbidding"), events);
    }

    @Test
    public void rewardedVideoThroughBiddingRewardsAndCloses() throws Exception {
        FBAdBidRequest.price = 1;
        AdManager manager = TestAds.start(config(ad("fbidding", "video", "111_203", 1)));
        idle();
        assertFalse(VideoAdConfig.getInstance().loading);
        // Same timeout path as the banner: the shifted loadTime lets the next hasAd call complete
        // the bid.
        VideoAdConfig.getInstance().loadTime -= 31;
        manager.hasAd("video");
        idle();
        assertTrue(manager.hasAd("video"));
        manager.showAd("video", "reward", null);
        idle();
        assertEquals(Arrays.asList("loaded:fbidding", "show:fbidding", "rewarded:fbidding", "closed:fbidding"), events);
    }
}
