package com.norvabex.sspsdk.internal;

import java.util.Collections;

/** iQiyi Lite SDK 配置。继承 {@link SchemeDispatcher}，提供 Lite 版本的 SDK 包名和动态参数构建。 */
public final class LiteSdkConfig extends SchemeDispatcher {

    public LiteSdkConfig() {}

    @Override
    public final String buildDynamicParams(String videoId, String trackId) {
        // Both ids go into the dynamic params, for example "tvId=1&albumId=2". The query params
        // are always empty.
        return "tvId=" + videoId + "&albumId=" + trackId;
    }

    public LiteSdkConfig(SchemeModule module) {
        super(module);
    }

    @Override
    public final SchemeModule loadSchemeModule() {
        // pkgName is set before the parent load runs. If that load yields null, a built-in module
        // with a fixed app key, register URI and business ids is used.
        pkgName = "com.qiyi.video.lite";
        SchemeModule module = super.loadSchemeModule();
        if (module == null) {
            module = new SchemeModule();
            Collections.addAll(module.pids, "qc_105312_101329");
            module.scheme = "iqiyilite://mobile/register_business/qyvideolite";
            module.regId = "2010";
            module.regSubId = "1";
            module.packageName = "com.qiyi.video.lite";
        }
        return module;
    }

    @Override
    public final String buildQueryParams(String videoId, String trackId) {
        return "";
    }
}
