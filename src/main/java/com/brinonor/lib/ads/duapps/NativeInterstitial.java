/*
 * Shows a cached SDK native ad as a full-screen, non-cancellable dialog in place of an
 * interstitial, as one shared instance. load builds the native ad object once from the ad id and
 * starts the request, and isReady only asks whether the SDK holds a cached ad. show fills a layout
 * with the ad's text and images, registers the ad area for interaction and gives each area its own
 * touch listener. These listeners share the touched flag and the state with this class. close
 * dismisses the dialog and reports the close.
 */
package com.brinonor.lib.ads.duapps;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinonor.lib.R;
import com.brinonor.lib.ads.model.AdBase;
import com.brinonor.lib.nads.adapter.AdConfigItem;
import com.brinonor.lib.plugin.AppContext;
import com.brinonor.lib.utils.AdLog;
import com.brinonor.lib.utils.ImageLoader;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.entity.strategy.NativeAd;

/**
 * A DuApps native ad shown full screen as an interstitial. Touches reach the ad only through the
 * flagged areas, and the close buttons follow the close state.
 */
public class NativeInterstitial extends AdConfigItem implements DuAdListener {
    /**
     * Close-button states: state starts at STATE_NONE and is reset on each show, and STATE_ACTION
     * is set when the ad reports a click.
     */
    static final int STATE_CLOSE = 1;
    static final int STATE_NONE = 2;
    static final int STATE_ACTION = 3;
    private static final NativeInterstitial instance = new NativeInterstitial();

    // 是否已触摸了可点击区域
    boolean touched;
    int state = STATE_NONE;
    private DuNativeAd duNativeAd;
    /**
     * Null while nothing is on screen; close checks it.
     */
    Dialog dialog;

    public static NativeInterstitial getInstance() {
        return instance;
    }

    private NativeInterstitial() {
    }

    @Override
    public void load(AdBase adData) {
        // As in the other providers, a new ad is ignored while a load runs, and load(null)
        // restarts with the stored ad.
        if (loading && adData != null) {
            return;
        }
        super.load(adData);
        if (!canLoad()) {
            return;
        }
        try {
            if (duNativeAd == null) {
                // Example: "dunative_678" gives 678; an id with no "_" is parsed whole, and a
                // non-number throws into the catch below.
                int pid = Integer.parseInt(this.adData.adId.substring(this.adData.adId.indexOf("_") + 1));
                duNativeAd = new DuNativeAd(AppContext.context, pid);
                duNativeAd.setMobulaAdListener(this);
                duNativeAd.setMobulaAdListener(new InterstitialDataCallback(this));
            }
            // No loaded flag is kept here; loading stays true until onAdLoaded, onError or the
            // catch below clears it.
            duNativeAd.load();
            listener.onAdStartLoad(this.adData);
        } catch (Exception e) {
            loading = false;
            AdLog.printException(e);
        }
    }

    @Override
    public void onAdLoaded(DuNativeAd ad) {
        loading = false;
    }

    @Override
    public void onError(DuNativeAd ad, AdError error) {
        loading = false;
    }

    @Override
    public void onClick(DuNativeAd ad) {
    }

    @Override
    public boolean isReady() {
        // Ignores the loaded and loading flags; a cached SDK ad is enough.
        return duNativeAd != null && duNativeAd.isHasCached();
    }

