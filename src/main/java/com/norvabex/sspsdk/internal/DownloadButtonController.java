/*
 * Ties a DownloadButtonView to the download task of one package and mirrors the task's status on
 * the button and an optional delegate view. setDownloadInfo stores the package and app name and
 * resets the button; refresh then replaces any earlier listener registration with
 * DownloadTaskManager by one for a new ApkDownloadConfig and applies the returned status at once.
 * updateButton sets the button from each ViewResult, then applyState updates the delegate. refresh
 * does nothing without a package name, so setDownloadInfo must come first.
 */
package com.norvabex.sspsdk.internal;

import android.text.TextUtils;
import android.view.View;

import com.norvabex.sspsdk.component.button.DownloadButtonView;

public final class DownloadButtonController {

    public DelegateHolder delegateHolder;
    public final DownloadButtonView buttonView;
    public final WeakViewCallback callback;
    public DownloadTaskManager downloadManager = null;
    public ApkDownloadConfig currentRequest = null;
    public String packageName;
    public String appName;

    public DownloadButtonController(DownloadButtonView downloadButtonView) {
        this.buttonView = downloadButtonView;
        if (downloadButtonView == null) {
            throw new NullPointerException("DownloadButtonView can not be NULL!");
        }
        downloadButtonView.setController(this);
        this.downloadManager = DownloadTaskManager.getInstance();
        // The same callback object is used to register and to remove, so removeListener can match
        // the earlier registration.
        this.callback = new WeakViewCallback(this);
    }

    public final void setDownloadInfo(String packageName, String appName) {
        // An empty name hides the button but keeps the previous packageName and appName, so a
        // later refresh still targets the old package.
        if (TextUtils.isEmpty(packageName)) {
            this.buttonView.setVisibility(View.GONE);
            return;
        }
        this.packageName = packageName;
        this.appName = appName;
        this.buttonView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(appName)) {
            this.buttonView.setText(appName);
        }
        this.buttonView.setState(0);
    }

    public final void updateButton(ViewResult viewResult) {
        try {
            // The result's width field carries the state code: state 1 shows ratio as progress,
            // cast to int, and state 5 shows value as the label.
            int i = viewResult.width;
            this.buttonView.setState(i);
            if (i == 1) {
                this.buttonView.setProgress((int) viewResult.ratio);
            } else if (i == 5) {
                this.buttonView.setText(viewResult.value);
            }
            applyState(viewResult);
        } catch (Exception e) {
            Logger.error("ssp_sdk", "updateDownloadButton", e);
        }
    }

    public final void refresh() {
        if (this.currentRequest != null && this.currentRequest != null) {
            if (this.downloadManager == null) {
                this.downloadManager = DownloadTaskManager.getInstance();
            }
            if (this.downloadManager != null) {
                // Unregistering first stops the old request's updates from reaching the button
                // once a new one is made.
                this.downloadManager.removeListener(this.currentRequest, this.callback);
            }
            this.currentRequest = null;
        }
        String str = this.packageName;
        if (str != null) {
            if (this.downloadManager == null) {
                this.downloadManager = DownloadTaskManager.getInstance();
            }
            DownloadTaskManager downloadTaskManager = this.downloadManager;
            if (downloadTaskManager != null) {
                DownloadParams downloadParams = new DownloadParams();
                downloadParams.appName = this.appName;
                downloadParams.apkName = str;
                ApkDownloadConfig apkDownloadConfig = new ApkDownloadConfig(downloadParams);
                this.currentRequest = apkDownloadConfig;
                ViewResult queryTaskStatus = downloadTaskManager.queryTaskStatus(apkDownloadConfig, this.callback);
                // A null status leaves the button unchanged.
                if (queryTaskStatus != null) {
                    updateButton(queryTaskStatus);
                }
            }
        }
    }

    /**
     * Does nothing without a holder or label. State 1 disables the text source and hides the label
     * and companion while keeping their space; any other state re-enables them and sets the label
     * to labelPrefix followed by the source text, so "A" and "B" give "AB".
     */
    public final void applyState(ViewResult viewResult) {
        DelegateHolder delegateHolder = this.delegateHolder;
        if (delegateHolder == null) {
            return;
        }
        ViewDelegate viewDelegate = delegateHolder.delegate;
        if (viewDelegate.labelView == null) {
            return;
        }
        if (viewResult.width == 1) {
            viewDelegate.textSource.setEnabled(false);
            viewDelegate.labelView.setVisibility(View.INVISIBLE);
            View view = viewDelegate.companionView;
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
                return;
            }
            return;
        }
        viewDelegate.textSource.setEnabled(true);
        viewDelegate.labelView.setVisibility(View.VISIBLE);
        View view2 = viewDelegate.companionView;
        if (view2 != null) {
            view2.setVisibility(View.VISIBLE);
        }
        viewDelegate.labelView.setText(String.format("%s%s", viewDelegate.labelPrefix, viewDelegate.textSource.getText()));
    }
}
