/*
 * Gates touches on a NativeInterstitial view by the owner's touched flag, which the flag-setting
 * touch listeners raise. A marked event passes through and clears the flag, so each mark admits
 * exactly one event.
 */
package com.brinonor.lib.ads.duapps;

import android.view.MotionEvent;
import android.view.View;

/**
 * touch标记消费者，用于处理触摸事件后的标记重置
 */
class TouchFlagConsumer implements View.OnTouchListener {
    final NativeInterstitial owner;

    TouchFlagConsumer(NativeInterstitial owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (owner.touched) {
            // 如果已经被标记为触摸，则重置标记并放行事件
            owner.touched = false;
            // Returning true for an unmarked event consumes it before the view's own handling.
            return false;
        }
        // 未被标记的触摸事件被拦截
        return true;
    }
}
