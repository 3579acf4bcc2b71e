/*
 * Flags the owner when the description area is touched and returns false so the event keeps
 * travelling; NativeRootTouchListener then lets the next event through once.
 */
package com.brinonor.lib.ads.duapps;

import android.view.MotionEvent;
import android.view.View;

// 描述TouchListener：标记触碰
class NativeDescTouchListener implements View.OnTouchListener {
    final NativeAdProvider owner;

    NativeDescTouchListener(NativeAdProvider owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.touchFlag = true;
        return false;
    }
}
