/*
 * Sets NativeAdProvider's touchFlag on each touch of the icon and returns false so the icon still
 * gets the event; attached for priorities 3 and 4.
 */
package com.brinonor.lib.ads.duapps;

import android.view.MotionEvent;
import android.view.View;

// 图标TouchListener：标记触碰
class NativeIconTouchListener implements View.OnTouchListener {
    final NativeAdProvider owner;

    NativeIconTouchListener(NativeAdProvider owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.touchFlag = true;
        return false;
    }
}
