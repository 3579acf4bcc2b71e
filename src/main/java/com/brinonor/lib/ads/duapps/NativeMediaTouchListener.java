/*
 * Sets NativeAdProvider's touchFlag on each touch of the media image and returns false so the
 * event is not consumed; attached for priorities 2, 4 and 5.
 */
package com.brinonor.lib.ads.duapps;

import android.view.MotionEvent;
import android.view.View;

// 媒体TouchListener：标记触碰
class NativeMediaTouchListener implements View.OnTouchListener {
    final NativeAdProvider owner;

    NativeMediaTouchListener(NativeAdProvider owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.touchFlag = true;
        return false;
    }
}
