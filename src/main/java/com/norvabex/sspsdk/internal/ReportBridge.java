/*
 * Completes a click report. The result must be a ClickBean or the cast throws; its position is
 * filled from the host's ad view before notifyClick.
 */
package com.norvabex.sspsdk.internal;

/**
 * 把点击位置写入 ClickBean 后交给 BannerVideoView 的广告视图处理
 */
public final class ReportBridge implements ObjectResultCallback {

    public final BannerVideoView host;

    public ReportBridge(BannerVideoView bannerVideoView) {
        this.host = bannerVideoView;
    }

    @Override
    public final void onResult(Object result) {
        ClickBean clickBean = (ClickBean) result;
        // The ad view's coordinates are read when the result arrives, not when this bridge was
        // created.
        clickBean.updatePosition(host.adView.localX, host.adView.localY, host.adView.touchX, host.adView.touchY);
        host.adView.notifyClick(clickBean);
    }
}
