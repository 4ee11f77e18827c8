/*
 * Initializes the ad network's SDK for the Dirichlet framework and records whether that succeeded.
 * init logs version warnings, registers the adapter's versions, builds a QyCustomMade that answers
 * the SDK's privacy and permission questions from MediaConfig, and starts QySdk.init with a
 * callback that sets initSuccess before notifying the listener. Every load runnable checks
 * initSuccess before requesting ads, so init must succeed first.
 */
package com.tapsdk.tapad.lib_iqyadapter;

import android.content.Context;
import android.util.Log;

import com.norvabex.sspsdk.QyCustomMade;
import com.norvabex.sspsdk.QySdk;
import com.norvabex.sspsdk.QySdkConfig;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.DirichletSdk;
import com.tapsdk.tapad.group.IAdIpc.IInitListener;
import com.tapsdk.tapad.group.IAdNetworkManager;
import com.tapsdk.tapad.group.config.MediaConfig;
import com.tapsdk.tapad.group.model.OaidModel;

import java.util.concurrent.atomic.AtomicBoolean;

public class TapIQYManagerHolder implements IAdNetworkManager {

    /**
     * Shared by all loaders; it is set true only in the success callback and never reset here, so
     * a later failed init does not clear an earlier success.
     */
    static AtomicBoolean initSuccess = new AtomicBoolean(false);

    @Override
    public void init(Context context, MediaConfig mediaConfig, IInitListener listener) {
        // A version above the constant logs that the adapter is out of date, a version below it
        // logs that the framework is out of date, and an exact match logs nothing.
        if (DirichletSdk.getVersion() > 40208004) {
            Log.d("DirichletAD", "Adapter版本过低，请更新");
        }
        if (DirichletSdk.getVersion() < 40208004) {
            Log.d("DirichletAD", "聚合SDK版本过低，请更新");
        }
        DirichletSdk.sedThirdSdkVersion(AdNetworkType.AD_IQY, "2.3.102", "4.2.8.4");
        QyCustomMade customMade = new QyCustomMade() {

            @Override
            public boolean alist() {
                // Each answer is read through mediaConfig at the moment the SDK asks, not copied
                // during init.
                return mediaConfig.isCanGetInstallList();
            }

            @Override
            public String getOaid() {
                return OaidModel.getOaid();
            }

            @Override
            public boolean isCanUsePhoneIMEI() {
                return mediaConfig.isCanUsePhoneState();
            }

            @Override
            public boolean isCanUsePhoneAndroidId() {
                return mediaConfig.isCanUseAndroidId();
            }

            @Override
            public boolean isCanUsePhoneMacAddress() {
                return mediaConfig.isCanUsePhoneMacAddress();
            }

            @Override
            public boolean isCanUsePhoneWifiSSID() {
                // Wi-Fi SSID access follows the location flag, not a flag of its own.
                return mediaConfig.isCanUseLocation();
            }

            @Override
            public String getPersonalAdSwitch() {
                return mediaConfig.isPersonalServerAd() ? "0" : "1";  // 0 个性化 1非个性化
            }

            @Override
            public String getAdxAdSwitch() {
                // The two switches use opposite encodings: the personal switch sends 0 when
                // personalized ads are on, while this one sends 1 when ADX ads are on.
                return mediaConfig.isAdxServerAd() ? "1" : "0";
            }

            @Override
            public boolean canUseNotification() {
                return mediaConfig.isAllowShowNotify();
            }

            @Override
            public boolean canListeningBackground() {
                return mediaConfig.isCanListeningInstall();
            }
        };

        QySdk.InitCallBack callback = new QySdk.InitCallBack() {
            @Override
            public void success() {
                // The flag is set before the listener runs, so a load started from onInitSuccess
                // already passes the check.
                initSuccess.set(true);
                listener.onInitSuccess();
            }

            @Override
            public void fail(int code, String msg) {
                listener.onInitFail(code, msg);
            }
        };

        QySdkConfig config = QySdkConfig.newAdConfig().appId(mediaConfig.getMediaId()).appName(mediaConfig.getMediaName()).debug(mediaConfig.isDebug()).qyCustomMade(customMade).build();
        // Requests are forced to HTTPS regardless of what the builder set.
        config.setForceRequestHttps(true);
        QySdk.init(context, config, callback);
    }

    public void putMediaGlobalSettings(Context context, MediaConfig mediaConfig, String key, String value) {
        if ("personal_ads_type".equals(key)) {
        }
    }

    @Override
    public AdNetworkType getAdNetworkType() {
        return AdNetworkType.AD_IQY;
    }
}
