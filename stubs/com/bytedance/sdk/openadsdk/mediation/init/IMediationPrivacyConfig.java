// Stand-in of the CSJ ad network SDK (an outside ad service): the host's personalisation switches.
package com.bytedance.sdk.openadsdk.mediation.init;

import java.util.List;

public interface IMediationPrivacyConfig {
    boolean isLimitPersonalAds();

    boolean isProgrammaticRecommend();

    List<String> getCustomDevImeis();
}
