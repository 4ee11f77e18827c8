package com.norvabex.sspsdk;

/**
 * The device location that the host app may hand to the SDK through {@link QyCustomMade}.
 */
public class QyLocation {
    public double mLatitude;
    public double mLongitude;

    public QyLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }
}
