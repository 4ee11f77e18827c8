/*
 * Turns a reported ad click into an action and returns a code for what was done. The action
 * depends on the ad's actionType: 2 opens a web page, 3 handles an app download, 4 tries a
 * deeplink and 5 launches a WeChat mini program. The codes are 0 for negative or close areas, 1
 * for a web page or half web view, 2 for a started download, 4 for a direct link or deeplink, 8
 * when an installed app is opened, 16 for custom or mini program handling, 32 for a shown confirm
 * dialog and -1 for anything unhandled. openWebView is the shared fallback; it silently does
 * nothing for an empty URL, although callers still return 1.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norvabex.sspsdk.QyCustomMade;
import com.norvabex.sspsdk.component.webview.QyWebViewDataBean;
import com.norvabex.sspsdk.ssp.activity.QyDetailPageActivityNew;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class ClickActionHandler {
    private static final String TAG = "ssp_clickAction";

    public static int performClick(Context context, AdData adData, ClickBean clickBean) {
        // A missing click area is treated as a plain GRAPHIC click.
        ClickType clickArea = clickBean.clickArea != null
                ? clickBean.clickArea
                : ClickType.GRAPHIC;
        if (ClickType.NEGATIVE == clickArea) {
            return 0;
        }
        if (ClickType.CLOSE == clickArea) {
            return 0;
        }
        // optString yields an empty string when "detailPage" is absent, which makes openWebView
        // return without opening anything.
        String detailUrl = adData.getCreative().optString("detailPage");
        if (ClickType.DOWN_CONFIRM_DETAIL_BTN == clickArea) {
            openWebView(context, detailUrl, adData);
            return 1;
        }
        String areaTag = clickArea.tag;
        int actionType = adData.actionType;

        if (IntOps.equalsChecked(2, actionType)) {
            // For creative type "3014", a direct link is tried first. Only its success returns 4;
            // a failure falls through to the web page.
            if (IntOps.equalsChecked(2, adData.actionType)
                    && "3014".equals(adData.creativeType)) {
                boolean checked = performDirectLinkClick(context, adData);
                if (checked) {
                    return 4;
                }
            }

            // A half web view area returns 1 without starting an activity here.
            if (ClickType.HALF_WEBVIEW.equals(clickArea)) {
                return 1;
            }

            openWebView(context, adData.clickUrl, adData);
            return 1;
        } else if (IntOps.equalsChecked(3, actionType)) {
            if (ClickType.HALF_WEBVIEW.equals(clickArea)) {
                return 1;
            }

            String apkName = clickBean.apkName;
            // The apk name from the click bean wins; the creative's apkName is used only when the
            // bean's is empty.
            apkName = !TextUtils.isEmpty(apkName) ? apkName : adData.getCreative().optString("apkName");
            String deeplink = adData.getCreative().optString("deeplink");
            // If the app is installed, the deeplink is tried first and the app is launched if it
            // fails. Either way the result is 8 and no download starts. deeplinkNewFlag defaults
            // to "1", which means true.
            if (IntentUtils.isPackageInstalled(apkName)) {
                if (!IntentUtils.openDeepLink(TextUtils.equals("1", adData.getCreative().optString("deeplinkNewFlag", "1")), context, deeplink, apkName)) {
                    IntentUtils.launchApp(context, apkName);
                }
                return 8;
            }

            // 点击区域带有详情页标记且不是直接下载时打开详情页
            if ((clickArea.actionType & 4) != 0 && clickBean.clickMode != 1) {
                int downloadType = adData.downloadType;
                // Download types 3 and 8 skip the detail page even with the flag set, and fall
                // into the direct download below.
                if (downloadType != 3 && downloadType != 8) {
                    openWebView(context, detailUrl, adData);
                    return 1;
                }
            }

            // Any one condition starts a download at once. For example, a tag ending in "button"
            // with clickMode 2 qualifies, while the same tag with clickMode 0 does not.
            boolean isDirect = clickBean.clickMode == 1
                    || ClickType.DOWN_CONFIRM_ACTION_BTN == clickArea
                    || ClickType.DIRECT_ACTION_BTN == clickArea
                    || adData.downloadType == 3
                    || adData.downloadType == 8
                    || (areaTag.endsWith("button") && clickBean.clickMode == 2);
            if (isDirect) {
                String url = adData.clickUrl;
                DownloadParams downloadParams = new DownloadParams();
                downloadParams.apkName = apkName;
                downloadParams.appName = adData.appName;
                downloadParams.appIcon = adData.appIcon;
                downloadParams.deepLink = deeplink;
                downloadParams.downloadUrl = url;
                // setReportInfo returns the params object, which is why the result is reassigned.
                downloadParams = downloadParams.setReportInfo(DownloadParams.reportInfoOf(adData));

                ApkDownloadConfig config = new ApkDownloadConfig(downloadParams);
                DownloadTaskManager.getInstance().startTask(config);
                return 2;
            }
            // 需要确认时弹出下载确认框
            View clickView = clickBean.clickView;
            // The confirm dialog needs the clicked view, the downloadConfirm flag and app info.
            // Without any of them, the detail page opens instead.
            if (clickView != null && adData.downloadConfirm && adData.appInfo != null) {
                DownloadConfirmDialog dialogBuilder = new DownloadConfirmDialog(clickView, adData);
                View anchorView = clickBean.clickView;
                boolean success;
                try {
                    PopupWindow popupWindow = new PopupWindow(dialogBuilder.dialogLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popupWindow.setContentView(dialogBuilder.dialogLayout);
                    dialogBuilder.dialogLayout.setOnClickListener(new PopupDismissClickListener(popupWindow));
                    // A null window token means the anchor is not attached, so the popup is not
                    // shown and the detail page is used instead.
                    if (anchorView.getWindowToken() != null) {
                        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
                        success = true;
                    } else {
                        success = false;
                    }
                } catch (Throwable t2) {
                    String templateId = dialogBuilder.adItem.templateId;
                    success = false;
                }
                if (success) {
                    return 32;
                }
            }

            openWebView(context, detailUrl, adData);
            return 1;
        } else if (IntOps.equalsChecked(4, actionType)) {

            // Action 4 opens the deeplink only when it is non-empty and the package is installed;
            // otherwise the click URL opens in the web view.
            String apkName = adData.getCreative().optString("apkName");
            String deeplink = adData.getCreative().optString("deeplink");
            boolean appExist = !StringUtils.isEmpty(deeplink) && IntentUtils.isPackageInstalled(apkName);
            if (appExist && IntentUtils.openDeepLink(TextUtils.equals("1", adData.getCreative().optString("deeplinkNewFlag", "1")), context, deeplink, apkName)){
                return 4;
            }
            openWebView(context, adData.clickUrl, adData);
            return 1;
        } else if (IntOps.equalsChecked(5, actionType)) {
            boolean handled = false;
            // The custom handler gets the click URL first. It returns 16 only when it accepts the
            // URL; otherwise the WeChat launch is tried.
            if (SdkConfig.hasQcPrefix()) {
                String url = adData.clickUrl;
                QyCustomMade customMade = SdkConfig.customMade;
                if (customMade != null && customMade.registration(url)){
                    return 16;
                }
            }
            try {
                // clickUrl must be JSON holding an object "biz_params", whose string field
                // "biz_params" is a query string. For "a=1&b=x%3Dy", the split with limit 2 gives
                // a→"1" and b→ the decoded "x%3Dy". Pairs without "=" are dropped. A missing
                // object throws, is caught, and the method returns -1.
                String jsonStr = adData.clickUrl;
                String wxAppId = adData.getAppInfo().optString("wxAppId"); // 微信appId
                JSONObject json = new JSONObject(jsonStr);
                JSONObject biz_params = json.optJSONObject("biz_params");
                String rawParams = biz_params.optString("biz_params");
                Map<String, String> params = new HashMap<>();
                for (String pair : rawParams.split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    if (keyValue.length == 2) {
                        params.put(keyValue[0], ViewUtils.urlDecode(keyValue[1]));
                    }
                }

                String miniAppName = params.get("miniAppName"); // 微信原始ID
                String miniAppPath = params.get("miniAppPath");// 跳转路径
                String miniProgramType = params.get("miniProgramType");
                String extData = params.get("extData");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = miniAppName;// 填小程序原始id
                if (!TextUtils.isEmpty(miniAppPath)) {
                    req.path = miniAppPath;// 拉起的小程序页面
                }
                // Falls back to 0 when miniProgramType is absent or not a number.
                req.miniprogramType = ViewUtils.toInt(miniProgramType, 0);// 可选打开 开发版，体验版和正式版
                if (!TextUtils.isEmpty(extData)){
                    req.extData = extData;
                }

                IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
                api.sendReq(req);

                handled = true;
            } catch (Throwable e) {
                Logger.error(TAG, "open wx error", e);
            }
            return handled ? 16 : -1;
        } else {
            return -1;
        }
    }

    public static void openWebView(final Context context, String detailUrl, AdData adData) {
        // Empty or null URLs open nothing, and the caller is not told.
        if (StringUtils.isEmpty(detailUrl)) {
            return;
        }
        final Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(),
                QyDetailPageActivityNew.class);
        intent.setAction("android.intent.action.VIEW");

        final QyWebViewDataBean dataBean = QyWebViewDataBean.create(detailUrl, adData);
        intent.putExtra("dataBean", dataBean);
        // NEW_TASK is needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "open Web view: ", e);
        }
    }

    /**
     * Picks one of three routes: a non-empty directLink opens as a deeplink with no package; with
     * the QC prefix, only the first matching dispatcher is tried; otherwise each dispatcher is
     * tried in turn.
     */
    private static boolean performDirectLinkClick(Context context, AdData adInfo) {
        boolean executed = false;
        boolean qcPrefix = SdkConfig.hasQcPrefix();
        if (!TextUtils.isEmpty(adInfo.directLink)) {
            //直达链接
            executed = IntentUtils.openDeepLink(false, context, adInfo.directLink, null);
        } else if (qcPrefix) {
            // 只交给第一个匹配当前 appKey 的分发器处理
            for (SchemeDispatcher s : DispatcherRegistry.dispatchers) {
                SchemeModule config = s.scheme;
                // Only the first dispatcher whose pids contain the current appKey is tried. Its
                // result is final even if false.
                if (!config.pids.isEmpty() && config.pids.contains(SdkConfig.appKey)) {
                    executed = s.openScheme(context, adInfo.schemeUrl, adInfo.schemeParams);
                    break;
                }
            }
        } else {
            // Dispatchers are tried in registry order, and the first one that opens the scheme
            // stops the loop.
            for (SchemeDispatcher dispatcher : DispatcherRegistry.dispatchers) {
                if (dispatcher.openScheme(context, adInfo.schemeUrl, adInfo.schemeParams)) {
                    executed = true;
                    break;
                }
            }
        }

        return executed;
    }

}
