package com.tapsdk.tapad.group;

/**
 * Ad format. getValue() is the server's number (3 is reward video, as preLoad uses it); getName()
 * goes into reports as ad_space_type.
 */
public enum AdType {
    UNKOWN(0, "unknown"),
    SplashAd(1, "splash"),
    Banner(2, "banner"),
    RewardedAd(3, "reward_video"),
    InterstitialAd(4, "interstitial"),
    NativeFeedAd(5, "native_feed"),
    ExpressFeedAd(6, "express_feed");

    private final int value;
    private final String name;

    AdType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /** UNKOWN for a number no format has. */
    public static AdType getAdTypeForValue(int value) {
        for (AdType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKOWN;
    }
}
