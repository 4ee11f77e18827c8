package com.tapsdk.tapad;

/**
 * What the reward page's reminder popup shows about the ad.
 */
public final class ReminderInfo {
    public static final class ReminderInfoBuilder {
        public String title;
        public String iconUrl;
        public String description;
        public boolean appAd;
    }

    public final String title;
    public final String iconUrl;
    public final String description;
    public final boolean appAd;

    public ReminderInfo(ReminderInfoBuilder builder) {
        this.title = builder.title;
        this.iconUrl = builder.iconUrl;
        this.description = builder.description;
        this.appAd = builder.appAd;
    }
}
