/*
 * Passes splash ad interactions to SplashAd. When the state becomes 1 it lays out the splash view,
 * adds an EmptyView wired to the interaction handler, and tells the loader of success at most
 * once.
 */
package com.norvabex.sspsdk.internal;

/**
 * @ClassName: InteractionCallback
 * @Description: 广告交互回调。
 */
public final class InteractionCallback implements BannerListener {

    public final SplashAd owner;
    public InteractionCallback(SplashAd owner) {
        this.owner = owner;
    }

    @Override
    public final void onInteraction(ClickBean clickBean) {
        SplashAd.handleInteraction(owner, clickBean);
    }

    @Override
    public final void onStateChanged(int newState) {
        // State 1 builds the layout and adds the view even when there is no splashDelegate.
        if (1 == newState) {
            owner.splashView.buildLayout();

            // 在开屏视图上添加 EmptyView。
            ViewInfo viewInfo = new ViewInfo();
            viewInfo.view = owner.splashView;
            viewInfo.viewType = 100;
            viewInfo.viewIndex = 50;
            EmptyView emptyView = new EmptyView(owner.context, viewInfo);
            owner.splashView.addView(emptyView);
            emptyView.listener = new SplashInteractionHandler(owner);
            emptyView.attached = true;
            // Polling starts only while the view is not yet visible.
            if (!emptyView.visible) {
                emptyView.startPolling();
            }
        }

        if (owner.splashDelegate == null) {
            return;
        }

        if (1 == newState && owner.splashView != null) {
            SplashAdLoader loader = owner.splashDelegate.config;
            // The listener is checked first, so without one the finished flag stays false;
            // compareAndSet lets the success task be posted at most once.
            if (loader.splashListener != null && loader.finished.compareAndSet(false, true)) {
                loader.mainHandler.post(new SplashLoadSuccessTask(loader, owner));
            }
        } else {
            // Any other state, or a null splashView, dispatches result 9.
            owner.splashDelegate.config.dispatchResult(9);
        }
    }
}
