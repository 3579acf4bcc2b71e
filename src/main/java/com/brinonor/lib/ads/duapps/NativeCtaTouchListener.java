/*
 * Sets NativeAdProvider's touchFlag on each touch of the call-to-action text and returns false so
 * the event is not consumed; applyTouchListeners attaches it for priorities 1 to 5.
 */
package com.brinonor.lib.ads.duapps;

import android.view.MotionEvent;
import android.view.View;

// 行动按钮TouchListener：标记触碰
class NativeCtaTouchListener implements View.OnTouchListener {
    final NativeAdProvider owner;

    NativeCtaTouchListener(NativeAdProvider owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.touchFlag = true;
        return false;
    }
}
