package com.tapsdk.tapad;

/**
 * Exposure thresholds of a native container; none is set, so the container's defaults apply.
 */
public class AdExposureConfig {
}
