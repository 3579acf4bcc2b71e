/*
 * Relays banner SDK callbacks to the owning BatmobiBannerAd. It writes the owner's loaded, loading
 * and banner fields and forwards each event, with the owner's adData, to the owner's listener;
 * close and show events are ignored.
 */
package com.brinonor.lib.nads.batmobi;

import com.mnt.AdError;
import com.mnt.IAdListener;
import com.mnt.MntBanner;

class BannerAdListener implements IAdListener {
    final BatmobiBannerAd owner;

    BannerAdListener(BatmobiBannerAd batmobiBannerAd) {
        this.owner = batmobiBannerAd;
    }

    public void onAdLoadFinish(Object obj) {
        // A null result means no fill, so the owner is cleared and onAdNoFound is reported. A
        // non-null result that is not an MntBanner matches neither branch and is ignored.
        if (obj == null) {
            this.owner.loaded = false;
            this.owner.loading = false;
            this.owner.listener.onAdNoFound(this.owner.adData);
        }
        if (obj instanceof MntBanner) {
            this.owner.banner = (MntBanner) obj;
            this.owner.loading = false;
            this.owner.loaded = true;
            this.owner.listener.onAdLoadSucceeded(this.owner.adData);
        }
    }

    public void onAdError(AdError adError) {
        this.owner.loaded = false;
        this.owner.loading = false;
        if (adError != null) {
            // The error code is passed on as a decimal string.
            this.owner.listener.onAdError(this.owner.adData, String.valueOf(adError.getErrorCode()), null);
        } else {
            this.owner.listener.onAdError(this.owner.adData, "AdError is Null!", null);
        }
    }

    public void onAdClosed() {
    }

    public void onAdShowed() {
    }

    public void onAdClicked() {
        this.owner.listener.onAdClicked(this.owner.adData);
    }
}
