/*
 * Holds the settings for one ad space as public mutable fields with defaults, such as adsCount 1
 * and callbackVerify 1. AdCodeBitConfig.buildRequestParams reads these fields from it: spaceId,
 * adsCount, callbackVerify, concurrentCount, groupId, preLoad, rtbTimeout, version,
 * waterfallTimeout and extraInfo. Other fields, such as cacheDuration and doubleWindow, are only
 * stored here.
 */
package com.tapsdk.tapad.group.config;

public class AdSpaceConfig {

    public long spaceId;
    public boolean preLoad;
    public long cacheDuration;
    public long rtbTimeout;
    public long waterfallTimeout;
    public long version;
    public String groupId;
    public int concurrentCount;
    // 一次返回广告的数量
    public int adsCount = 1;
    public int callbackVerify = 1;
    public boolean doubleWindow = false;
    public String extraInfo = "";
    public int screenOrientation = 2;
    public long newVersion;
    public int maxTemplateSize = 1;
    public int serverBidding;
    public boolean bothScreen;
    public String sdkConfig = "";
    public long minaId;

    public int getAdsCount() {
        return adsCount;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public boolean isDoubleWindow() {
        return doubleWindow;
    }

    public boolean isPreLoad() {
        return preLoad;
    }

    public void setDoubleWindow(boolean doubleWindow) {
        this.doubleWindow = doubleWindow;
    }
}
