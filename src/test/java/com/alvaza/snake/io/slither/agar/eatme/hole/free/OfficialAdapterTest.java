/*
 * Robolectric tests that start OfficialAdapter against the config server and billing service set
 * up by UnityHost, then check the messages that reach UnityPlayer.messages. Each test starts from
 * reset ad and billing state and a fetched config, and a test that needs other config state
 * rebuilds the activity itself. The server is stopped after each test.
 */
package com.alvaza.snake.io.slither.agar.eatme.hole.free;

import static com.alvaza.snake.io.slither.agar.eatme.hole.free.UnityHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.adjust.sdk.Adjust;
import com.android.vending.billing.BillingServiceStandIn;
import com.brinonor.configserver.ConfigServer;
import com.brinonor.lib.TestAds;
import com.brinonor.lib.nads.AdManager;
import com.brinonor.lib.nads.cache.AdConfigManager;
import com.brinonor.lib.plugin.AppContext;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OfficialAdapterTest {
    private ConfigServer server;
    private ActivityController<OfficialAdapter> controller;
    private OfficialAdapter game;

    @Before
    public void startGame() throws Exception {
        // Shared static state is reset before each test so that earlier tests do not leak ads,
        // purchases or messages.
        TestAds.reset();
        BillingServiceStandIn.reset();
        UnityPlayer.messages.clear();
        server = UnityHost.startDevice(RuntimeEnvironment.getApplication());
        controller = UnityHost.startGame();
        game = controller.get();
        // Messages sent during startup are cleared so that each test asserts only its own.
        UnityPlayer.messages.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startFetchesTheConfigAndPreloadsAds() {
        assertNotNull(AppContext.prefs.getString("LAST_AD_CONFIG_DATA"));
        AdManager manager = AdManager.getInstance();
        // The served config yields four interstitial networks once the remote fetch has finished.
        assertEquals(4, manager.interstitialConfigs.size());
        assertTrue(manager.interstitialConfigs.get("batmobi".hashCode()).isReady());
        assertTrue(manager.videoConfigs.get("duapps".hashCode()).isReady());
    }

    @Test
    public void backKeyAndExitDialogReachUnity() throws Exception {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        game.onQuit();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Choosing the negative button keeps the activity running; only the positive button
        // finishes it.
        settle(50);
        assertFalse(game.isFinishing());
        game.onQuit();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(50);
        assertTrue(game.isFinishing());
        // The back key and the confirmed exit each send one message; the cancelled dialog sends
        // none.
        assertEquals(Arrays.asList("OnBackPressed:", "OnExit:"), UnityPlayer.messages);
    }

    @Test
    public void billingAnswersUnpaidUnlessTheTestPays() throws Exception {
        game.GetSkuDetails("coins100");
        // Before Initialize, billing calls show a toast and send Unity nothing.
        assertTrue(ShadowToast.showedToast("Google Play Service Startup Failure"));
        assertTrue(UnityPlayer.messages.isEmpty());

        game.Initialize();
        settle(50);
        game.GetSkuDetails("coins100:unknown:noads");
        game.Payment("noads", "p1");
        UnityHost.finishBuyFlow(game);
        game.GetPurchases();
        // The SKU list comes back without "unknown", and a purchase that the billing service does
        // not pay answers PaymentResult:0.
        assertEquals(Arrays.asList("GetSkuDetailsResult:coins100=$0.99:noads=$2.99:", "PaymentResult:0"), UnityPlayer.messages);

        UnityPlayer.messages.clear();
        // From here the billing service reports a paid "noads" purchase with token1.
        BillingServiceStandIn.setPurchase("noads", "token1");
        game.Payment("noads", "p2");
        UnityHost.finishBuyFlow(game);
        game.GetPurchases();
        game.ConsumePurchase("token1");
        game.GetPurchases();
        // Two messages are expected: the payment result and the purchases check that follows
        // consumption.
        assertEquals(2, UnityPlayer.messages.size());
        assertTrue(UnityPlayer.messages.get(0).startsWith("PaymentResult:1&noads&"));
        assertTrue(UnityPlayer.messages.get(1).startsWith("CheckPaymentResult:1&noads&"));
    }

    @Test
    public void countryCodeAdvertisingIdAndAttribution() {
        Adjust.trackedEvents.clear();
        game.GetCountryCode();
        game.GetAdvertisingID();
        game.AdjustTrackEvent("abc123");
        assertEquals("SetCountryCode:us", UnityPlayer.messages.get(0));
        assertTrue(UnityPlayer.messages.get(1).length() > "SetAdvertisingID:".length());
        assertEquals(Collections.singletonList("abc123"), Adjust.trackedEvents);
    }

    @Test
    public void interstitialAndRewardedVideoReachUnity() throws Exception {
        TestAds.reset();
        // Removing the stored config and making the server return garbage leave the new activity
        // with no usable ads.
        AppContext.prefs.putString("LAST_AD_CONFIG_DATA", null);
        server.raw = "not a config";
        controller = Robolectric.buildActivity(OfficialAdapter.class).setup();
        game = controller.get();
        settle(300);
        // With no config, this is expected to answer CheckHasAdResult:false.
        game.CheckHasAd("reward");
        server.raw = null;
        // With the server serving the real config again, a fresh fetch is started by hand and
        // awaited.
        AdConfigManager.getInstance().loadRemoteData();
        UnityHost.awaitConfig();
        game.ShowInterstitialAd("level_end");
        settle(50);
        game.SetInterstitialAd(1);
        // Pausing and resuming after SetInterstitialAd(1) is expected to show an interstitial on
        // page "home", as the next assertion checks.
        controller.pause().resume();
        settle(50);
        assertEquals("home", AdManager.getInstance().interstitialConfigs.get("batmobi".hashCode()).adData.page);
        game.CheckHasAd("reward");
        game.ShowAd("reward");
        settle(50);
        // The expected list has one OnAdClosed for the "level_end" interstitial and one for the
        // one shown on resume, then a positive ad check and a completed, closed rewarded video.
        assertEquals(Arrays.asList("CheckHasAdResult:false", "OnAdClosed:", "OnAdClosed:", "CheckHasAdResult:true", "AdPlayComplete:", "OnAdClosed:"), UnityPlayer.messages);
    }
}
