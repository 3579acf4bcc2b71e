/*
 * Sets NativeAdProvider's touchFlag on each touch of the title and returns false so the title
 * still gets the event; attached only for priority 5.
 */
package com.brinonor.lib.ads.duapps;

import android.view.MotionEvent;
import android.view.View;

// 标题TouchListener：标记触碰
class NativeTitleTouchListener implements View.OnTouchListener {
    final NativeAdProvider owner;

    NativeTitleTouchListener(NativeAdProvider owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.touchFlag = true;
        return false;
    }
}
