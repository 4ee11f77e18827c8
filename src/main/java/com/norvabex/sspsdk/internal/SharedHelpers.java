/*
 * Holds one TrackingConfigTask in a static final field, created when the class initializes.
 */
package com.norvabex.sspsdk.internal;

public abstract class SharedHelpers {
    public static final TrackingConfigTask helperCore = new TrackingConfigTask();
}