    @Override
    public void show(String page) {
        if (!isReady()) {
            return;
        }
        adData.page = page;
        // The real source under the cached ad supplies the text, the images and the click events
        // used below.
        NativeAd nativeAd = duNativeAd.getCacheAd().getRealSource();
        // A click on the ad lets the next tap on a close button close at once.
        nativeAd.setMobulaAdListener(new InterstitialDataCallback(this) {
            @Override
            public void onAdClick() {
                state = STATE_ACTION;
                super.onAdClick();
            }
        });
        // Inflated with no parent; the dialog becomes its container further down.
        View root = LayoutInflater.from(AppContext.context).inflate(R.layout.brinonor_native_interstitial, null);
        ((TextView) root.findViewById(R.id.brinonor_interstitialTitle)).setText(nativeAd.getAdTitle());
        ((TextView) root.findViewById(R.id.brinonor_interstitialBody)).setText(nativeAd.getAdBody());
        ((TextView) root.findViewById(R.id.brinonor_nativeBody)).setText(nativeAd.getAdBody());
        ((TextView) root.findViewById(R.id.brinonor_interstitialAction)).setText(nativeAd.getAdCallToAction());
        // The cover image goes into both interstitialCover and nativeCover, as the body text went
        // into two views above, so both parts of the layout show the same ad.
        ImageLoader.getInstance().displayImage(nativeAd.getAdIconUrl(), (ImageView) root.findViewById(R.id.brinonor_interstitialIcon));
        ImageLoader.getInstance().displayImage(nativeAd.getAdCoverImageUrl(), (ImageView) root.findViewById(R.id.brinonor_interstitialCover));
        ImageLoader.getInstance().displayImage(nativeAd.getAdCoverImageUrl(), (ImageView) root.findViewById(R.id.brinonor_nativeCover));
        // Only the ad container is registered with the SDK; whether a touch reaches it depends on
        // the listeners set next.
        nativeAd.registerViewForInteraction(root.findViewById(R.id.brinonor_interstitialAd));

        // Each listener is built over this instance and shares touched and state with it.
        root.findViewById(R.id.brinonor_interstitialContent).setOnTouchListener(new TouchFlagConsumer(this));
        root.findViewById(R.id.brinonor_interstitialRoot).setOnTouchListener(new InterstitialRootTouchListener(this));
        root.findViewById(R.id.brinonor_interstitialIcon).setOnTouchListener(new InterstitialIconTouchListener(this));
        root.findViewById(R.id.brinonor_interstitialTitle).setOnTouchListener(new InterstitialTitleTouchListener(this));
        root.findViewById(R.id.brinonor_interstitialFlag).setOnTouchListener(new InterstitialFlagTouchListener(this));
        root.findViewById(R.id.brinonor_interstitialBody).setOnTouchListener(new InterstitialBodyTouchListener(this));
        root.findViewById(R.id.brinonor_interstitialCover).setOnTouchListener(new InterstitialCoverTouchListener(this));
        root.findViewById(R.id.brinonor_interstitialMedia).setOnTouchListener(new InterstitialMediaTouchListener(this));
        root.findViewById(R.id.brinonor_interstitialAction).setOnTouchListener(new InterstitialActionTouchListener(this));
        root.findViewById(R.id.brinonor_nativeCover).setOnTouchListener(new NativeCoverTouchListener(this));
        root.findViewById(R.id.brinonor_nativeBody).setOnTouchListener(new NativeBodyTouchListener(this));
        root.findViewById(R.id.brinonor_nativeFlag).setOnTouchListener(new NativeFlagTouchListener(this));
        root.findViewById(R.id.brinonor_interstitialClose).setOnTouchListener(new InterstitialCloseTouchListener(this));
        root.findViewById(R.id.brinonor_nativeAdClose).setOnTouchListener(new NativeAdCloseTouchListener(this));

        // Reset after the listeners are set and before the dialog appears, so nothing left over
        // from an earlier display carries over.
        touched = false;
        state = STATE_NONE;
        dialog = new Dialog(AppContext.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        // The back key cannot dismiss the dialog, so ending the ad has to go through close.
        dialog.setCancelable(false);
        dialog.show();
        // Reported once the dialog is up; AdManager's listener forwards it to the app.
        listener.onAdShow(adData);
    }

    /** Dismisses the interstitial and reports the close. */
    void close() {
        // Setting dialog to null means a repeated call neither dismisses again nor reports a
        // second close; in AdManager a second report would schedule another preload.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            listener.onAdClosed(adData);
        }
    }

    @Override
    public String getPlatformName() {
        return "dunative";
    }
}
