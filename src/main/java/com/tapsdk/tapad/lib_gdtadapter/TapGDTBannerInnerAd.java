/*
 * Wraps one loaded UnifiedBannerView so the mediation layer can show it, price it, report bid
 * results to it and destroy it. innerShow gets the view through getInternalBannerView, which
 * refuses to hand it out once the banner is destroyed, and pins it to the top or bottom of the
 * Activity's content frame. destroy clears the field and destroys the SDK view inside a callback
 * passed to destroyBannerAd. Every method copies the field into a local first, so a concurrent
 * destroy that nulls it cannot cause a null dereference between the check and the use.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.tapsdk.tapad.group.ads.DirichletBannerInnerAd;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.util.Collections;
import java.util.Map;

public class TapGDTBannerInnerAd extends DirichletBannerInnerAd {
    /**
     * Set once by the constructor and cleared only by the destroy callback; null means the banner
     * is gone.
     */
    UnifiedBannerView bannerView;

    TapGDTBannerInnerAd(UnifiedBannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        UnifiedBannerView bannerView = this.bannerView;
        // With no view, an empty immutable map is returned instead of asking the SDK.
        return bannerView != null ? UIUtils.transferExtraInfo(bannerView.getExtraInfo()) : Collections.<String, Object>emptyMap();
    }

    @Override
    protected View getInternalBannerView() {
        UnifiedBannerView bannerView = this.bannerView;
        // A destroyed or cleared banner yields null, which makes innerShow skip adding anything.
        if (bannerView == null || isBannerDestroyed()) {
            return null;
        }
        getListener().codebitGetView(this, bannerView);
        return trackInternalBannerView(bannerView);
    }

    @Override
    protected void innerShow(Activity activity, int gravity, int configXOrY) {
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gravity 0 means top placement and any other value means bottom; configXOrY is the gap
        // from that edge. For example, gravity 0 with configXOrY 40 gives margins (0, 40, 0, 0),
        // centred horizontally at the top.
        if (gravity == 0) {
            layoutParams.setMargins(0, configXOrY, 0, 0);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else {
            layoutParams.setMargins(0, 0, 0, configXOrY);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
        View view = getInternalBannerView();
        if (view != null) {
            ViewParent viewParent = view.getParent();
            // Android views can have only one parent, and addView throws if the view is still
            // attached, so a previously shown banner is detached before being re-added.
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(view);
            }
            FrameLayout container = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            container.addView(view, layoutParams);
        }
    }

    @Override
    public void destroy() {
        UnifiedBannerView bannerView = this.bannerView;
        // The local copy captured above is what gets destroyed, so the view current at the call is
        // destroyed even though the field is nulled first.
        destroyBannerAd(() -> {
            TapGDTBannerInnerAd.this.bannerView = null;
            if (bannerView != null) {
                bannerView.destroy();
            }
        });
    }

    @Override
    public boolean isValid() {
        UnifiedBannerView bannerView = this.bannerView;
        return !isBannerDestroyed() && bannerView != null && bannerView.isValid();
    }

    @Override
    protected long getRtbPrice() {
        UnifiedBannerView bannerView = this.bannerView;
        // Without a view the price reported is 0.
        return bannerView != null ? bannerView.getECPM() : 0;
    }

    @Override
    public void innerWin(long etrp, long etrpSecond, String channel) {
        UnifiedBannerView bannerView = this.bannerView;
        // Win and loss notices are dropped once the banner is null or destroyed.
        if (bannerView == null || isBannerDestroyed()) {
            return;
        }
        bannerView.sendWinNotification(Utils.getWinMap(etrp, etrpSecond));
    }

    @Override
    public void innerLoss(long etrp, String otherChannel, String lossReason) {
        UnifiedBannerView bannerView = this.bannerView;
        if (bannerView == null || isBannerDestroyed()) {
            return;
        }
        bannerView.sendLossNotification(Utils.getLossMap(etrp, otherChannel, lossReason));
    }

}
