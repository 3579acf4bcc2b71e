/*
 * Sets the owning NativeInterstitial's touched flag on every touch event and returns false so the
 * view keeps handling it; TouchFlagConsumer reads and clears the flag.
 */
package com.brinonor.lib.ads.duapps;

import android.view.MotionEvent;
import android.view.View;

/** 插屏视图touch监听器：标记点击并放行事件 */
class NativeFlagTouchListener implements View.OnTouchListener {
    final NativeInterstitial owner;
    NativeFlagTouchListener(NativeInterstitial owner) { this.owner = owner; }
    @Override public boolean onTouch(View v, MotionEvent event) {
        owner.touched = true; return false;
    }
}
