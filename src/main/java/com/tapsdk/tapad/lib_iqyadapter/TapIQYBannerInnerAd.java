/*
 * Wraps one loaded SDK banner as a Dirichlet banner ad. The constructor forwards the SDK's show,
 * click, close, render and video callbacks to the framework listener, and getInternalBannerView
 * supplies the view that those callbacks and innerShow use. The SDK view is wrapped once in a
 * cached FrameLayout, which innerShow detaches from any old parent and pins to the top or bottom
 * of the activity's content view. destroy clears the ad and the container, so later calls to
 * getInternalBannerView, isValid and the price methods see no ad. Bid results go to
 * IQYBidInfoReporter with the impression id from the SDK extras and the configured space id.
 */
package com.tapsdk.tapad.lib_iqyadapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.norvabex.sspsdk.IQyBanner;
import com.tapsdk.tapad.group.ads.DirichletBannerAd;
import com.tapsdk.tapad.group.ads.DirichletBannerInnerAd;
import com.tapsdk.tapad.group.ads.IDirichletAdListener;
import com.tapsdk.tapad.group.utils.UIUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TapIQYBannerInnerAd extends DirichletBannerInnerAd {

    /**
     * Set to null by destroy's cleanup; every other method that reads it checks for null before
     * use.
     */
    IQyBanner ad;

    // 缓存的外层容器，避免重复创建
    FrameLayout bannerContainer = null;


    TapIQYBannerInnerAd(IQyBanner ad) {

        this.ad = ad;

        this.ad.setBannerInteractionListener(new IQyBanner.IAdInteractionListener() {

            @Override
            public void onAdShow() {
                IDirichletAdListener<DirichletBannerInnerAd, DirichletBannerAd> listener = getListener();
                // onShow receives what getInternalBannerView returns, which is null when the ad is
                // gone or the SDK has no view yet.
                listener.onShow(TapIQYBannerInnerAd.this, getInternalBannerView());
            }

            @Override
            public void onAdClick() {
                getListener().onClick(TapIQYBannerInnerAd.this, null, null);
            }

            @Override
            public void onAdClose() {
                getListener().onClose(TapIQYBannerInnerAd.this);
            }

            @Override
            public void onRenderSuccess() {
                // With no config the render event is dropped, and with no view it is dropped as
                // well, so onRenderSuccess is never sent with a null view; the size passed is the
                // container's current width and height.
                if (getConfig() == null) {
                    return;
                }
                View adView = getInternalBannerView();
                if (adView != null) {
                    getListener().onRenderSuccess(TapIQYBannerInnerAd.this, adView, adView.getWidth(), adView.getHeight());
                }
            }

            @Override
            public void onAdStart() {
                getListener().onVideoStart(TapIQYBannerInnerAd.this);
            }

            @Override
            public void onAdStop() {
                // The SDK's stop event is reported as a pause, and completion is reported with 0
                // as its second argument.
                getListener().onVideoPause(TapIQYBannerInnerAd.this);
            }

            @Override
            public void onAdComplete() {
                getListener().onVideoComplete(TapIQYBannerInnerAd.this, 0);
            }

            @Override
            public void onAdPlayError() {
                getListener().onVideoError(TapIQYBannerInnerAd.this, -1, "爱奇艺banner播放错误");
            }

        });
    }

    /**
     * Synchronized so that two threads cannot each build a container around the same SDK view.
     * When the SDK returns no view, nothing is cached and the next call tries again; once built,
     * the same container is reused on every call until destroy clears it.
     */
    @Override
    protected synchronized View getInternalBannerView() {
        if (ad == null || isBannerDestroyed()) {
            return null;
        }

        if (bannerContainer == null) {
            View view = ad.getBannerView();
            if (view == null) {
                return null;
            }
            bannerContainer = new FrameLayout(view.getContext());
            bannerContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        return trackInternalBannerView(bannerContainer);
    }

    @Override
    protected void innerShow(Activity activity, int gravity, int diff) {
        // The banner spans the full width at its own height. For example, gravity 1 with diff 48
        // centers it at the bottom with a 48 bottom margin, while gravity 0 with diff 48 puts the
        // same gap above it at the top.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 0 表示顶部展示，其余为底部展示
        if (gravity == 0) {
            layoutParams.setMargins(0, diff, 0, 0);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else {
            layoutParams.setMargins(0, 0, 0, diff);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
        View bannerView = getInternalBannerView();
        if (bannerView != null) {
            // A view can have only one parent, and Android throws when adding a view that already
            // has one, so the container is removed from any earlier parent, such as a previous
            // activity, before it is added again.
            ViewParent parent = bannerView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(bannerView);
            }

            // The banner is overlaid on the activity's android.R.id.content FrameLayout, so it
            // floats above the app's layout rather than taking space in it.
            FrameLayout toast = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            toast.addView(bannerView, layoutParams);
        } else {
            // A missing view is reported as a render failure with code -1 instead of showing
            // nothing.
            getListener().onRenderFail(this, null, -1, "banner view 为空");
        }

    }

    @Override
    public void destroy() {
        // The ad is captured before destroyBannerAd because the runnable clears the field and
        // still needs the SDK object in order to destroy it.
        IQyBanner bannerAd = ad;
        destroyBannerAd(new Runnable() {
            @Override
            public void run() {
                ad = null;
                bannerContainer = null;
                if (bannerAd != null) {
                    bannerAd.destroy();
                }
            }
        });
    }

    @Override
    public boolean isValid() {
        return !isBannerDestroyed() && ad != null;
    }

    @Override
    protected long getRtbPrice() {
        if (ad == null) {
            return 0;
        }
        // The price extra is parsed as a whole number: "350" gives 350, while "3.5", a missing key
        // or a null map all end in 0, because the try also covers containsKey.
        Map<String, String> extras = ad.getAdExtra();
        long eCpm = 0;
        try {
            if (extras.containsKey("price")) {
                eCpm = Long.parseLong(extras.get("price"));
            }
        } catch (Exception e) {
        }
        return eCpm;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        // Only two keys are copied: impressionId is renamed request_id and price keeps its name;
        // either one is skipped when the extras lack it, and after destroy the result is empty.
        Map<String, String> extras = ad != null ? ad.getAdExtra() : Collections.emptyMap();
        Map<String, Object> result = new HashMap<>();
        if (extras.containsKey("impressionId")) {
            result.put("request_id", extras.get("impressionId"));
        }
        if (extras.containsKey("price")) {
            result.put("price", extras.get("price"));
        }
        return UIUtils.transferExtraInfo(result);
    }

    @Override
    public void innerWin(long winBidPrice, long loseBidPrice, String winnerDSP) {
        Map<String, String> extras = ad != null ? ad.getAdExtra() : Collections.emptyMap();
        // impressionId is null when the extras lack it, spaceId is empty when there is no config,
        // and 5564 is the same fixed website id that the interstitial ad passes.
        String impressionId = extras.get("impressionId");
        String spaceId = getConfig() != null ? getConfig().getNetworkSpaceId() : "";
        IQYBidInfoReporter.reportWin(impressionId, spaceId, 5564, winBidPrice, winnerDSP);
    }

    @Override
    public void innerLoss(long winBidPrice, String lossReason, String winnerDSP) {
        // Uses the same lookups as innerWin, and the report is sent with lose reason 1.
        Map<String, String> extras = ad != null ? ad.getAdExtra() : Collections.emptyMap();
        String impressionId = extras.get("impressionId");
        String spaceId = getConfig() != null ? getConfig().getNetworkSpaceId() : "";
        IQYBidInfoReporter.reportLoss(impressionId, spaceId, 5564, winBidPrice, winnerDSP, 1);
    }
}
