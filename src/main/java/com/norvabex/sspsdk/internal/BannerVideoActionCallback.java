/*
 * Keeps a banner video's visible flag in step with an action and its dismissal: onAction marks the
 * banner hidden and pauses playback only for style 4, and onDismiss marks it visible and, only for
 * styles 2 and 5, calls tryPlay with the shouldAutoPlay result.
 */
package com.norvabex.sspsdk.internal;

public final class BannerVideoActionCallback implements VisibilityChangeCallback {
    public final BannerVideoView banner;

    public BannerVideoActionCallback(BannerVideoView bannerVideoView) {
        banner = bannerVideoView;
    }

    @Override
    public final void onAction() {
        this.banner.visible = false;
        if (this.banner.adData.ad.styleType == 4) {
            this.banner.pausePlayback();
        }
    }

    @Override
    public final void onDismiss() {
        this.banner.visible = true;
        int type = this.banner.adData.ad.styleType;
        if (type != 2 && type != 5) {
            return;
        }
        this.banner.tryPlay(this.banner.shouldAutoPlay());
    }
}
