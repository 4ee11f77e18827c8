/*
 * Builds DSP tracking URLs. getTrackUrl chooses the base endpoint, and buildCommonParams tags the
 * per-type parameters with a type key under "a". getAdListAsArray passes those parameters to
 * wrapUrlList, or returns null when there are none. encodeUrl signs each URL through
 * TrackingUtils.
 */
package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds DSP tracking request URLs.
 */
public final class TrackingRequestBuilder extends TrackUrlBuilder {
    @Override
    public final String getTrackUrl() {
        String trackUrl;
        // The instance baseUrl comes first, then GlobalConfig.dspTrackUrl, then the built-in
        // default, which is also stored globally for later calls.
        if (TextUtils.isEmpty(baseUrl)) {
            if (!StringUtils.isBlank(GlobalConfig.dspTrackUrl)) {
                trackUrl = GlobalConfig.dspTrackUrl;
            } else {
                trackUrl = "https://tracking.example/dsp_track3";
                GlobalConfig.dspTrackUrl = "https://tracking.example/dsp_track3";
            }
        } else {
            trackUrl = baseUrl;
        }
        // Appends "?" so parameters can follow; a URL that already contains one is left unchanged.
        if (!trackUrl.contains("?")) {
            trackUrl = trackUrl + "?";
        }
        return trackUrl;
    }

    @Override
    public final ArrayList<String> getAdListAsArray(int adType, AdData adData) {
        HashMap<String, Object> commonParams = buildCommonParams(adType, adData);
        if (commonParams != null && !commonParams.isEmpty()) {
            return wrapUrlList(adType, adData, commonParams);
        }
        return null;
    }

    @Override
    public final HashMap<String, Object> buildCommonParams(int trackType, AdData adData) {
        // Null or empty type parameters return null, which makes getAdListAsArray return null too.
        HashMap<String, Object> trackParams = getTypeParams(trackType);
        String trackTypeValue;
        if (trackParams != null && !trackParams.isEmpty()) {
            trackTypeValue = AdTypeKeys.keyOf(trackType);
            trackParams.put("a", trackTypeValue);
            return trackParams;
        } else {
            return null;
        }
    }

    @Override
    public final String encodeUrl(String adUrl) {
        return TrackingUtils.signQilinUrl(adUrl);
    }
}
