/*
 * Drives OfficialAdapter as Unity would, inside a Robolectric sandbox. main stores its arguments
 * in a system property and runs this class as a JUnit test. The run test sets up the device with
 * startDevice, starts the game with startGame, and then executes the commands one by one. The
 * static helpers startDevice, settle, startGame, awaitConfig and finishBuyFlow are also used by
 * OfficialAdapterTest. startDevice must run before the activity is created, because it points
 * PluginConfig.configUrl at the local server.
 */
package com.alvaza.snake.io.slither.agar.eatme.hole.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.android.vending.billing.BillingServiceStandIn;
import com.brinonor.configserver.ConfigServer;
import com.brinonor.lib.nads.AdManager;
import com.brinonor.lib.plugin.PluginConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * Plays Unity's part: starts the config-server stand-in, creates OfficialAdapter and makes the
 * calls that Unity makes, as named in the arguments, printing what reaches Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The sandbox loads this class anew, so the arguments cross over as a property.
        System.setProperty("unityhost.args", String.join("\n", args));
        // Runs the run test below with JUnit; failures are printed with their stack traces.
        Result result = JUnitCore.runClasses(UnityHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.err.println("tests run: " + result.getRunCount() + ", failures: " + result.getFailureCount());
        // The process exit code is 0 only when every test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The stand-ins a device would have: the config server, the store and a SIM. */
    public static ConfigServer startDevice(Application app) throws Exception {
        // The config that the server hands out is read from a test resource.
        InputStream in = UnityHost.class.getResourceAsStream("/unity-host-config.json");
        String config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        ConfigServer server = new ConfigServer(0, config, app.getString(com.brinonor.lib.R.string.brinonor_config_key));
        // PluginConfig.init fills configUrl only when it is null, so setting it here, before the
        // activity starts, makes the app fetch from this server.
        PluginConfig.configUrl = server.url();
        BillingServiceStandIn.addSku("coins100", "$0.99");
        BillingServiceStandIn.addSku("noads", "$2.99");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Binding to the in-app billing intent now connects to a BillingServiceStandIn instance
        // that knows the two SKUs added above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), new BillingServiceStandIn(app));
        // The SIM country is set to "us", which OfficialAdapterTest expects back from
        // GetCountryCode.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        return server;
    }

    /** Lets the main looper run while background work (the config fetch) finishes. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The loop body always runs at least once: idling the main looper runs posted callbacks,
        // such as HttpCall's, and the sleep gives worker threads time to post them.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Creates the activity and waits until the remote config has registered the networks. */
    public static ActivityController<OfficialAdapter> startGame() throws InterruptedException {
        ActivityController<OfficialAdapter> controller = Robolectric.buildActivity(OfficialAdapter.class).setup();
        awaitConfig();
        return controller;
    }

    public static void awaitConfig() throws InterruptedException {
        // Waits up to 500 rounds of at least 10 ms, so at least about 5 seconds, for any
        // interstitial network to register, then settles another 100 ms whether or not one did.
        for (int i = 0; i < 500 && AdManager.getInstance().interstitialConfigs.size() == 0; i++) {
            settle(10);
        }
        settle(100);
    }

    /** Ends the buy flow that Payment started, as the store would. */
    public static void finishBuyFlow(OfficialAdapter game) throws Exception {
        // Sending the intent sender from Payment starts the buy activity, whose intent is then
        // fetched from the application.
        shadowOf(game).getLastIntentSenderRequest().send();
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The result goes back to the activity with request code 1001 and the result code that
        // BillingServiceStandIn picks for that intent.
        game.onActivityResult(1001, BillingServiceStandIn.resultCode(buy), buy);
    }

    @Test
    public void run() throws Exception {
        ConfigServer server = startDevice(RuntimeEnvironment.getApplication());
        try {
            ActivityController<OfficialAdapter> controller = startGame();
            OfficialAdapter game = controller.get();
            // Commands arrive one per line; an unset property gives a single empty string, which
            // the check below skips.
            Deque<String> args = new ArrayDeque<>(Arrays.asList(System.getProperty("unityhost.args", "").split("\n")));
            while (!args.isEmpty()) {
                // Commands that take arguments poll them from the same queue, so a missing
                // argument is passed on as null.
                String command = args.poll();
                if (command.isEmpty()) {
                    continue;
                }
                System.out.println("> " + command);
                switch (command) {
                    case "Initialize": game.Initialize(); break;
                    case "GetSkuDetails": game.GetSkuDetails(args.poll()); break;
                    // Payment takes a SKU and a payload; the settle lets the intent sender request
                    // appear before the buy flow is finished.
                    case "Payment": game.Payment(args.poll(), args.poll()); settle(50); finishBuyFlow(game); break;
                    case "GetPurchases": game.GetPurchases(); break;
                    case "ConsumePurchase": game.ConsumePurchase(args.poll()); break;
                    case "GetCountryCode": game.GetCountryCode(); break;
                    case "GetAdvertisingID": game.GetAdvertisingID(); break;
                    case "SetInterstitialAd": game.SetInterstitialAd(Integer.parseInt(args.poll())); break;
                    case "ShowInterstitialAd": game.ShowInterstitialAd(args.poll()); break;
                    case "CheckHasAd": game.CheckHasAd(args.poll()); break;
                    case "ShowAd": game.ShowAd(args.poll()); break;
                    case "AdjustTrackEvent": game.AdjustTrackEvent(args.poll()); break;
                    // Sends the activity through a full background and foreground cycle.
                    case "background": controller.pause().stop().restart().resume(); break;
                    case "back":
                        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                        break;
                    case "quit":
                    case "exit":
                        game.onQuit();
                        settle(50);
                        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                        settle(50);
                        System.out.println("activity finishing: " + game.isFinishing());
                        break;
                    default:
                        System.out.println("unknown command: " + command);
                }
                // Each command gets 200 ms for its callbacks and messages to arrive before the
                // next one starts.
                settle(200);
            }
        } finally {
            // The server is stopped even when a command throws.
            server.stop();
        }
    }
}
