/*
 * Marks the owning NativeInterstitial as touched on every touch event and returns false so the
 * view keeps handling it; TouchFlagConsumer reads and clears the mark.
 */
package com.brinonor.lib.ads.duapps;

import android.view.MotionEvent;
import android.view.View;

/**
 * 插屏视图的onTouch事件，标记用户已触摸并放行事件
 */
class InterstitialBodyTouchListener implements View.OnTouchListener
{
    final NativeInterstitial owner;

    InterstitialBodyTouchListener(NativeInterstitial owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        owner.touched = true;
        return false;
    }
}
