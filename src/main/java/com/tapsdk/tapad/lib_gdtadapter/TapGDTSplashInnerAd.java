/*
 * Wraps a loaded GDT SplashAD so the mediation layer can show it, read its price and expiry, and
 * report bidding results back to the SDK. The loader builds it once the SDK reports a load.
 * innerShow then finds the hosting Activity, notifies the listener through codebitShow and asks
 * the SDK to draw into the given container. destroy drops the SDK reference.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.ads.DirichletSplashInnerAd;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.util.Map;

public class TapGDTSplashInnerAd extends DirichletSplashInnerAd {
    SplashAD ad;
    long expireTime;
    DirichletAdRequest adRequest;

    public TapGDTSplashInnerAd(SplashAD ad, long expireTime, DirichletAdRequest adRequest) {
        this.ad = ad;
        this.expireTime = expireTime;
        this.adRequest = adRequest;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        return UIUtils.transferExtraInfo(ad.getExtraInfo());
    }

    @Override
    protected void innerShow(ViewGroup container) {
        // Returns without doing anything once destroy has cleared ad.
        if (ad == null) return;
        // May be null when the container is not backed by an Activity, and is passed to the
        // listener as it is.
        Activity activity = resolveActivity(container);
        getListener().codebitShow(this, activity);
        ad.showAd(container);
    }

    @Override
    public long getExpirationTimestamp() {
        return expireTime;
    }

    @Override
    public void destroy() {
        super.destroy();
        ad = null;
    }

    @Override
    public boolean isValid() {
        return ad.isValid();
    }

    @Override
    protected long getRtbPrice() {
        // The bid price is the eCPM the SDK reports for this ad.
        return ad.getECPM();
    }

    @Override
    public void innerWin(long highestPrice, long secondPrice, String adnId) {
        // Win and loss results are turned into maps by Utils and sent back to the same SplashAD
        // that was loaded.
        Map<String, Object> map = Utils.getWinMap(highestPrice, secondPrice);
        ad.sendWinNotification(map);
    }

    @Override
    public void innerLoss(long winPrice, String winnerLevel, String winnerAdnId) {
        Map<String, Object> map = Utils.getLossMap(winPrice, winnerLevel, winnerAdnId);
        ad.sendLossNotification(map);
    }

    /**
     * Walks the ContextWrapper chain from the view's context until it reaches an Activity; a null
     * view, a context that is not a wrapper, or a null base context all end in null.
     */
    private Activity resolveActivity(View view) {
        if (view == null) return null;
        Context context = view.getContext();
        while (true) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                // A wrapper whose base is itself would loop forever, so the walk stops with null
                // there.
                if (baseContext == context) return null;
                context = baseContext;
            } else {
                return null;
            }
        }
    }

}
