/*
 * Decides what a touch on the close button does, using the owning NativeInterstitial's state
 * field, which this listener both reads and writes. A press (ACTION_DOWN) is consumed in states 1
 * and 2. In state 3 a press moves the state to 1 and is let through. A release (ACTION_UP) closes
 * the interstitial when the state is 1, and otherwise sets it to 1 so that a later release closes.
 */
package com.brinonor.lib.ads.duapps;

import android.view.MotionEvent;
import android.view.View;

import com.brinonor.lib.utils.AdLog;

/**
 * 插屏关闭按钮的onTouch事件，处理关闭按钮的点击逻辑
 */
class InterstitialCloseTouchListener implements View.OnTouchListener
{
    // owner.state 的取值
    private static final int STATE_CLOSE = 1;
    private static final int STATE_NONE = 2;
    private static final int STATE_ACTION = 3;

    final NativeInterstitial owner;

    InterstitialCloseTouchListener(NativeInterstitial owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning true from an OnTouchListener keeps the event from the view's own onTouchEvent,
        // so the button itself only sees a press in the action state.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (owner.state) {
                case STATE_CLOSE:
                    if (AdLog.isDebug()) {
                        AdLog.logEvent("DuNativeInterstitial",
                                "doCloseBtAction",
                                "dunative",
                                "interstitial", owner.adData.page, "click close , state=close"
                        );
                    }
                    return true;
                case STATE_NONE:
                    if (AdLog.isDebug()) {
                        AdLog.logEvent("DuNativeInterstitial",
                                "doCloseBtAction",
                                "dunative",
                                "interstitial", owner.adData.page, "click close , state=none"
                        );
                    }
                    return true;
                case STATE_ACTION:
                    owner.state = STATE_CLOSE;
                    if (AdLog.isDebug()) {
                        AdLog.logEvent("DuNativeInterstitial",
                                "doCloseBtAction",
                                "dunative",
                                "interstitial", owner.adData.page, "click close , state=action"
                        );
                    }
                    return false;
            }

            // A state other than 1, 2 or 3 is consumed the same way.
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: in state 2 a press is consumed and its release sets 1; the next release
            // then calls close.
            if (owner.state == STATE_CLOSE) {
                owner.close();
            } else {
                owner.state = STATE_CLOSE;
            }
            return false;
        }
        return false;
    }
}
