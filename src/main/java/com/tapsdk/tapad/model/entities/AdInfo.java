package com.tapsdk.tapad.model.entities;

import com.tapsdk.tapad.NotificationConfig;
import com.tapsdk.tapad.group.ads.entities.ImageInfo;
import com.tapsdk.tapad.internal.tracker.TapADTrackerObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One AD_TAP ad as the splash and reward views render it.
 */
public class AdInfo {
    public String trackId;
    public TrackBackData trackBackData;
    public AppInfo appInfo;
    public MaterialInfo materialInfo = new MaterialInfo();
    public InteractionInfo btnInteractionInfo = new InteractionInfo();
    public TapADTrackerObject tapADTrackerObject;
    public List<String> viewMonitorUrls = new ArrayList<>();
    public List<String> reminderActivationMonitorUrls = new ArrayList<>();
    /** Extra headers sent with the view monitor requests. */
    public List<Map<String, String>> viewMonitorHeaders = new ArrayList<>();
    public NotificationConfig notificationConfig;
    public boolean splashCanShakeInBack;
    /** 1 when the splash may remind to open or install the advertised app. */
    public int showApkOpenDialog;
    public String lottieOverlayJson;

    public List<Map<String, String>> getViewMonitorHeaderListWrapper() {
        return viewMonitorHeaders;
    }

    public NotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public boolean splashCanShakeInBack() {
        return splashCanShakeInBack;
    }

    public int getShowApkOpenDialog() {
        return showApkOpenDialog;
    }

    public String getLottieOverlayJson() {
        return lottieOverlayJson;
    }

    public static class MaterialInfo {
        public String title;
        public String description;
        public List<VideoInfo> videos = new ArrayList<>();
        public List<ImageInfo> images = new ArrayList<>();
    }

    /**
     * How the ad reacts to the user: interactionType 1 is an app download; shakeEnabled turns the
     * shake-to-open interaction on.
     */
    public static class InteractionInfo {
        public int interactionType;
        public boolean shakeEnabled;
        public String shakeText;
    }
}
