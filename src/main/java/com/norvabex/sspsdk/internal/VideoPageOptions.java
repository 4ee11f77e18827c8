package com.norvabex.sspsdk.internal;

/**
 * Display config that also carries a RewardTemplateAdLoader as extraInfo.
 */
public final class VideoPageOptions extends AdDisplayConfig {
    public RewardTemplateAdLoader extraInfo;
}
