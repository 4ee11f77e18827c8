// Stand-in of the CSJ ad network SDK (an outside ad service): default personalisation switches a host overrides.
package com.bytedance.sdk.openadsdk.mediation.init;

import java.util.Collections;
import java.util.List;

public class MediationPrivacyConfig implements IMediationPrivacyConfig {
    @Override
    public boolean isLimitPersonalAds() {
        return false;
    }

    @Override
    public boolean isProgrammaticRecommend() {
        return true;
    }

    @Override
    public List<String> getCustomDevImeis() {
        return Collections.emptyList();
    }
}
