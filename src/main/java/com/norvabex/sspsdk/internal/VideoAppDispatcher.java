package com.norvabex.sspsdk.internal;

/**
 * Deep-link dispatcher for the "com.qiyi.video" app; its settings come from the stored or served
 * dispatcher config only.
 */
public final class VideoAppDispatcher extends SchemeDispatcher {

    public VideoAppDispatcher() {
    }

    public VideoAppDispatcher(SchemeModule module) {
        super(module);
    }

    @Override
    public final SchemeModule loadSchemeModule() {
        pkgName = "com.qiyi.video";
        return super.loadSchemeModule();
    }
}
