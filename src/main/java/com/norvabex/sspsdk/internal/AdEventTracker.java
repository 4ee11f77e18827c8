package com.norvabex.sspsdk.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the views report what happened to an ad (12 impression, 21 interaction, 13 video start,
 * 18 video complete, ...): the event goes to the pingback reporter, and its tracking URLs
 * (impression, click, video) are sent.
 */
public final class AdEventTracker {
    public static volatile AdEventTracker instance;

    public static AdEventTracker getInstance() {
        if (instance == null) {
            synchronized (AdEventTracker.class) {
                if (instance == null) {
                    instance = new AdEventTracker();
                }
            }
        }
        return instance;
    }

    /** The map's values (positions, sizes, times) are kept on the ad for the tracking macros. */
    public void dispatchAdEvent(int event, AdData ad, Map extras) {
        if (ad == null) {
            return;
        }
        if (extras != null) {
            ad.attributes.putAll(extras);
        }
        if (event == 12) {
            if (ad.impressionReported) {
                return;
            }
            ad.impressionReported = true;
            ad.shownOnce = true;
        }
        PingbackReporter.getInstance().recordAdEvent(event, ad);
        int trackingType = AdTypeKeys.trackingTypeOf(event,
                extras == null ? null : extras.get(ReportKeys.KEY_CLICK_AREA));
        if (trackingType != 0) {
            TrackingReporter.getInstance().sendTrackings(trackingType, ad);
        }
        AdEventLogger.report(event, ad, null);
    }

    /** A download event of the task with the given key. */
    public void reportAdAction(String key, String createKey, int event, Map extras) {
        PingbackReporter.reportDownloadPingback(event, createKey, extras == null ? new HashMap() : new HashMap(extras));
    }

    public void reportVideoProgress(int positionMs, AdData ad) {
        if (ad != null) {
            ad.progress = positionMs;
        }
    }

    /** Logs the ads that came with a reward ad: type 1 after its reward, 0 after a lost auction. */
    public void reportRelatedAds(int type, AdData ad) {
        if (ad != null) {
            AdEventLogger.report(type == 1 ? 26 : 27, ad, "related:" + ad.adList.size());
        }
    }

    public void reportAdDuration(int type, AdData ad) {
        if (ad != null) {
            AdEventLogger.report(24, ad, "duration:" + ad.elapsedMillis.get() + ";type:" + type);
        }
    }
}
