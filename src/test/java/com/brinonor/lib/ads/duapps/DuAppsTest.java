/*
 * Drive the duapps and dunative providers through AdManager and compare the logged event
 * sequences. Touches are synthesized rather than performed: press sends a single event straight to
 * one view, while tap converts a point inside a target into root coordinates and sends a down and
 * an up through the root, so parent interception is part of what is tested. The adId picks the
 * outcome, with "du_0" producing a no-fill. The native test repeats for touch levels 0, 1 and 5
 * and checks which areas report a click.
 */
package com.brinonor.lib.ads.duapps;

import static com.brinonor.lib.TestAds.ad;
import static com.brinonor.lib.TestAds.config;
import static com.brinonor.lib.TestAds.events;
import static com.brinonor.lib.TestAds.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brinonor.lib.R;
import com.brinonor.lib.TestAds;
import com.brinonor.lib.nads.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DuAppsTest {
    /**
     * Returns whether the view consumed the event; the touch lands at (1,1) in the view's own
     * coordinates.
     */
    private static boolean press(View view, int action) {
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /** Taps the root at a point of the target (shifted by dx) and tells whether the ad got the click. */
    private static boolean tap(ViewGroup root, int targetId, int dx) {
        View target = root.findViewById(targetId);
        // A positive dx moves the point to the right of the target; a dx of 200 on the icon moves
        // the tap off the icon onto the surrounding ad area.
        int x = target.getWidth() / 2 + dx;
        int y = target.getHeight() / 2;
        // Adds each ancestor's left and top offsets up to root to turn the target's center into
        // root coordinates, e.g. a 40x20 target at left 10 in a child at left 5 gives x = 20 + 10
        // + 5 = 35.
        for (View v = target; v != root; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Click callbacks may be posted, so the looper is drained before checking.
        idle();
        // remove both answers whether a click was logged and deletes it, so the next tap starts
        // with no click entry.
        return events.remove("click:duapps");
    }

    @Test
    public void rewardedVideoLoadsShowsRewardsAndCloses() throws Exception {
        AdManager manager = TestAds.start(config(ad("duapps", "video", "103", 1)));
        idle();
        assertTrue(manager.hasAd("video"));
        manager.showAd("video", "reward", null);
        idle();
        // The last "loaded" is the reload that follows the close, so a completed show leaves the
        // ad ready again.
        assertEquals(Arrays.asList("loaded:duapps", "show:duapps", "rewarded:duapps", "closed:duapps", "loaded:duapps"), events);
    }

    @Test
    public void interstitialShowsAndClosesAndAFailedLoadReportsNoFillAndReloads() throws Exception {
        AdManager manager = TestAds.start(config(ad("duapps", "interstitial", "du_101", 1)));
        idle();
        manager.showAd("interstitial", "level", null);
        idle();
        assertEquals(Arrays.asList("loaded:duapps", "show:duapps", "closed:duapps", "loaded:duapps"), events);
        // Calling the listener directly checks that a click reaches AdManager; it is appended
        // after the four earlier entries, at index 4.
        new InterstitialAdListener(DuInterstitialProvider.getInstance()).onAdClicked();
        assertEquals("click:duapps", events.get(4));
        events.clear();
        // Restarting with "du_0" gives a no-fill; two nofill entries mean one retry, and loading
        // must be false afterwards so the provider can request again.
        TestAds.start(config(ad("duapps", "interstitial", "du_0", 1)));
        idle();
        assertEquals(Arrays.asList("nofill:duapps", "nofill:duapps"), events);
        assertFalse(DuInterstitialProvider.getInstance().loading);
    }

    @Test
    public void nativeTouchLevelsOpenOnlyTheirViews() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] levels = {0, 1, 5};
        for (int level : levels) {
            AdManager manager = TestAds.start(config(ad("duapps", "native", "du_104", 1))
                    .replace("\"appkey\"", "\"touch\":{\"duapps_native\":" + level + "},\"appkey\""));
            idle();
            RelativeLayout box = new RelativeLayout(activity);
            // Attaching the box to the activity lets layout give the views real sizes, which tap
            // needs to compute its points.
            activity.setContentView(box);
            manager.showAd("native", "menu", box);
            idle();
            boolean ctaClicks = tap(box, R.id.brinonor_nativeAdCallToAction, 0);
            boolean descClicks = tap(box, R.id.brinonor_nativeAdDesc, 0);
            boolean rootClicks = tap(box, R.id.brinonor_nativeAdIcon, 200);
            // Expected per level: call-to-action always clicks, the description clicks unless the
            // level is 1, and the off-icon area clicks only at level 0; so level 1 gives [true,
            // false, false] and level 5 gives [true, true, false].
            assertEquals("level " + level, Arrays.asList(true, level != 1, level == 0),
                    Arrays.asList(ctaClicks, descClicks, rootClicks));
        }
    }

    @Test
    public void nativeInterstitialGatesTouchesAndClosesByItsState() throws Exception {
        AdManager manager = TestAds.start(config(ad("dunative", "interstitial", "du_102", 1)));
        idle();
        manager.showAd("interstitial", "level", null);
        NativeInterstitial ad = NativeInterstitial.getInstance();
        // The dialog's view tree is reached through the content view's root, so close and action
        // buttons can be found inside it.
        View root = ad.dialog.findViewById(R.id.brinonor_interstitialContent).getRootView();
        View content = root.findViewById(R.id.brinonor_interstitialContent);
        View close = root.findViewById(R.id.brinonor_interstitialClose);
        // The first down on content is consumed; after a down on the action view the next content
        // down is refused, and the one after that is consumed again, so the refusal lasts a single
        // touch.
        assertTrue(press(content, MotionEvent.ACTION_DOWN));
        press(root.findViewById(R.id.brinonor_interstitialAction), MotionEvent.ACTION_DOWN);
        assertFalse(press(content, MotionEvent.ACTION_DOWN));
        assertTrue(press(content, MotionEvent.ACTION_DOWN));

        // The first full tap on close only moves the ad into STATE_CLOSE; a second full tap
        // dismisses it and clears dialog.
        press(close, MotionEvent.ACTION_DOWN);
        press(close, MotionEvent.ACTION_UP);
        assertEquals(NativeInterstitial.STATE_CLOSE, ad.state);
        press(close, MotionEvent.ACTION_DOWN);
        press(close, MotionEvent.ACTION_UP);
        assertNull(ad.dialog);

        // Lets the reload after the first close finish, so the second show has an ad.
        idle();
        manager.showAd("interstitial", "level", null);
        root = ad.dialog.findViewById(R.id.brinonor_interstitialContent).getRootView();
        // After a click on the ad area, a single tap on the native close button dismisses the
        // dialog, unlike the two taps needed on the interstitial close above.
        root.findViewById(R.id.brinonor_interstitialAd).performClick();
        press(root.findViewById(R.id.brinonor_nativeAdClose), MotionEvent.ACTION_DOWN);
        press(root.findViewById(R.id.brinonor_nativeAdClose), MotionEvent.ACTION_UP);
        assertNull(ad.dialog);
        assertEquals(Arrays.asList("loaded:dunative", "show:dunative", "closed:dunative", "loaded:dunative",
                "show:dunative", "click:dunative", "closed:dunative"), events);
    }
}
