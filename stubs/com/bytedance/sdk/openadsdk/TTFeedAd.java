// Stand-in of the CSJ ad network SDK (an outside ad service): a feed ad with its code's data (description, icon, image of the accepted size, app facts) and media view.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import org.json.JSONObject;

import standin.PlainAdView;

import java.util.ArrayList;
import java.util.List;

public class TTFeedAd extends TTNativeAd {
    /** A large-image ad opening a landing page: the modes of a code whose data names none. */
    public static final int IMAGE_MODE_LARGE = 3;
    public static final int INTERACTION_LANDING_PAGE = 3;

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    volatile Activity downloadActivity;
    private final JSONObject data;
    private View adView;

    TTFeedAd(Context context, AdSlot slot, TTAdSdk.AdCode code, String title) {
        super(context, slot, code, title);
        this.data = code.data;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return data.optString("description");
    }

    public TTImage getIcon() {
        return new TTImage(0, 0, data.optString("icon"));
    }

    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        images.add(new TTImage(slot.imageAcceptedWidth, slot.imageAcceptedHeight, data.optString("image")));
        return images;
    }

    public long getAppSize() {
        return 0L;
    }

    public int getAppScore() {
        return data.optInt("score", 0);
    }

    public int getInteractionType() {
        return data.optInt("interaction_type", INTERACTION_LANDING_PAGE);
    }

    public int getImageMode() {
        return data.optInt("image_mode", IMAGE_MODE_LARGE);
    }

    public ComplianceInfo getComplianceInfo() {
        return new ComplianceInfo(title, data);
    }

    public Bitmap getAdLogo() {
        return PlainAdView.logo();
    }

    public synchronized View getAdView() {
        if (adView == null) {
            adView = PlainAdView.create(context, title, null, null, null);
        }
        return adView;
    }

    public void setActivityForDownloadApp(Activity activity) {
        this.downloadActivity = activity;
    }

    /** The stand-in's feed ads play no video, so the listener hears nothing. */
    public void setVideoAdListener(VideoAdListener listener) {
    }
}
