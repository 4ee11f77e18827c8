package com.norvabex.sspsdk.internal;

import android.util.Pair;

import com.norvabex.sspsdk.QyVideoPlayOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * One ad of a mixer response (an entry of a slot's "ads", or an empty-tracking slice): its
 * creative, app, click and tracking data. Built by AdSlotInfo, which then calls parse, init and
 * onParsed.
 */
public final class AdData {
    /** Id within the SDK: the slot's base id OR a running sequence. adId and id hold the same value. */
    public final int adId;
    public final int id;
    public final AdSlotInfo response;
    public final AdSlotInfo adResponse;
    public final MixerRequestInfo requestInfo;
    public final boolean isEmpty;
    public final int[] timeoutList;
    public int[] retryRangeMs;

    /** The ad's JSON as the server sent it. */
    public JSONObject json = new JSONObject();
    /** The "creative" object of the ad (the ad itself when it has none). */
    public JSONObject creative = new JSONObject();
    public JSONObject extra = new JSONObject();
    public JSONObject extraJson = extra;
    public JSONObject appInfo;
    public JSONObject complianceJson;
    public HashMap<String, String> extras = new HashMap<>();
    public ConcurrentHashMap extraMap = new ConcurrentHashMap();
    public HashMap attributes = new HashMap();

    /** Per tracking kind ("cupidTracking", "qilinTracking", "thirdParty", "adxTracking") its URL source. */
    public final HashMap trackings = new HashMap();
    public final HashMap trackingProviders = trackings;
    public final HashMap<String, String> trackingMap = new HashMap<>();

    public String orderId = "";
    public String impressionId = "";
    public String creativeId = "";
    public String templateId = "";
    public String wValue;
    public String sdkTag;
    public String title = "";
    public String subtitle = "";
    public String name = "";
    public String appName = "";
    public String appIcon = "";
    public String appIconUrl = "";
    public String iconUrl = "";
    public String imageUrl = "";
    public String creativeUrl = "";
    public String videoUrl = "";
    public String playUrl = "";
    public String backupUrl = "";
    public String fallbackVideoUrl = "";
    public String downloadUrl = "";
    public String detailUrl = "";
    public String clickUrl = "";
    public String schemeUrl = "";
    public String schemeParams = "";
    public String directLink = "";
    public String packageName = "";
    public String appKey = "";
    public String dspName = "";
    public String dspLogo = "";
    public String buttonText = "";
    public String renderType = "";
    public String renderUrl = "";
    public String creativeType = "";
    public String networkName = "";
    public String codeId = "";
    public String unionCodeId = "";
    public String unionAppId = "";
    public String adnCodeId = "";
    public String exitMessage = "";
    public String rewardMsg = "";
    public String eti = "";
    public String etiValue = "";
    public String extraTag = "";
    public String requestKey = "";
    public String adTag = "";
    public HashMap header;
    public String fontUrl = "";
    public String mediaUrl = "";

    public int priority;
    public int actionType;
    public int bidType;
    public int adnType;
    public int adType;
    public String unionType = "";
    public int templateType;
    public int styleType;
    public int adStyle;
    public int interactionType;
    public int clickThroughType;
    public int touchClickMode;
    public int renderState;
    public int platform;
    public int adSource;
    public int orientation;
    public int settlementMode;
    public int trackingLogFlag;
    public int logEnabled;
    public int downloadType;
    public int downloadMode;
    public int appType;
    public int scenarioType;
    public int cardType;
    public int width;
    public int height;
    public int duration;
    public int videoDuration;
    public int showDuration;
    public int watchThreshold;
    public int watchTime;
    public int rewardCoins;
    public int rewardAmount;
    public int goldAmount;
    public int progress;
    public int progressIndex;
    public int index;
    public int slotKey;
    public int eventCount;
    public int preCompleteOffsetMs;
    public long expireTime;
    public long expireTimeMs;
    public long startTime;
    public double price;
    /** Time the ad has been on screen. */
    public final AtomicLong elapsedMillis = new AtomicLong();
    public String eventValue = "";

    public boolean autoDownload;
    public boolean autoDownloadInLandingPage;
    public boolean downloadConfirm;
    public boolean preCompleteSwitch;
    public boolean apkChecked;
    public boolean closed;
    public boolean shownOnce;
    public boolean tracked;
    public boolean loaded;
    public boolean cached;
    public boolean reported;

    public String labelIcon = "";
    public String labelText = "";
    public String adKey = "";
    public String slotName = "";
    public String extraQuery = "";
    public int adMode;
    public int unionPlatform;
    public int rewardPercent;
    public int rewardVerifyMode;
    public long rewardDelayMs;
    public int entityType;
    public int expType;
    public int scene;
    public int adOrder;
    public JSONObject rewardConfig;
    public JSONObject appDetails;
    public JSONObject developerInfoData;
    public HashMap responseInfo;
    /** The reward ads that were loaded with this one (for a reward ad, its next ads). */
    public ArrayList adList = new ArrayList();
    public boolean impressionReported;
    /** Whether the loss notice of the auction this empty ad took part in named the winning network. */
    public boolean adnIdPresent;
    /** Clicks of the ad so far. */
    public int clickCount;

    public QyVideoPlayOption videoPlayOption = QyVideoPlayOption.ALWAYS;
    public AdConfig adConfig;
    public AdConfig config;
    public AdConfig splashAdConfig;
    public AdConfig creativeConfig;

    public AdData(int id, AdSlotInfo response, boolean isEmpty, int[] timeouts) {
        this.adId = id;
        this.id = id;
        this.response = response;
        this.adResponse = response;
        this.requestInfo = response.config;
        this.isEmpty = isEmpty;
        this.timeoutList = timeouts;
        this.retryRangeMs = timeouts;
        this.slotKey = id;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Reads one "ads" entry. Creative fields come from its "creative" object when it has one; the
     * tracking sources come from its tracking objects (see TrackingUrlSet).
     */
    public void parse(JSONObject ad) {
        json = ad;
        JSONObject c = ad.optJSONObject("creative");
        creative = c != null ? c : ad;
        JSONObject e = ad.optJSONObject("extra");
        if (e != null) {
            extra = e;
            extraJson = e;
        }
        appInfo = ad.optJSONObject("appInfo");
        complianceJson = ad.optJSONObject("compliance");
        orderId = ad.optString("orderId");
        impressionId = ad.optString("impressionId");
        creativeId = ad.optString("creativeId");
        templateId = ad.optString("templateId");
        sdkTag = ad.optString("sdkt");
        priority = ad.optInt("priority");
        price = ad.optDouble("price", 0);
        bidType = ad.optInt("bidType");
        adOrder = ad.optInt("adOrder");
        settlementMode = ad.optInt("settlementMode");
        eti = ad.optString("eti");
        dspName = ad.optString("dspName");
        dspLogo = ad.optString("dspLogo");
        adType = ad.optInt("adType");
        clickThroughType = ad.optInt("clickThroughType");
        actionType = ad.optInt("actionType");
        interactionType = ad.optInt("interactionType");
        touchClickMode = ad.optInt("touchClickMode");
        renderType = ad.optString("renderType");
        templateType = ad.optInt("templateType");
        downloadType = ad.optInt("downloadType");
        downloadMode = ad.optInt("downloadMode");
        downloadConfirm = ad.optBoolean("downloadConfirm");
        directLink = ad.optString("directLink");
        schemeParams = ad.optString("schemeParams");
        creativeType = ad.optString("creativeType");
        styleType = ad.optInt("styleType");
        adStyle = ad.optInt("adStyle");
        scenarioType = ad.optInt("scenarioType");
        expireTime = ad.optLong("expireTime");
        expireTimeMs = expireTime * 1000;
        clickUrl = ad.optString("clickUrl");
        detailUrl = ad.optString("detailUrl", clickUrl);
        downloadUrl = ad.optString("downloadUrl");
        schemeUrl = ad.optString("deeplink");
        packageName = ad.optString("packageName");
        title = creative.optString("title");
        subtitle = creative.optString("description");
        name = creative.optString("name");
        appName = creative.optString("appName", name);
        appIcon = creative.optString("appIcon");
        appIconUrl = appIcon;
        iconUrl = creative.optString("iconUrl", appIcon);
        buttonText = creative.optString("buttonText");
        creativeUrl = creative.optString("url");
        imageUrl = creative.optString("imageUrl", creativeUrl);
        videoUrl = creative.optString("videoUrl");
        playUrl = videoUrl;
        width = creative.optInt("width");
        height = creative.optInt("height");
        duration = creative.optInt("duration");
        videoDuration = duration;
        showDuration = creative.optInt("showDuration", 5);
        // An interstitial template's creative gives the type and URL of what the page renders.
        Pair<String, String> render = SplashAdProvider.extractCreativeUrl(ad.optString("templateType"), creative);
        if (render != null) {
            renderType = render.first;
            renderUrl = render.second;
        }
        labelText = ad.optString("labelText");
        labelIcon = ad.optString("labelIcon");
        adKey = ad.optString("adKey", impressionId);
        unionCodeId = ad.optString("unionCodeId");
        codeId = unionCodeId;
        unionType = ad.optString("unionType");
        unionAppId = ad.optString("unionAppId");
        unionPlatform = ad.optInt("unionPlatform");
        adnType = ad.optInt("adnType");
        adMode = ad.optInt("adMode");
        scene = ad.optInt("scene");
        rewardAmount = ad.optInt("rewardAmount");
        rewardCoins = ad.optInt("rewardCoins");
        goldAmount = ad.optInt("goldAmount");
        preCompleteSwitch = ad.optBoolean("preCompleteSwitch");
        preCompleteOffsetMs = ad.optInt("preCompleteOffsetMs");
        watchThreshold = ad.optInt("watchThreshold");
        watchTime = ad.optInt("watchTime");
        rewardMsg = ad.optString("rewardMsg");
        rewardPercent = ad.optInt("rewardPercent");
        rewardVerifyMode = ad.optInt("rewardVerifyMode");
        rewardDelayMs = ad.optLong("rewardDelayMs");
        rewardConfig = ad.optJSONObject("rewardConfig");
        appDetails = appInfo != null ? appInfo.optJSONObject("details") : null;
        developerInfoData = appInfo != null ? appInfo.optJSONObject("developer") : null;
        Iterator<String> keys = extra.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            extras.put(key, extra.optString(key));
        }
        trackings.put("thirdParty", new TrackingUrlSet(ad));
        JSONObject trackingUrls = ad.optJSONObject("trackingUrls");
        if (trackingUrls != null) {
            Iterator<String> names = trackingUrls.keys();
            while (names.hasNext()) {
                String key = names.next();
                trackingMap.put(key, trackingUrls.optString(key));
            }
        }
    }

    /** Fills the derived fields once the ad is parsed. */
    public void init() {
        adConfig = new AdConfig();
        adConfig.parseConfig(extra);
        // The full-screen page's gesture is the config's action type: 2 twist, else shake.
        adConfig.gestureType = adConfig.actionType;
        splashAdConfig = adConfig;
        config = adConfig;
        creativeConfig = adConfig;
        requestKey = response.adZoneId + "," + adId;
    }

    /** Marks the ad loaded; the time of it is where its expiry counts from. */
    public void onParsed() {
        loaded = true;
        startTime = System.currentTimeMillis();
    }

    public boolean hasTracking(int type) {
        AdListProvider provider = (AdListProvider) trackingProviders.get("cupidTracking");
        return provider != null && provider.getAdListAsArray(type, this) != null;
    }

    /** The tracking sources of the ad are built in parse; nothing is left to do here. */
    public void prepareTrackings() {
    }

    public MixerRequestInfo getAdInfo() {
        return response.config;
    }

    public MixerRequestInfo getRequestInfo() {
        return response.config;
    }

    public JSONObject getCreative() {
        return creative;
    }

    public JSONObject getCreativeJson() {
        return creative;
    }

    public JSONObject getExtJson() {
        return extra;
    }

    public Map getAdExtra() {
        HashMap map = new HashMap(extras);
        map.put("impressionId", impressionId);
        if (price > 0) {
            map.put("price", String.valueOf((long) price));
        }
        return map;
    }

    public HashMap getExtraMap() {
        return (HashMap) getAdExtra();
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getCoverUrl() {
        return imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public double getPrice() {
        return price;
    }

    public boolean isVideo() {
        return videoUrl != null && videoUrl.length() > 0;
    }

    public String getTrackingId() {
        return impressionId;
    }

    /** "adType:adId:code", the prefix of the ad's pingback events. */
    public String getEventPrefix(int code) {
        return adType + ":" + adId + ":" + code;
    }

    /** A value that the views recorded for the ad's reports (positions, sizes, times), "" when none. */
    public String getString(ReportKeys key) {
        Object value = attributes.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public String getSourceTag() {
        return sdkTag == null ? "" : sdkTag;
    }

    /** The app of a download ad (name, package, developer, permissions); empty when it has none. */
    public JSONObject getAppInfo() {
        return appInfo != null ? appInfo : new JSONObject();
    }

    public JSONObject getInfo() {
        return creative;
    }

    public JSONObject getCreativeInfo() {
        return creative;
    }

    public JSONObject getExtraInfo() {
        return creative;
    }

    public Map getExtra() {
        return getAdExtra();
    }

    public Map getExtras() {
        return getAdExtra();
    }

    public String getCtaText() {
        return buttonText;
    }

    public String getButtonLabel() {
        return buttonText;
    }

    public String getLogoUrl() {
        return dspLogo;
    }

    public String getToken() {
        return json.optString("token");
    }

    public String token() {
        return getToken();
    }

    public String getUnionToken() {
        return getToken();
    }

    public String getGlobalData() {
        return json.optString("globalData");
    }

    public MixerRequestInfo getPingbackInfo() {
        return getAdInfo();
    }

    /** The seconds of the video that can be watched. */
    public int getPlayableSeconds() {
        return duration / 1000;
    }

    public float getSettlementPrice() {
        return (float) price;
    }

    public float getWaterfallPrice() {
        return (float) price;
    }

    /** The click area recorded for the touch of the given index, as the server's tracking expects it. */
    public String getTouchValue(int index) {
        Object value = extraMap.get("touch" + index);
        return value == null ? "" : String.valueOf(value);
    }

    public boolean isAd() {
        return !isEmpty;
    }

    /** An ad that an outside (union) network fills. */
    public boolean isUnionAd() {
        return unionCodeId != null && unionCodeId.length() > 0;
    }

    public boolean isUnion() {
        return isUnionAd();
    }

    public boolean isAdnAd() {
        return adnType > 0 || isUnionAd();
    }

    public boolean hasAppInfo() {
        return appInfo != null && appInfo.length() > 0;
    }

    public boolean hasComplianceInfo() {
        return complianceJson != null && complianceJson.length() > 0;
    }

    public boolean hasDeveloperInfo() {
        return developerInfoData != null && developerInfoData.length() > 0;
    }

    /** The ad has a "close" tracking to send. */
    public boolean hasCloseEvent() {
        AdListProvider provider = (AdListProvider) trackingProviders.get("thirdParty");
        return provider != null && provider.getAdListAsArray(AdTypeKeys.CLOSE, this) != null;
    }

    public boolean isCloseReportEnabled() {
        return hasCloseEvent();
    }

    public boolean isImpressionReported() {
        return impressionReported;
    }

    public boolean isShown() {
        return shownOnce;
    }

    /** actionType 1: the ad only shows, a click does nothing. */
    public boolean isClickDisabled() {
        return actionType == 1;
    }

    public boolean isNonClickable() {
        return isClickDisabled();
    }

    public boolean isClickable() {
        return !isClickDisabled();
    }

    /** The ad takes no clicks (isClickDisabled, actionType 1); actionType 2 is a landing page. */
    public boolean isNonInteractive() {
        return isClickDisabled();
    }

    /** clickThroughType 5: the click opens the target with no landing page in between. */
    public boolean isDirectAction() {
        return clickThroughType == 5;
    }

    /** An interstitial whose creative is a video: its page plays it (ExtendedAdContainerView). */
    public boolean isExtendedTemplate() {
        return "video".equals(renderType);
    }

    public boolean isRewardCard() {
        return cardType == 1;
    }

    /**
     * Counts a click of the ad's view and gives the count; area 4 is a click made by shaking
     * (kept for the click's trackings).
     */
    public int resolveShakeState(int area) {
        attributes.put(ReportKeys.KEY_CLICK_AREA, area == 4 ? ClickType.SHAKE : ClickType.GRAPHIC);
        return ++clickCount;
    }

    /**
     * Counts a click of the page (position 2 an automatic action, 1 the close, 0 the creative)
     * and gives the count; a close is no click of the ad and gives 0.
     */
    public int handleClick(int position) {
        if (position == 1) {
            return 0;
        }
        attributes.put(ReportKeys.KEY_CLICK_AREA, position == 2 ? ClickType.AUTO_ACT : ClickType.GRAPHIC);
        return ++clickCount;
    }

    public boolean supportsType(int type) {
        return (interactionType & type) != 0;
    }

    public void setWinInfo(Map info) {
        putBidInfo("win", info);
    }

    public void updateLossInfo(Map info) {
        putBidInfo("loss", info);
    }

    public void reportWin(Map info) {
        setWinInfo(info);
    }

    public void reportLoss(Map info) {
        updateLossInfo(info);
    }

    public void reportBidWin(HashMap info) {
        setWinInfo(info);
    }

    public void reportBidLoss(HashMap info) {
        updateLossInfo(info);
    }

    /** Keeps the auction's result in the ad's extras ("win_price", "loss_reason", ...). */
    private void putBidInfo(String prefix, Map info) {
        if (info == null) {
            return;
        }
        for (Object entry : info.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            extras.put(prefix + "_" + e.getKey(), String.valueOf(e.getValue()));
        }
    }
}
