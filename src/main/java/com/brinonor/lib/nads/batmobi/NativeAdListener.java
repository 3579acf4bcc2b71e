/*
 * Relays native SDK callbacks to BatmobiNativeAd. On a successful load it stores the MntNative and
 * primes the owner's ad index before announcing success.
 */
package com.brinonor.lib.nads.batmobi;

import com.mnt.AdError;
import com.mnt.IAdListener;
import com.mnt.MntNative;

class NativeAdListener implements IAdListener {
    final BatmobiNativeAd owner;

    NativeAdListener(BatmobiNativeAd batmobiNativeAd) {
        this.owner = batmobiNativeAd;
    }

    public void onAdLoadFinish(Object obj) {
        if (obj == null) {
            this.owner.loaded = false;
            this.owner.loading = false;
            this.owner.listener.onAdNoFound(this.owner.adData);
        } else if (obj instanceof MntNative) {
            this.owner.loaded = true;
            this.owner.loading = false;
            this.owner.nativeAd = (MntNative) obj;
            // Points adIndex at the last ad so nextAd walks backwards: 3 ads give 2. An empty list
            // gives -1, and nextAd then returns null.
            this.owner.adIndex = this.owner.nativeAd.getAds().size() - 1;
            this.owner.listener.onAdLoadSucceeded(this.owner.adData);
        }
    }

    public void onAdError(AdError adError) {
        this.owner.loaded = false;
        this.owner.loading = false;
        if (adError != null) {
            // Error codes are forwarded as strings, and a null error is reported as "error".
            this.owner.listener.onAdError(this.owner.adData, String.valueOf(adError.getErrorCode()), null);
        } else {
            this.owner.listener.onAdError(this.owner.adData, "error", null);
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
