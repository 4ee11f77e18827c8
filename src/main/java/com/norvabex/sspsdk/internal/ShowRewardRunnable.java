/*
 * Runnable that shows the template reward ad's ad2 on the stored activity, so the show call can be
 * posted and run later.
 */
package com.norvabex.sspsdk.internal;

import android.app.Activity;

public final class ShowRewardRunnable implements Runnable {
    public final TemplateRewardVideoAd templateAd;
    public final Activity activity;

    public ShowRewardRunnable(TemplateRewardVideoAd templateRewardVideoAd, Activity activity) {
        this.templateAd = templateRewardVideoAd;
        this.activity = activity;
    }

    @Override
    public final void run() {
        templateAd.ad2.show(activity);
    }
}
