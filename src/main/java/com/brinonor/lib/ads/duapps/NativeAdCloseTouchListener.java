/*
 * Handles close-button touches for a NativeInterstitial with the same state rules as
 * InterstitialCloseTouchListener; only the logged event name differs. A press in state 1 or 2 is
 * consumed. A press in state 3 switches the state to 1 and passes on. A release closes the owner
 * when the state is 1, and otherwise sets the state to 1.
 */
package com.brinonor.lib.ads.duapps;

import android.view.MotionEvent;
import android.view.View;

import com.brinonor.lib.utils.AdLog;

/**
 * 原生广告关闭按钮的onTouch事件，处理关闭按钮的点击逻辑
 */
class NativeAdCloseTouchListener implements View.OnTouchListener
{
    // owner.state 的取值
    private static final int STATE_CLOSE = 1;
    private static final int STATE_NONE = 2;
    private static final int STATE_ACTION = 3;

    final NativeInterstitial owner;

    NativeAdCloseTouchListener(NativeInterstitial owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // A listener returning true here keeps the press away from the button's own touch
        // handling; only state 3 lets it through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (owner.state) {
                case STATE_CLOSE:
                    if (AdLog.isDebug()) {
                        AdLog.logEvent("DuNativeInterstitial",
                                "doNativeAdCloseAction",
                                "dunative",
                                "interstitial", owner.adData.page, "click close , state=close"
                        );
                    }
                    return true;
                case STATE_NONE:
                    if (AdLog.isDebug()) {
                        AdLog.logEvent("DuNativeInterstitial",
                                "doNativeAdCloseAction",
                                "dunative",
                                "interstitial", owner.adData.page, "click close , state=none"
                        );
                    }
                    return true;
                case STATE_ACTION:
                    owner.state = STATE_CLOSE;
                    if (AdLog.isDebug()) {
                        AdLog.logEvent("DuNativeInterstitial",
                                "doNativeAdCloseAction",
                                "dunative",
                                "interstitial", owner.adData.page, "click close , state=action"
                        );
                    }
                    return false;
            }

            // Any state value outside 1 to 3 also consumes the press.
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: starting in state 3, the press sets 1 and passes, and its release then sees
            // 1 and calls close.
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
