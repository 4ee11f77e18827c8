// Stand-in of the AD_TAP ad network SDK (an outside ad service): download progress of an app ad.
package com.tapsdk.tapad;

public abstract class TapAppDownloadListener {
    public void onIdle() {
    }

    public void onDownloadStart() {
    }

    public void onUpdateDownloadProgress(int percent) {
    }

    public void onDownloadPause() {
    }

    public void onDownloadError() {
    }

    public void onDownloadComplete() {
    }

    public void onInstalled() {
    }
}
