package com.norvabex.sspsdk.internal;

/**
 * Display config that also carries a TemplateAdLoader2 as extraInfo.
 */
public final class VideoPageOptions extends AdDisplayConfig {
    public TemplateAdLoader2 extraInfo;
}
