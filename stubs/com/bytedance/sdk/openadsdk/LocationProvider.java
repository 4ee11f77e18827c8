// Stand-in of the CSJ ad network SDK (an outside ad service): a location the host hands to it.
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
    double getLatitude();

    double getLongitude();
}
