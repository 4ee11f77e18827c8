/*
 * Reward video ad that launches one of two full-screen activities to show itself. The constructor
 * builds a RewardAdParams group and records the ad's tracking value for key 5 under its id. In
 * TrueView mode the group holds only the given ad; otherwise it holds one RewardTemplateAdLoader
 * per ad in the response. showRewardVideoAd attaches the listener to the group, places the group
 * in SharedRefHolder.reference for the started activity and sets the loaded flag. isValid is true
 * only while that flag is unset and the ad has not expired.
 */
package com.norvabex.sspsdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.ssp.activity.QyRewardActivity;
import com.norvabex.sspsdk.ssp.activity.QyTrueViewActivity;

import java.util.ArrayList;

/**
 * 激励视频
 */
public final class RewardVideoAd extends AbstractRewardVideoAd {

    public final boolean isTrueView;
    public final RewardAdParams adGroup;

    public RewardVideoAd(Context context, QyAdSlot slot, AdData adInfo, boolean trueViewRecommend) {
        super(slot, adInfo);

        isTrueView = trueViewRecommend;
        if (!isTrueView) {
            // Every ad in the response gets its own template loader, not only the one passed in.
            ArrayList<AdData> adInfoList = adInfo.response.ads;
            ArrayList loaders = new ArrayList<>();
            for (AdData info : adInfoList) {
                RewardTemplateAdLoader loader
                        = new RewardTemplateAdLoader(context, slot, info);
                loaders.add(loader);
            }
            adGroup = new RewardAdParams(loaders, slot);
        } else {
            ArrayList loaders = new ArrayList<>(1);
            loaders.add(adInfo);
            adGroup = new RewardAdParams(loaders, slot);
        }

        Object url;
        if (ad.trackingMap != null) {
            url = ad.trackingMap.get(AdTypeKeys.keyFor(5));
        } else {
            url = null;
        }

        // When the ad has no tracking map or no value for key 5, the placeholder "st_url_nil" is
        // recorded instead, so the record call always gets a non-null value.
        if (url != null) {
            DefaultInstanceHolder.instance.record(adInfo.id, url);
        } else {
            DefaultInstanceHolder.instance.record(adInfo.id, "st_url_nil");
        }
    }

    /**
     * Only drops the listener; the ad group and shared reference are left as they are.
     */
    @Override
    public final void destroy() {
        listener = null;
    }

    /**
     * Once the ad has been shown (loaded is true) it stays invalid. Before that, it is valid while
     * ad is non-null and expireTime is not earlier than now, with equality still counting as
     * valid.
     */
    @Override
    public final boolean isValid() {
        if (!loaded.get()) {
            return ad != null && ad.expireTime >= System.currentTimeMillis();
        }
        return false;
    }

    @Override
    public final boolean showRewardVideoAd(Activity activity) {
        if (activity != null) {
            try {
                // The listener is attached and the group is published before the activity starts,
                // so the activity finds both when it reads SharedRefHolder.reference.
                adGroup.interactionListener = listener;
                SharedRefHolder.reference.set(adGroup);

                Intent intent;
                if (isTrueView) {
                    intent = new Intent(activity, QyTrueViewActivity.class);
                } else {
                    intent = new Intent(activity, QyRewardActivity.class);
                    // Only the reward activity gets the caller's current orientation, passed as
                    // the "orientation" extra; the TrueView activity gets none.
                    int orientation = activity.getResources().getConfiguration().orientation;
                    intent.putExtra("orientation", orientation);
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                // Set only after startActivity returns, so a failed launch leaves the ad valid.
                // Any exception is reported as error 14 and the method returns false.
                loaded.set(true);

                DefaultInstanceHolder.instance.record(ad.id, "renderTrueView()");
                return true;
            } catch (Exception ex) {
                Logger.e("ssp_reward", "render trueView:", ex);
                if (listener != null) {
                    listener.onVideoError(14, ex.getMessage());
                }
            }
        } else {
            // A null activity is reported as error 2, and the method returns false.
            if (listener != null) {
                listener.onVideoError(2, "context or ad info is error when render");
            }
        }
        return false;
    }

}
