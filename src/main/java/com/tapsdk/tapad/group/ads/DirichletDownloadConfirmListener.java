/*
 * Callback pair for the user's answer to a download confirmation; neither method carries
 * arguments.
 */
package com.tapsdk.tapad.group.ads;

public interface DirichletDownloadConfirmListener {
    void onDownloadConfirm();

    void onDownloadCancel();
}
