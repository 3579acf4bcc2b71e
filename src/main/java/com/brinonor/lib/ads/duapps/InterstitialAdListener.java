/*
 * Relays DuApps interstitial SDK callbacks to the owning DuInterstitialProvider's listener, always
 * reporting the provider's adData, and keeps the provider's loaded and loading flags in step with
 * them.
 */
package com.brinonor.lib.ads.duapps;

import com.duapps.ad.InterstitialListener;

/**
 * Interstitial listener
 */
class InterstitialAdListener implements InterstitialListener
{
    final DuInterstitialProvider owner;

    InterstitialAdListener(DuInterstitialProvider owner)
    {
        this.owner = owner;
    }

    @Override
    public void onAdFail(int code)
    {
        owner.loaded = false;
        owner.listener.onAdNoFound(owner.adData);
        // Once the failure is reported, the owner is asked to reload.
        owner.reload();
    }

    @Override
    public void onAdReceive()
    {
        owner.loaded = true;
        owner.loading = false;
        owner.listener.onAdLoadSucceeded(owner.adData);
    }

    @Override
    public void onAdDismissed()
    {
        owner.listener.onAdClosed(owner.adData);
    }

    @Override
    public void onAdPresent()
    {
        // Once the ad is presented it no longer counts as loaded.
        owner.loaded = false;
        owner.listener.onAdShow(owner.adData);
    }

    @Override
    public void onAdClicked()
    {
        owner.listener.onAdClicked(owner.adData);
    }
}
