package com.norvabex.sspsdk.internal;

/**
 * Keeps one final reference to a BannerVideoView.
 */
public final class JobHolder {
    public final BannerVideoView casting;

    public JobHolder(BannerVideoView bannerVideoView) {
        this.casting = bannerVideoView;
    }
}
