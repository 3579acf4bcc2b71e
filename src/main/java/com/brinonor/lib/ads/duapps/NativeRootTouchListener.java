package com.brinonor.lib.ads.duapps;

import android.view.MotionEvent;
import android.view.View;

/**
 * On the native root: an event passes only when a clickable area flagged it first, and the flag
 * is reset; any other touch on the root is eaten.
 */
class NativeRootTouchListener implements View.OnTouchListener {
    final NativeAdProvider owner;

    NativeRootTouchListener(NativeAdProvider owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The flag is cleared here, so each flag lets one event through.
        if (owner.touchFlag) {
            owner.touchFlag = false;
            return false;
        }
        return true;
    }
}
