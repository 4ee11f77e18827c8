/*
 * Builds ETX tracking requests: the track url comes from baseUrl or a shared default, parameters
 * from buildCommonParams, and each url is signed by TrackingUtils.signAdxUrl.
 */
package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class EtxRequest extends TrackUrlBuilder {
    /**
     * 获取ETX跟踪链接地址.
     */
    @Override
    public String getTrackUrl() {
        String url;
        // Without a baseUrl the shared GlobalConfig.defaultUrl is used; if that is empty too, the
        // fixed fallback is stored there for later calls to reuse.
        if (TextUtils.isEmpty(baseUrl)) {
            if (!StringUtils.isEmpty(GlobalConfig.defaultUrl)) {
                url = GlobalConfig.defaultUrl;
            } else {
                // fall back to the default address and remember it
                url = "https://t7z.ads.example/etx";
                GlobalConfig.defaultUrl = url;
            }
        } else {
            url = baseUrl;
        }
        // Appends "?" only when absent; a url that already holds a query is returned unchanged.
        return !url.contains("?") ? url + "?" : url;
    }

    @Override
    public ArrayList<String> getAdListAsArray(int event, AdData adItem) {
        HashMap<String, String> params = buildCommonParams(event, adItem);

        if (params != null && !params.isEmpty()) {
            return wrapUrlList(event, adItem, params);
        } else {
            return null;
        }
    }

    @Override
    public String encodeUrl(String url) {
        return TrackingUtils.signAdxUrl(url);
    }

}
