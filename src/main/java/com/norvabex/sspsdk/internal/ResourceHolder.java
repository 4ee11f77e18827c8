/*
 * Holds one BannerVideoView reference, set once at construction.
 */
package com.norvabex.sspsdk.internal;

public final class ResourceHolder {
    public final BannerVideoView resource;

    public ResourceHolder(BannerVideoView bannerVideoView) {
        resource = bannerVideoView;
    }
}
