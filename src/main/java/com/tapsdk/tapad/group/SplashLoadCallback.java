/*
 * Handles the result of one splash load, tagged with the manager version current when the load
 * started. Each callback checks that token against the manager's version, so errors, no-fill and
 * interaction events from a superseded request are dropped, and a stale ad is destroyed. A current
 * ad gets an interaction listener, is stored as the manager's splash ad and replaces the
 * container's contents, all under the manager's lock so that a version change cannot interleave.
 */
package com.tapsdk.tapad.group;

import android.view.ViewGroup;

import com.tapsdk.tapad.group.ads.DirichletSplashAd;

public final class SplashLoadCallback implements DirichletAdNative.SplashAdListener {
    public final AdPoolManager manager;

    public final int token;

    public final ViewGroup container;

    public final DirichletAdNative.SplashAutoAdListener listener;

    public SplashLoadCallback(AdPoolManager manager, int token, DirichletAdNative.SplashAutoAdListener listener, ViewGroup container) {
        this.manager = manager;
        this.token = token;
        this.listener = listener;
        this.container = container;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if (AdPoolManager.isCurrentVersion(manager, token)) {
            CommonListener listener = this.listener;
            if (listener != null) {
                listener.onError(errCode, errMsg);
            }
        }
    }

    @Override
    public void onSplashAdLoad(DirichletSplashAd dirichletSplashAd) {
        // A null ad is reported as no-fill with code 200003, and only while the request is still
        // current.
        if (null == dirichletSplashAd) {
            if (AdPoolManager.isCurrentVersion(manager, token)) {
                CommonListener listener = this.listener;
                if (listener != null) {
                    listener.onError(200003, "无填充");
                }
            }
            return;
        }
        if (!AdPoolManager.isCurrentVersion(manager, token)) {
            try {
                dirichletSplashAd.destroy();
            } catch (Exception e) {
                // ignore
            }
            return;
        }
        // The listener is attached before show, so events fired during show are already routed;
        // each event checks the version again.
        dirichletSplashAd.setSplashInteractionListener(new DirichletSplashAd.AdInteractionListener() {
            @Override
            public void onAdShow() {
                if (!AdPoolManager.isCurrentVersion(manager, token)) {
                    return;
                }
                DirichletSplashAd.AdInteractionListener listener = SplashLoadCallback.this.listener;
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdClick() {
                if (!AdPoolManager.isCurrentVersion(manager, token)) {
                    return;
                }
                DirichletSplashAd.AdInteractionListener listener = SplashLoadCallback.this.listener;
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdClose() {
                // Clears the manager's splash slot and checks the version in one locked step, and
                // forwards the close only when the request is current.
                if (!AdPoolManager.releaseSplashIfCurrent(manager, token, dirichletSplashAd)) {
                    return;
                }
                DirichletSplashAd.AdInteractionListener listener = SplashLoadCallback.this.listener;
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
        // The version is checked again under the lock because it may have changed while the
        // listener was being attached.
        synchronized (manager) {
            if (AdPoolManager.isCurrentVersion(manager, token)) {
                manager.splashAd = dirichletSplashAd;
                container.removeAllViews();
                dirichletSplashAd.show(container);
            } else {
                try {
                    dirichletSplashAd.destroy();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
