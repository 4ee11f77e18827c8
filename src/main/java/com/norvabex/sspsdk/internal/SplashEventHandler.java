package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.ssp.taskpage.TaskAdapter;

/**
 * 取出回调结果中的广告信息
 * A browsed task asks the ad's reward URL (its tracking of type 5) for the reward; the answer's
 * code (0: granted) goes back to the task list.
 */
public final class SplashEventHandler implements ObjectResultCallback, JsonResultCallback {
    public final TaskAdapter adapter;
    public RewardTipConfig result;

    public SplashEventHandler(TaskAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onResult(Object obj) {
        result = (RewardTipConfig) obj;
        TrackingReporter reporter = TrackingReporter.getInstance();
        AdData owner = result.owner;
        String url = owner.trackingMap.get(AdTypeKeys.keyFor(5));
        NetRequestParams params = new NetRequestParams();
        params.url = url;
        params.timeouts = owner.retryRangeMs;
        params.callback = new JsonRequestCallback(reporter, owner, url, this);
        TaskExecutors.executor.execute(new ResultDispatchTask(RequestExecutor.getInstance(), new HttpRequest(params)));
    }

    @Override
    public final void onResult(int code, String message) {
        TaskAdapter.onTaskRewarded(adapter, result, code == 0);
    }
}
