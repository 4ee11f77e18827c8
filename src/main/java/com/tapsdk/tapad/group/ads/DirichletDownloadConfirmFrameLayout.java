/*
 * Frame layout for a download confirmation prompt. It holds the inner ad taken from a native feed
 * wrapper and passes the user's confirm or cancel choice to that ad's event listener.
 */
package com.tapsdk.tapad.group.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DirichletDownloadConfirmFrameLayout extends FrameLayout {
    private DirichletNativeFeedInnerAd ad;

    public DirichletDownloadConfirmFrameLayout(Context context) {
        super(context);
    }

    public DirichletDownloadConfirmFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DirichletDownloadConfirmFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DirichletDownloadConfirmFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setAdData(DirichletNativeFeedAd ad) {
        // Keeps only the inner ad, not the wrapper; a null argument throws a
        // `NullPointerException` when `ad.ad` is read.
        this.ad = ad.ad;
    }

    public void confirmDownload() {
        // Before `setAdData` has been called, confirm and cancel do nothing.
        if (ad != null) {
            ad.getListener().onDownloadConfirm(ad);
        }
    }

    public void cancelDownload() {
        if (ad != null) {
            ad.getListener().onDownloadCancel(ad);
        }
    }
}
