/*
 * Runnable that passes one download status to the ad's app download listener. The result's width
 * field is used as the status code and its ratio field as the progress. The codes match those used
 * by BannerAdEventListener: 1 active, 2 paused, 5 finished, 6 failed, 7 installed and 0 idle. Any
 * other code does nothing, and so does a missing listener.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.IQyAppDownloadListener;

public final class DownloadStatusNotifier implements Runnable {
    public final BaseNativeAd downloadItem;
    public final ViewResult result;

    public DownloadStatusNotifier(BaseNativeAd downloadItem, ViewResult result) {
        this.downloadItem = downloadItem;
        this.result = result;
    }

    @Override
    public final void run() {
        try {
            BaseNativeAd nativeAd = downloadItem;
            IQyAppDownloadListener callback = nativeAd.downloadListener;
            if (callback != null) {
                ViewResult r = result;
                switch (r.width) {
                    case 1:
                        callback.onDownloadActive(r.ratio, nativeAd.adInfo.title);
                        break;
                    case 2:
                        callback.onDownloadPaused(r.ratio, nativeAd.adInfo.title);
                        break;
                    case 5:
                        callback.onDownloadFinished(nativeAd.adInfo.title);
                        break;
                    case 6:
                        callback.onDownloadFailed(nativeAd.adInfo.title);
                        break;
                    case 7:
                        callback.onInstalled(nativeAd.adInfo.title);
                        break;
                    case 0:
                        callback.onIdle();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Exceptions from the listener are swallowed, so they never reach the thread running
            // this task.
            e.getMessage();
        }
    }
}
