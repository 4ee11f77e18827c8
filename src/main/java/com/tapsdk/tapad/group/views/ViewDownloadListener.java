/*
 * Callbacks for download progress and install state.
 */
package com.tapsdk.tapad.group.views;

public interface ViewDownloadListener {
    void onDownloadStart();

    void onDownloadPause();

    void onProgress(int progress);

    void onDownloadComplete();

    void onInstalled();
}
