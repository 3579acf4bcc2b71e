/*
 * Static front that the host activity calls through its lifecycle and to ask for ads. onCreate
 * must run first: it sets up the context and config, registers and preloads adapters through
 * AdManager, then starts the remote config fetch. Pause, resume and destroy are passed to each
 * registered native adapter. A pause that happened while no interstitial or video was on screen
 * lets the next resume show the "home" interstitial, when that is switched on. Interstitial and
 * video requests go to AdManager by type alone.
 */
package com.brinonor.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseArray;

import com.brinonor.lib.nads.AdManager;
import com.brinonor.lib.nads.adapter.AdConfigItem;
import com.brinonor.lib.nads.cache.AdConfigManager;
import com.brinonor.lib.plugin.AppContext;
import com.brinonor.lib.plugin.MainThreads;
import com.brinonor.lib.plugin.PluginConfig;

/**
 * The app's entry to the library: lifecycle, exit dialog and interstitial and video ads.
 */
public class SDKAgent {
    /**
     * Off until setHomeShowInterstitial(true); it gates the interstitial shown on resume.
     */
    private static boolean homeShowInterstitial;
    /** Set when the activity paused while no ad was on screen. */
    private static boolean pausedByApp;

    public static void setAdListener(AdListener listener) {
        AdManager.getInstance().appListener = listener;
    }

    /** Sets up the context, loads the stored config and fetches the remote one. */
    public static void onCreate(Activity activity) {
        AppContext.init(activity);
        PluginConfig.init(activity);
        // Registers and preloads from the config already stored on the device, before the remote
        // fetch starts.
        AdManager.getInstance().onConfigUpdated();
        AdConfigManager.getInstance().loadRemoteData();
    }

    public static void onPause(Activity activity) {
        // Read before the natives pause: a pause caused by an interstitial or video taking the
        // screen (AdManager.showing true) must not lead to a home interstitial on return.
        pausedByApp = !AdManager.getInstance().showing;
        SparseArray<AdConfigItem> natives = AdManager.getInstance().nativeConfigs;
        for (int i = 0; i < natives.size(); i++) {
            natives.valueAt(i).onPause();
        }
    }

    public static void onResume(Activity activity) {
        SparseArray<AdConfigItem> natives = AdManager.getInstance().nativeConfigs;
        for (int i = 0; i < natives.size(); i++) {
            natives.valueAt(i).onResume();
        }
        // Example: the user leaves with no ad up, so pausedByApp is true; on return, with
        // homeShowInterstitial set and an interstitial ready, one is shown with no extra wait.
        if (pausedByApp && homeShowInterstitial && hasInterstitial("home")) {
            showInterstitial("home", 0);
        }
        // Cleared on every resume, so one pause leads to at most one home interstitial.
        pausedByApp = false;
    }

    public static void onDestroy(Activity activity) {
        SparseArray<AdConfigItem> natives = AdManager.getInstance().nativeConfigs;
        for (int i = 0; i < natives.size(); i++) {
            natives.valueAt(i).onDestroy();
        }
    }

    public static void showExit(Activity activity, final ExitListener listener) {
        // Only the two buttons reach the listener; if the dialog is dismissed any other way,
        // neither method is called.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.brinonor_exit_message)
                .setPositiveButton(R.string.brinonor_exit_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton(R.string.brinonor_exit_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNo();
                    }
                })
                .show();
    }

    public static void exit(Activity activity) {
        activity.finish();
    }

    public static void setHomeShowInterstitial(boolean show) {
        homeShowInterstitial = show;
    }

    public static boolean hasInterstitial(String page) {
        // The page is not consulted; any ready interstitial counts, and on false AdManager starts
        // a preload.
        return AdManager.getInstance().hasAd("interstitial");
    }

    /** Shows an interstitial for the page after a further wait in seconds (0: none). */
    public static void showInterstitial(final String page, int delaySeconds) {
        // Runs on the main-thread handler, so a delaySeconds of 3 means 3000 ms. AdManager may add
        // its own per-page delay, and it returns without showing if nothing is ready at that time.
        MainThreads.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showAd("interstitial", page, null);
            }
        }, delaySeconds * 1000L);
    }

    public static boolean hasVideo(String page) {
        return AdManager.getInstance().hasAd("video");
    }

    public static void showVideo(String page) {
        // No container is passed, so the video adapter keeps whatever container it already holds.
        AdManager.getInstance().showAd("video", page, null);
    }
}
