package com.norvabex.sspsdk.internal;

/**
 * The SDK's server addresses and the settings the ad server hands back ("urlConfig",
 * "globalConfig" of a mixer response). An empty address makes its user read the saved dev
 * preference, then fall back to its built-in default; setting one here points it elsewhere.
 */
public abstract class GlobalConfig {
    /** The ad request ("mixer") address. */
    public static String mixerUrl;
    public static String pingbackUrl;
    public static String reportUrl;
    public static String trackUrl;
    public static String dspTrackUrl;
    public static String defaultUrl;
    public static String adxTracking;
    public static String cupidTracking;
    public static String qilinTracking;
    public static String dims;
    public static String cloudConfig;
    public static String requestExtra;
    /** Per-attempt timeouts of the mixer request, in ms. */
    public static int[] timeoutConfig;
    public static int[] reqTimeouts;
    /** Mixer requests failed in a row; at 20 the default mixer address is restored. */
    public static int dmec;
    public static long riskTimeMs;
    /**
     * Scheme and host (a path may follow) that take the place of those of the built-in image and
     * animation addresses; empty keeps the addresses as they are.
     */
    public static String resourceHost;

    /** The built-in address with its scheme and host replaced by resourceHost, when that is set. */
    public static String resourceUrl(String url) {
        if (StringUtils.isEmpty(resourceHost)) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return resourceHost + (path < 0 ? "" : url.substring(path));
    }
}
