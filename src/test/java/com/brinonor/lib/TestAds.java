/*
 * Gives each test a clean ad stack and a recorded view of what the listener hears. reset nulls the
 * instance field of lazily created singletons and overwrites the fields of eagerly created ones
 * with those of a freshly constructed object, then empties the shared event log. start stores a
 * config string under the key a fetch would write, installs a listener that logs every callback as
 * "kind:name", and calls onConfigUpdated so AdManager registers and preloads. ad and config build
 * the JSON text, and idle runs queued main-looper work, which tests must call before posted
 * callbacks show up in events.
 */
package com.brinonor.lib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinonor.lib.ads.duapps.DuVideoProvider;
import com.brinonor.lib.ads.duapps.DuInterstitialProvider;
import com.brinonor.lib.ads.duapps.NativeAdProvider;
import com.brinonor.lib.ads.duapps.NativeInterstitial;
import com.brinonor.lib.ads.model.AdBase;
import com.brinonor.lib.nads.AdManager;
import com.brinonor.lib.nads.batmobi.BatmobiBannerAd;
import com.brinonor.lib.nads.batmobi.BatmobiInterstitialAd;
import com.brinonor.lib.nads.batmobi.BatmobiNativeAd;
import com.brinonor.lib.nads.cache.AdCacheManager;
import com.brinonor.lib.nads.cache.AdConfigManager;
import com.brinonor.lib.nads.fbidding.FbiddingBanner;
import com.brinonor.lib.nads.fbidding.FbiddingInterstitial;
import com.brinonor.lib.nads.fbidding.VideoAdConfig;
import com.brinonor.lib.plugin.AppContext;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Test helper: fresh singletons, a config started as AdManager would, and the events seen. */
public final class TestAds {
    /**
     * Shared by every test class; tests assert on its exact order, so reset must run first or
     * earlier entries leak into the next comparison.
     */
    public static final List<String> events = new ArrayList<>();

    /** Lazy singletons are dropped; eager ones get a new instance's state. */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{AdManager.class, AdConfigManager.class, FbiddingInterstitial.class,
                FbiddingBanner.class, VideoAdConfig.class, BatmobiInterstitialAd.class, BatmobiBannerAd.class,
                BatmobiNativeAd.class}) {
            // Each listed class must declare a static field of exactly this name, or
            // getDeclaredField throws and the reset stops partway.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // With the reference nulled, the next getInstance call builds a new object, so no
            // state survives from the last test.
            f.set(null, null);
        }
        for (Class<?> c : new Class<?>[]{AdCacheManager.class, DuInterstitialProvider.class, NativeInterstitial.class,
                DuVideoProvider.class, NativeAdProvider.class}) {
            // The object getInstance returns is kept and reset in place, so code that already
            // holds it sees the reset state.
            Object single = c.getMethod("getInstance").invoke(null);
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object fresh = ctor.newInstance();
            // Walks up to but not including Object, so fields inherited from superclasses are
            // reset as well.
            for (Class<?> k = c; k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    // Static fields, including the singleton reference itself, are skipped; only
                    // per-instance state is copied.
                    if (!Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        // The copy is shallow: the singleton now shares the fresh instance's lists
                        // and objects, which is fine because the fresh instance is discarded.
                        f.set(single, f.get(fresh));
                    }
                }
            }
        }
        events.clear();
    }

    /** Stores the config as a fetch would and lets AdManager register and preload. */
    public static AdManager start(String config) throws Exception {
        reset();
        AppContext.init(RuntimeEnvironment.getApplication());
        // Writing the config text straight into prefs stands in for a network fetch, which stores
        // it under the same key.
        AppContext.prefs.putString("LAST_AD_CONFIG_DATA", config);
        AdManager manager = AdManager.getInstance();
        manager.appListener = new AdListener() {
            @Override public void onAdLoadSucceeded(AdBase ad) { events.add("loaded:" + ad.name); }
            @Override public void onAdNoFound(AdBase ad) { events.add("nofill:" + ad.name); }
            @Override public void onAdError(AdBase ad, String error, Exception e) { events.add("error:" + ad.name); }
            @Override public void onAdShow(AdBase ad) { events.add("show:" + ad.name); }
            @Override public void onAdClicked(AdBase ad) { events.add("click:" + ad.name); }
            @Override public void onAdClosed(AdBase ad) { events.add("closed:" + ad.name); }
            @Override public void onRewarded(AdBase ad) { events.add("rewarded:" + ad.name); }
        };
        // Registration and preload start here, but callbacks posted to the main looper only reach
        // events after idle().
        manager.onConfigUpdated();
        return manager;
    }

    /** One ad entry of a config. */
    public static String ad(String name, String type, String adId, int priority) {
        // Values are joined without escaping, so a name containing a quote would yield invalid
        // JSON; the single priority entry has an empty condition.
        return "{\"name\":\"" + name + "\",\"type\":\"" + type + "\",\"adId\":\"" + adId
                + "\",\"priority\":[{\"value\":" + priority + ",\"condition\":\"\"}]}";
    }

    /** A config of these ads, with no delay before a show. */
    public static String config(String... ads) {
        // Weight "0|100" and time "0" mean no wait before a show; other tests swap these exact
        // substrings and insert extra keys in front of "appkey".
        return "{\"ads\":[" + String.join(",", ads) + "],\"appkey\":\"key\","
                + "\"delay\":{\"weight\":{\"default\":\"0|100\"},\"time\":{\"default\":\"0\"}}}";
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
