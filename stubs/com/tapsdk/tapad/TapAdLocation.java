// Stand-in of the AD_TAP ad network SDK (an outside ad service): a location fix the host hands to it.
package com.tapsdk.tapad;

public class TapAdLocation {
    public final double latitude;
    public final double longitude;
    public final double accuracy;

    public TapAdLocation(double latitude, double longitude, double accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }
}
