/*
 * Sets the owning NativeInterstitial's touched flag on every touch event and returns false,
 * leaving the event unconsumed; TouchFlagConsumer reads and clears the flag.
 */
package com.brinonor.lib.ads.duapps;

import android.view.MotionEvent;
import android.view.View;

/**
 * 插屏视图的onTouch事件，标记用户已触摸并放行事件
 */
class InterstitialFlagTouchListener implements View.OnTouchListener {
    final NativeInterstitial owner;
    InterstitialFlagTouchListener(NativeInterstitial owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.touched = true; return false;
    }
}
