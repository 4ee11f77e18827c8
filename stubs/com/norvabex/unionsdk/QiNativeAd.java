// Stand-in for the union ad SDK's native ad: registerViewForInteraction makes the given views report show and clicks.
package com.norvabex.unionsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class QiNativeAd extends QiAdnAd {
    final CustomizeVideo video = new CustomizeVideo();

    QiNativeAd(String codeId, org.json.JSONObject data) {
        super(codeId, data);
    }

    /** An app ad's download progress: the code's "download_progress", 0 when it has none. */
    public int getApkDownloadProgress() {
        return data.optInt("download_progress", 0);
    }

    public CustomizeVideo getCustomizeVideo() {
        return video;
    }

    public void registerViewForInteraction(ViewGroup container, List clickViews, List creativeViews, View dislikeView,
                                           final AdEventListener listener) {
        final QiNativeAd ad = this;
        if (clickViews != null) {
            for (Object view : clickViews) {
                ((View) view).setOnClickListener(v -> listener.onAdClicked(v, ad));
            }
        }
        if (creativeViews != null) {
            for (Object view : creativeViews) {
                ((View) view).setOnClickListener(v -> listener.onAdButtonClick(v, ad));
            }
        }
        listener.onAdShow(ad);
    }

    /** The video events the host player reports back to the union SDK. */
    public static class CustomizeVideo {
        public void reportVideoAutoStart() {
        }

        public void reportVideoFinish() {
        }

        public void reportVideoError(long position, int what, int extra) {
        }

        public void reportVideoBreak(long position) {
        }
    }

    public interface AdEventListener {
        void onAdShow(QiNativeAd ad);

        void onAdClicked(View view, QiNativeAd ad);

        void onAdButtonClick(View view, QiNativeAd ad);

        void onAdStatusChanged(int status, QiNativeAd ad);

        void onAdVideoStatusChanged(int status, long current, long total, String message, QiNativeAd ad);
    }
}
