/*
 * Relays interstitial SDK callbacks to BatmobiInterstitialAd, updating its loaded, loading and
 * interstitial fields. Each event is forwarded, with the owner's adData, to the owner's listener.
 * A successful load stores the MntInterstitial that show later uses.
 */
package com.brinonor.lib.nads.batmobi;

import com.brinonor.lib.utils.AdLog;
import com.mnt.AdError;
import com.mnt.IAdListener;
import com.mnt.MntInterstitial;

class InterstitialAdListener implements IAdListener {
    final BatmobiInterstitialAd owner;

    InterstitialAdListener(BatmobiInterstitialAd batmobiInterstitialAd) {
        this.owner = batmobiInterstitialAd;
    }

    public void onAdLoadFinish(Object obj) {
        if (obj == null) {
            this.owner.loaded = false;
            this.owner.loading = false;
            this.owner.listener.onAdNoFound(this.owner.adData);
        } else if (obj instanceof MntInterstitial) {
            this.owner.loaded = true;
            this.owner.loading = false;
            this.owner.interstitial = (MntInterstitial) obj;
            this.owner.listener.onAdLoadSucceeded(this.owner.adData);
        }
    }

    public void onAdError(AdError adError) {
        this.owner.loaded = false;
        this.owner.loading = false;
        if (adError != null) {
            this.owner.listener.onAdError(this.owner.adData, String.valueOf(adError.getErrorCode()), null);
        } else {
            this.owner.listener.onAdError(this.owner.adData, "error", null);
        }
    }

    public void onAdClosed() {
        // Closing spends the ad: loaded is cleared and the SDK object's onDestory is called. Any
        // exception from that call is logged, so onAdClosed is still reported.
        this.owner.loaded = false;
        try {
            if(this.owner.interstitial != null){
                this.owner.interstitial.onDestory();
            }
        } catch (Exception e) {
            AdLog.error("destroy error", e);
        }
        this.owner.listener.onAdClosed(this.owner.adData);
    }

    public void onAdShowed() {
        this.owner.listener.onAdShow(this.owner.adData);
    }

    public void onAdClicked() {
        // A click is reported to the owner's listener as a click followed by a close, while loaded
        // and the interstitial are left as they are.
        this.owner.listener.onAdClicked(this.owner.adData);
        this.owner.listener.onAdClosed(this.owner.adData);
    }
}
