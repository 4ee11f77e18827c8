/*
 * Adapts an IQySplash ad to the DirichletSplashInnerAd contract. The constructor registers an
 * interaction listener that forwards show, close and click events to getListener(). innerShow
 * takes the splash view from the SDK, stores it in the shared view field and attaches it to the
 * container; the show and click callbacks then pass that stored view. Price and request id are
 * read from the ad's extra map under "price" and "impressionId". innerWin and innerLoss send those
 * values, with the configured network space id, to IQYBidInfoReporter.
 */
package com.tapsdk.tapad.lib_iqyadapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvabex.sspsdk.IQySplash;
import com.tapsdk.tapad.group.ads.DirichletSplashInnerAd;
import com.tapsdk.tapad.group.utils.UIUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TapIQYSplashInnerAd extends DirichletSplashInnerAd {
    /**
     * Set to null by destroy. innerShow, getMediaExtraInfo, innerWin and innerLoss check it for
     * null before use.
     */
    IQySplash ad;


    TapIQYSplashInnerAd(IQySplash ad) {
        this.ad = ad;
        // Time-over and skip both end in onClose, so the listener cannot tell them apart. Show and
        // click pass the view field, which is still null if the SDK fires them before innerShow
        // assigns it.
        ad.setSplashInteractionListener(new IQySplash.IAdInteractionListener() {

            @Override
            public void onAdShow() {
                getListener().onShow(TapIQYSplashInnerAd.this, view);
            }

            @Override
            public void onAdTimeOver() {
                getListener().onClose(TapIQYSplashInnerAd.this);
            }

            @Override
            public void onAdSkip() {
                getListener().onClose(TapIQYSplashInnerAd.this);

            }

            @Override
            public void onAdClick() {
                getListener().onClick(TapIQYSplashInnerAd.this, view, null);
            }
        });
    }

    @Override
    public void destroy() {
        // Base teardown runs first. Dropping the ad reference afterwards makes later show calls
        // return early and makes bid and extra lookups fall back to an empty map.
        super.destroy();
        this.ad = null;
    }

    /**
     * Splash view last fetched by innerShow. The interaction callbacks read it so that onShow and
     * onClick report the attached view.
     */
    View view;

    /**
     * Walks the container's context chain; for example, a ContextThemeWrapper around an Activity
     * yields that Activity. The loop stops when getBaseContext returns the same object. It returns
     * null for a null container or for a chain with no Activity, such as the application context.
     */
    private Activity resolveActivity(View container) {
        if (container == null) {
            return null;
        }

        Context ctx = container.getContext();
        if (ctx instanceof Activity) {
            return (Activity) ctx;
        }

        while (ctx instanceof ContextWrapper) {
            Context base = ((ContextWrapper) ctx).getBaseContext();
            if (base == ctx) {
                break;
            }
            if (base instanceof Activity) {
                return (Activity) base;
            }
            ctx = base;
        }

        return null;
    }

    @Override
    protected synchronized void innerShow(ViewGroup adContainer) {
       if(this.ad==null){
           return;
       }

        Activity activity = resolveActivity(adContainer);
        // codebitShow receives the resolved Activity, which may be null.
        getListener().codebitShow(this, activity);

        view = this.ad.getSplashView();
        // codebitGetView is called before the null check, so it also sees a null view.
        getListener().codebitGetView(this, view);
        if (view == null) {
            getListener().onRenderFail(this, view, -1, "splash view 为空");
            return;
        }

        // A view can have only one parent, so it is detached from any earlier container first;
        // otherwise addView would throw IllegalStateException on a repeat show.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        adContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));


    }

    @Override
    protected long getRtbPrice() {
        // A missing price stays 0, and so does a non-numeric one: for example, "12.5" makes
        // parseLong throw, the exception is swallowed and 0 is returned.
        long result = 0;
        Map<String, String> extras = this.ad.getAdExtra();
        try {
            if (extras.containsKey("price")) {
                result = Long.parseLong(extras.get("price"));
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public long getExpirationTimestamp() {
        return 0;
    }


    @Override
    protected Map<String, Object> getMediaExtraInfo() {

        // Renames the SDK's impressionId to request_id and copies price as a string, then passes
        // the map through UIUtils.transferExtraInfo. With a destroyed ad, the result is built from
        // an empty map.
        Map<String, String> extras;
        if (this.ad != null) {
            extras = this.ad.getAdExtra();
        } else {
            extras = Collections.emptyMap();
        }
        Map<String, Object> mediaExtraInfo = new HashMap<>();
        if (extras.containsKey("impressionId")) {
            mediaExtraInfo.put("request_id", extras.get("impressionId"));
        }
        if (extras.containsKey("price")) {
            mediaExtraInfo.put("price", extras.get("price"));
        }
        return UIUtils.transferExtraInfo(mediaExtraInfo);

    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void innerWin(long max, long ecpmPercent, String currency) {
        Map<String, String> extras;
        if (this.ad != null) {
            extras = this.ad.getAdExtra();
        } else {
            extras = Collections.emptyMap();
        }
        String reqId = extras.get("impressionId");
        String unitid = "";
        if (this.getConfig() != null) {
            unitid = this.getConfig().getNetworkSpaceId();
        }

        IQYBidInfoReporter.reportWin(reqId, unitid, 5564, max, currency);

    }

    @Override
    public void innerLoss(long max, String firstPriceName, String lossReason) {
        Map<String, String> extras;
        if (this.ad != null) {
            extras = this.ad.getAdExtra();
        } else {
            extras = Collections.emptyMap();
        }
        String reqId = extras.get("impressionId");
        String unitid = "";
        if (this.getConfig() != null) {
            unitid = this.getConfig().getNetworkSpaceId();
        }
        IQYBidInfoReporter.reportLoss(reqId, unitid, 5564, max, lossReason, 1);

    }

}
