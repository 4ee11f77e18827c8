/*
 * Receives the result of one native ad load within a task-page batch. The pendingCount passed in
 * counts outstanding loads, and whichever result brings it to zero stops the timeout executor and
 * hands the ads list to taskCallback. The loaded flag lets only the first of onError or
 * onNativeAdLoad count, and each counted result sends a pingback with the elapsed time.
 */
package com.norvabex.sspsdk.internal;

import android.os.SystemClock;

import com.norvabex.sspsdk.ssp.taskpage.TaskListCallback;
import com.norvabex.unionsdk.QiClient;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskNativeAdLoadListener implements QiClient.NativeAdListener {
    public final AdData adConfig;
    public final AtomicBoolean loaded;
    public final List ads;
    public final AtomicInteger pendingCount;
    public final ScheduledExecutorService timeoutExecutor;
    public final TaskListCallback taskCallback;
    /**
     * Must come from SystemClock.elapsedRealtime(), the clock that reportResult subtracts it from.
     */
    public final long startTime;

    public TaskNativeAdLoadListener(AdData adConfig, AtomicBoolean loaded, List ads, AtomicInteger pendingCount,
                          ScheduledExecutorService timeoutExecutor, TaskListCallback taskCallback, long startTime) {
        this.adConfig = adConfig;
        this.loaded = loaded;
        this.ads = ads;
        this.pendingCount = pendingCount;
        this.timeoutExecutor = timeoutExecutor;
        this.taskCallback = taskCallback;
        this.startTime = startTime;
    }

    /**
     * A null errorCode marks success and is reported with code 0 and an empty message. The count
     * is decremented first, so the batch callback may fire before this load's pingback is sent.
     */
    public final void reportResult(Integer errorCode, String errorMessage) {
        // The last pending request delivers the collected ads.
        if (pendingCount.decrementAndGet() == 0) {
            timeoutExecutor.shutdownNow();
            taskCallback.onResult(ads);
        }
        if (errorCode == null) {
            PingbackReporter reporter = PingbackReporter.getInstance();
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            reporter.reportPlaybackResult(adConfig, elapsed, "", 0, true);
        } else {
            PingbackReporter reporter = PingbackReporter.getInstance();
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            reporter.reportPlaybackResult(adConfig, elapsed, errorMessage, errorCode, false);
        }
    }

    @Override
    public final void onError(int code, String message) {
        if (loaded.compareAndSet(false, true)) {
            reportResult(code, message);
        }
    }

    @Override
    public final void onNativeAdLoad(List nativeAds) {
        if (loaded.compareAndSet(false, true)) {
            // An empty or null list counts as failure -999 rather than success.
            if (nativeAds == null || nativeAds.isEmpty()) {
                reportResult(-999, "adn callback list is empty.");
                return;
            }
            // Added before reportResult so that, if this is the last pending load, the list handed
            // to the callback already includes it.
            ads.add(new RewardTipConfig(adConfig));
            reportResult(null, "");
        }
    }
}
