package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.ssp.taskpage.TaskAdapter;

/**
 * 取出回调结果中的广告信息
 */
public final class SplashEventHandler implements AdEventListener2 {

    public SplashEventHandler(TaskAdapter adapter) {
    }

    @Override
    public final void onResult(Object obj) {
        RewardTipConfig result = (RewardTipConfig) obj;
        TrackingReporter reporter = TrackingReporter.getInstance();
        AdData owner = result.owner;
    }
}
