/*
 * Tests fetching the ad config from a local ConfigServer that serves it encrypted with
 * PluginConfig.configKey. serve resets the singletons, initializes the contexts and points
 * configUrl at the server before each test, and stop shuts the server down afterwards. fetch
 * starts loadRemoteData and polls isLoading, so the assertions run once a fetch has ended or the
 * polling has given up. The tests cover a successful fetch and parse, failures that keep the
 * stored config, and how updates treat impression counts.
 */
package com.brinonor.lib.nads.cache;

import static com.alvaza.snake.io.slither.agar.eatme.hole.free.UnityHost.settle;
import static com.brinonor.lib.TestAds.ad;
import static com.brinonor.lib.TestAds.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinonor.configserver.ConfigServer;
import com.brinonor.lib.TestAds;
import com.brinonor.lib.nads.AdManager;
import com.brinonor.lib.nads.model.CachedAd;
import com.brinonor.lib.plugin.AppContext;
import com.brinonor.lib.plugin.PluginConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private static final String CONFIG = config(ad("batmobi", "interstitial", "1_2_3", 1), ad("duapps", "video", "103", 1));
    private ConfigServer server;
    private AdConfigManager manager;

    @Before
    public void serve() throws Exception {
        TestAds.reset();
        AppContext.init(RuntimeEnvironment.getApplication());
        PluginConfig.init(RuntimeEnvironment.getApplication());
        server = new ConfigServer(0, CONFIG, PluginConfig.configKey);
        // Every fetch in these tests goes to this local server instead of the configured remote
        // address.
        PluginConfig.configUrl = server.url();
        manager = AdConfigManager.getInstance();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void fetch() throws InterruptedException {
        manager.loadRemoteData();
        // Polling stops once loading ends or after 300 rounds; a timeout does not fail here, only
        // the assertions after it can.
        for (int i = 0; i < 300 && manager.isLoading; i++) {
            settle(10);
        }
    }

    @Test
    public void encryptedConfigIsFetchedStoredAndParsed() throws Exception {
        fetch();
        // Prefs hold the decrypted plain text, which equals the JSON the server was given.
        assertEquals(CONFIG, AppContext.prefs.getString("LAST_AD_CONFIG_DATA"));
        assertEquals("1_2_3", manager.getAds("interstitial").get(0).adId);
        assertEquals("duapps", manager.getAds("video").get(0).name);
        assertTrue(AdLoadChecker.getInstance().checkInit("interstitial", "batmobi"));
        // Adapters are keyed by the hashCode of the network name, so a successful parse also
        // registers and readies batmobi.
        assertTrue(AdManager.getInstance().interstitialConfigs.get("batmobi".hashCode()).isReady());
    }

    @Test
    public void failedFetchOrBadPayloadKeepsTheStoredConfig() throws Exception {
        AppContext.prefs.putString("LAST_AD_CONFIG_DATA", "stored");
        // A payload that is not encrypted must be rejected without overwriting "stored"; stopping
        // the server then covers a failed connection.
        server.raw = "not encrypted";
        fetch();
        assertFalse(manager.isLoading);
        server.stop();
        fetch();
        assertFalse(manager.isLoading);
        assertEquals("stored", AppContext.prefs.getString("LAST_AD_CONFIG_DATA"));
    }

    @Test
    public void anUpdateDropsUnlistedNetworksAndImpressionsStillCount() throws Exception {
        // Adds a max_impressions rule of 2 to the duapps entry by rewriting the end of its
        // priority array.
        String duapps = ad("duapps", "interstitial", "du_101", 2).replace("}]}",
                "}],\"max_impressions\":[{\"expression\":\"\",\"priority\":1,\"max_impressions\":2}]}");
        AdManager ads = TestAds.start(config(ad("batmobi", "interstitial", "1_2_3", 5), duapps));
        // start reset AdConfigManager's singleton, so the field set in serve would point at a
        // discarded object.
        manager = AdConfigManager.getInstance();
        // The update lists only duapps, so batmobi, despite its higher priority of 5, must no
        // longer be shown.
        server.config = config(duapps);
        fetch();
        for (int i = 0; i < 3; i++) {
            ads.showAd("interstitial", "level", null);
            TestAds.idle();
        }
        assertFalse(TestAds.events.contains("show:batmobi"));
        // Three shows but only two duapps impressions, because the cap of 2 still applies after
        // the update.
        assertEquals(2, Collections.frequency(TestAds.events, "show:duapps"));
    }

    @Test
    public void anUpdateKeepsImpressionsOnlyForTheSameAdAndLimit() throws Exception {
        String limit = ",\"max_impressions\":[{\"expression\":\"\",\"priority\":1,\"max_impressions\":%d}]}";
        String same = config(ad("batmobi", "interstitial", "1_2_3", 1).replace("}]}", "}]" + String.format(limit, 5)));
        String changed = config(ad("batmobi", "interstitial", "1_2_3", 1).replace("}]}", "}]" + String.format(limit, 6)));
        // Parsing the same entry twice keeps had_impressions (3) and the limit (5); changing the
        // limit to 6 counts the entry as different and resets impressions to 0.
        manager.parse(new JSONObject(same));
        manager.getAds("interstitial").get(0).current_impressions.had_impressions = 3;
        manager.parse(new JSONObject(same));
        CachedAd ad = manager.getAds("interstitial").get(0);
        assertEquals(3, ad.current_impressions.had_impressions);
        assertEquals(5, ad.current_impressions.max_impressions);
        manager.parse(new JSONObject(changed));
        assertEquals(0, manager.getAds("interstitial").get(0).current_impressions.had_impressions);
    }
}
