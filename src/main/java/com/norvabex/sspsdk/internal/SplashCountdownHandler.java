package com.norvabex.sspsdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norvabex.sspsdk.IQySplash;

/**
 * 开屏的倒计时功能类
 */
public final class SplashCountdownHandler extends Handler {

    public final SplashAd owner;

    public SplashCountdownHandler(SplashAd owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs one tick every 100 ms. While closed is true, each tick subtracts 100 from
        // showDuration and updates the splash countdown; otherwise it repeats without counting
        // down.
        if (owner.closed.get()) {
            if (owner.splashView != null) {
                owner.showDuration -= 100;
                owner.splashView.updateCountdown(owner.showDuration);

                // A clickArea of -1 disables the auto-action. The action fires at most once
                // because clickArea is reset to -1 afterwards, and it is skipped if the user
                // already clicked.
                if (owner.clickArea != -1 && owner.showDuration > owner.clickArea * 1000) {
                    if (!owner.clicked.get()) {
                        TouchEventInfo touchEventInfo = new TouchEventInfo();
                        touchEventInfo.view = owner.splashView;
                        touchEventInfo.touchSource = ClickType.AUTO_ACT;
                        ClickBean clickBean = new ClickBean(touchEventInfo);

                        SplashAd.handleInteraction(owner, clickBean);
                        owner.clickArea = -1;
                    }
                }
            }
        }

        if (owner.showDuration > 0) {
            // Pending message 1 is removed first so only one tick is queued. At zero or below, all
            // messages are dropped and onAdTimeOver is called.
            owner.handler.removeMessages(1);
            owner.handler.sendEmptyMessageDelayed(1, 100);
        } else {
            owner.handler.removeCallbacksAndMessages(null);
            if (owner.adInteractionListener != null) {
                owner.adInteractionListener.onAdTimeOver();
            }
        }
    }
}
