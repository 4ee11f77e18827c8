/*
 * SchemeDispatcher for the tv.pps.mobile package. It sets pkgName before the superclass loads the
 * scheme module. If that load yields null, it returns a built-in module holding one pid, a
 * registration scheme, registration ids 102 and 101, and the package name.
 */
package com.norvabex.sspsdk.internal;

import java.util.Collections;

public final class TvAdConfig extends SchemeDispatcher {
    public TvAdConfig() {
        super();
    }

    public TvAdConfig(SchemeModule schemeModule) {
        super(schemeModule);
    }

    @Override
    public final SchemeModule loadSchemeModule() {
        this.pkgName = "tv.pps.mobile";
        SchemeModule schemeModule = super.loadSchemeModule();

        if (schemeModule == null) {
            schemeModule = new SchemeModule();
            Collections.addAll(schemeModule.pids, "qc_100001_100134");
            schemeModule.scheme = "iqiyipps://tv.pps.mobile/register_business/qyclient";
            schemeModule.regId = "102";
            schemeModule.regSubId = "101";
            schemeModule.packageName = "tv.pps.mobile";
        }

        return schemeModule;
    }
}
