/*
 * Holds one ad's delivery settings as public fields with built-in defaults, and fills them from
 * server JSON through three parsers. parseActConfigs reads an array of act items: it handles acts
 * 1 to 4 itself and passes any other item to parseConfig. parseConfig reads the full key set and
 * sets legacyConfigApplied; after that, parseFullScreenAnimations does nothing. The predicates
 * classify actionType, and the two lookup methods read the endBtnAnimations map built by either
 * parser. Parse errors are swallowed, so fields keep whatever values were written before the
 * failure.
 */
package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告数据投放配置类
 */
public final class AdConfig {
    /**
     * Set true by any act 1 to 4 item in parseActConfigs; parseConfig leaves it unchanged.
     */
    public boolean actConfigured = false;
    /**
     * Stays -1 until an act 2 item supplies "p".
     */
    public int pageIndex = -1;
    public int pageRatio = 100;
    /**
     * Kept within 0 to 100, because parseActConfigs replaces any out-of-range "h" with 100.
     */
    public int hideThreshold = 100;
    public int hideRatio = 100;
    public int clipCount = 2;
    public int clipColumns = 1;
    public int animationAngle = 45;
    public int triggerWindowSize = 2;
    public int swipeRatio = 100;
    public int durationMs = 2000;
    public float maxAlpha = 10.0f;
    public int cycleCount = 2;
    public int slideRatio = 100;
    public int contentTemplateType = 3;
    /**
     * Drives the predicates below. An act 3 item sets 2, an act 4 item sets 1, and parseConfig can
     * set any value from "ac".
     */
    public int actionType = 0;
    public int slideDistance = 40;
    public int slideType = 4;
    public int inCloseTime = 0;
    /** Full-screen page: its style and layout, what takes clicks (2: the button only) and the gesture of its action (2: twist, else shake). */
    public int styleType;
    public int layoutType;
    public int clickableType;
    public int gestureType;
    public int allowBreak = 0;

    public String rewardCountdownText;
    public String closeButtonText;
    public String closeButtonPausedText;
    public TrackingSlot rewardDialogConfig;
    /**
     * Filled in place by parseConfig from the edg* keys; the holder itself is never replaced.
     */
    public final CardItemHolder edgeConfig = new CardItemHolder();
    /**
     * Stays -1 until parseConfig finds "crwt"; pauseExtraDelay likewise stays -1 until "ped"
     * arrives.
     */
    public int countdownWaitTime = -1;
    public int pauseExtraDelay = -1;
    public boolean noSkipDialogBeforePlay = true;
    public String rewardCountdownId;
    public int rewardCountdownAutoTime = 0;
    public int pauseCountdownAutoTime = 0;
    /**
     * Set at the start of parseConfig, even if the rest of parsing fails. From then on
     * parseFullScreenAnimations returns without reading its input.
     */
    public boolean legacyConfigApplied = false;
    public String pauseCardType;
    public String pauseCardId;
    public int noDisplayRetryTime = 0;
    public int closeRewardWait = 0;
    public int closeBtnAction = 1;
    public int rewardCloseBehavior = 1;
    /** Reward pages: 0 plays the next page after a completed or failed one. */
    public int playNextMode = 0;
    public int waitTime;
    public long noRewardTime;

    /**
     * Pixel width and height from parseClipSize; stays null until a valid "clpx" arrives.
     */
    public int[] clipSize;
    public String title;
    public String rewardTitle;
    public String otherTitle;
    public String downloadButtonText;
    /**
     * Maps an Integer key to an AdParams. Each parse that gets far enough replaces it with a new
     * map, so entries never carry over from an earlier call.
     */
    public HashMap fullScreenAnimations;
    /**
     * Maps an Integer key to an Integer animation code and is read by both lookup methods. It is
     * null before any parse, which both lookups report as 0.
     */
    public HashMap endBtnAnimations;
    public String closeCountdownText;
    public String rewardCountdownCode;

    /**
     * True for actionType 1, 2, 4 or 5, so both values parseActConfigs can set (1 and 2) enable
     * animation, while 0 and 3 do not.
     */
    public final boolean isAnimationEnabled() {
        return this.actionType == 1 || this.actionType == 4
                || this.actionType == 2 || this.actionType == 5;
    }

    /** The end button animation (1 to 3) stored under the key (-1 for the whole card), else 0. */
    public final int getEndButtonAnimation(int key) {
        Integer mode = endBtnAnimations == null ? null : (Integer) endBtnAnimations.get(key);
        return mode == null ? 0 : mode;
    }

    /**
     * True for actionType 1 or 4; an act 4 item sets 1.
     */
    public final boolean isSlideAdType() {
        return this.actionType == 1 || this.actionType == 4;
    }

    /**
     * True for actionType 3, 4 or 5. parseActConfigs sets none of these, so only an "ac" value
     * read by parseConfig can make this true.
     */
    public final boolean isEndCardType() {
        return this.actionType == 3 || this.actionType == 4
                || this.actionType == 5;
    }

    /**
     * Reads a JSON array whose items each carry a "value" string that is itself a JSON object, and
     * applies the items in order, so a later item of the same act overwrites an earlier one. An
     * item that fails to parse is skipped on its own, while a malformed outer array leaves every
     * field untouched.
     */
    public final void parseActConfigs(String jsonStr) {
        try {
            JSONArray array = new JSONArray(jsonStr);

            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject item = array.optJSONObject(i);
                    String value = item.optString("value");
                    JSONObject config = new JSONObject(value);
                    int act = config.optInt("act");
                    // A missing "ratio" means 100, the same as the field defaults.
                    int ratio = config.optInt("ratio", 100);
                    switch (act) {
                        case 1:
                            actConfigured = true;
                            hideThreshold = config.optInt("h", hideThreshold);
                            // Example: an "h" of 150 or -5 becomes 100, while 40 is kept.
                            if (hideThreshold < 0 || hideThreshold > 100) {
                                hideThreshold = 100;
                            }

                            hideRatio = ratio;
                            break;
                        case 2:
                            actConfigured = true;
                            pageIndex = config.optInt("p", pageIndex);
                            pageRatio = ratio;
                            break;
                        case 3:
                            actConfigured = true;
                            // Act 3 forces actionType 2 and act 4 forces 1; if both appear, the
                            // later item wins.
                            actionType = 2;
                            animationAngle = config.optInt("a", animationAngle);
                            triggerWindowSize = config.optInt("tws", triggerWindowSize);
                            swipeRatio = ratio;
                            break;
                        case 4:
                            actConfigured = true;
                            actionType = 1;
                            slideRatio = ratio;
                            durationMs = config.optInt("d", durationMs);
                            cycleCount = config.optInt("c", cycleCount);
                            // A missing "ma" keeps the current alpha, which is 10.0 by default.
                            maxAlpha = (float) config.optDouble("ma", (double) maxAlpha);
                            break;
                        default:
                            // Any other act, including 0 when "act" is missing, treats the whole
                            // object as a legacy config.
                            parseConfig(config);
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Runs only while no legacy config has been applied and the input is non-empty. Codes 3 to 5
     * become end button animations 1 to 3, codes 1 and 2 become full-screen animations of the same
     * type, and 6 becomes type 3; any other code is dropped. Example:
     * {"endBtnAnimation":4,"fullScreenAnimation":{"2":6,"7":5}} gives endBtnAnimations {-1:2, 7:3}
     * and fullScreenAnimations {2:AdParams(3)}.
     */
    public final void parseFullScreenAnimations(String jsonStr) {
        if (!legacyConfigApplied) {
            if (!TextUtils.isEmpty(jsonStr)) {
                int btnAnim;
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    contentTemplateType = json.optInt("overallStyle", contentTemplateType);
                    // Both maps are replaced before any entry is read, so a later failure leaves
                    // them empty or partly filled but never holding old entries.
                    endBtnAnimations = new HashMap();
                    fullScreenAnimations = new HashMap();
                    btnAnim = json.optInt("endBtnAnimation", 0);
                    if (btnAnim >= 3 && btnAnim <= 5) {
                        endBtnAnimations.put(-1, btnAnim - 2);
                    }

                    JSONObject anims = json.optJSONObject("fullScreenAnimation");
                    if (anims != null) {
                        Iterator keys = anims.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            // Any key for which ViewUtils.toInt yields -999 is skipped.
                            int num = ViewUtils.toInt(key, -999);
                            if (num != -999) {
                                btnAnim = anims.optInt(key);
                                if (btnAnim >= 3 && btnAnim <= 5) {
                                    endBtnAnimations.put(num, btnAnim - 2);
                                } else {
                                    if (btnAnim == 1 || btnAnim == 2) {
                                        fullScreenAnimations.put(num, new AdParams(btnAnim));
                                    } else if (btnAnim == 6) {
                                        fullScreenAnimations.put(num, new AdParams(3));
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * 尝试将json中的配置信息解析出来
     */
    public final void parseConfig(JSONObject json) {
        // Most keys fall back to the field's current value, but several reset when absent.
        // rewardCountdownText, rewardCountdownId, pauseCardType, pauseCardId, rewardCountdownCode
        // and the edge texts become empty. The close button texts become 关闭, waitTime becomes 0,
        // noRewardTime 15, and the titles become empty. An exception stops parsing where it occurs
        // and keeps the fields already written.
        try {
            legacyConfigApplied = true;
            contentTemplateType = json.optInt("ctp", contentTemplateType);
            actionType = json.optInt("ac", actionType);

            this.animationAngle = json.optInt("a", this.animationAngle);
            this.triggerWindowSize = json.optInt("tws", this.triggerWindowSize);
            this.durationMs = json.optInt("d", this.durationMs);
            this.cycleCount = json.optInt("c", this.cycleCount);
            this.maxAlpha = (float) json.optDouble("ma", (double) this.maxAlpha);

            this.slideDistance = json.optInt("sld", this.slideDistance);
            this.slideType = json.optInt("slt", this.slideType);
            this.inCloseTime = json.optInt("ict", this.inCloseTime);

            this.closeCountdownText = json.optString("ccdt", this.closeCountdownText);
            this.rewardCountdownText = json.optString("rcdt");
            this.closeButtonText = json.optString("rdct", "关闭");
            this.closeButtonPausedText = json.optString("rdpct", "关闭");
            edgeConfig.label = json.optString("edgt");
            // The same edg* key set is read again for each animation entry into params.extra
            // below.
            edgeConfig.entries = JsonTextUtils.parseSegments(json.optJSONArray("edgtn"));
            // The page defaults to 1 rather than keeping the previous value.
            edgeConfig.page = json.optInt("ertr", 1);
            edgeConfig.key = json.optString("edgpt");
            edgeConfig.value = json.optString("edgnt");
            this.countdownWaitTime = json.optInt("crwt", this.countdownWaitTime);
            this.pauseExtraDelay = json.optInt("ped", this.pauseExtraDelay);
            this.noSkipDialogBeforePlay = json.optBoolean("nsdpb", this.noSkipDialogBeforePlay);
            this.rewardCountdownId = json.optString("rcdi");
            this.rewardCountdownAutoTime = json.optInt("rcdat", this.rewardCountdownAutoTime);
            this.pauseCountdownAutoTime = json.optInt("pcdat", this.pauseCountdownAutoTime);
            this.pauseCardType = json.optString("pcdt");
            this.pauseCardId = json.optString("pcdi");
            json.optString("ebft");
            this.rewardCountdownCode = json.optString("rcdc");
            this.noDisplayRetryTime = json.optInt("ndrt", this.noDisplayRetryTime);
            this.closeRewardWait = json.optInt("clsrw", this.closeRewardWait);
            this.closeBtnAction = json.optInt("clba", this.closeBtnAction);
            this.rewardCloseBehavior = json.optInt("rclba", this.rewardCloseBehavior);
            this.waitTime = json.optInt("wit", 0);
            this.noRewardTime = json.optInt("nrt", 15);
            String clpx = json.optString("clpx", null);
            // An invalid or missing "clpx" keeps the previous clipSize.
            this.clipSize = parseClipSize(clpx, this.clipSize);
            this.clipCount = json.optInt("clp", this.clipCount);
            this.clipColumns = json.optInt("clc", this.clipColumns);
            this.title = json.optString("title", "");
            this.rewardTitle = json.optString("rtitle", "");
            this.otherTitle = json.optString("otf", "");
            this.downloadButtonText = json.optString("dbt", "");
            JSONObject obj = json.optJSONObject("rwddg");
            // A new dialog config replaces the old one only when "rwddg" is present; otherwise the
            // previous one stays.
            if (obj != null) {
                this.rewardDialogConfig = new TrackingSlot();
                this.rewardDialogConfig.url = obj.optString("desc");
                this.rewardDialogConfig.token = obj.optString("dgiu", "");
                this.rewardDialogConfig.status = obj.optInt("du", -1);
                JSONObject buttonJson = obj.optJSONObject("b1");
                if (buttonJson != null) {
                    // The two buttons default differently: b1 gets style 0 and action -1, while b2
                    // gets style 1 and action -2.
                    this.rewardDialogConfig.startEvent = new ResultInfo();
                    this.rewardDialogConfig.startEvent.code = buttonJson.optInt("style", 0);
                    this.rewardDialogConfig.startEvent.message = buttonJson.optString("n", "");
                    this.rewardDialogConfig.startEvent.level = buttonJson.optInt("action", -1);
                    this.rewardDialogConfig.startEvent.detail = buttonJson.optString("url", "");
                }

                buttonJson = obj.optJSONObject("b2");
                if (buttonJson != null) {
                    this.rewardDialogConfig.endEvent = new ResultInfo();
                    this.rewardDialogConfig.endEvent.code = buttonJson.optInt("style", 1);
                    this.rewardDialogConfig.endEvent.message = buttonJson.optString("n", "");
                    this.rewardDialogConfig.endEvent.level = buttonJson.optInt("action", -2);
                    this.rewardDialogConfig.endEvent.detail = buttonJson.optString("url", "");
                }
            }

            JSONArray array = json.optJSONArray("fsa");
            // Rebuilt on every call, so a missing "fsa" leaves the map empty and entries come only
            // from this array.
            fullScreenAnimations = new HashMap();
            if (array != null) {

                for (int i = 0; i < array.length(); ++i) {
                    JSONObject json2 = array.optJSONObject(i);
                    if (json2 != null) {
                        AdParams params = new AdParams();
                        params.adType = json2.optInt("type", 0);
                        // Entries with type 0 or "du" 0 are dropped; both keys default to 0 when
                        // missing.
                        if (params.adType != 0) {
                            params.height = json2.optInt("du", 0);
                            if (params.height != 0) {
                                params.width = json2.optInt("st", 0);
                                params.type = json2.optInt("mdg", 0);
                                params.flags = json2.optInt("ict", params.flags);
                                params.title = json2.optString("dgtu", "");
                                params.subtitle = json2.optString("dgiu", "");
                                params.url = json2.optString("desc", "");
                                params.urlList = JsonTextUtils.parseSegments(json2.optJSONArray("title"));
                                params.trackingList = JsonTextUtils.parseSegments(json2.optJSONArray("rtitle"));
                                params.status = json2.optInt("wit", 0);
                                params.createTime = json2.optInt("nrt", 15);
                                params.duration = json2.optInt("cls", 0);
                                params.position = json2.optInt("clsst", 0);
                                // A start time at or past the duration disables the close delay,
                                // unless the duration is -1. Example: du 5 with clsst 5 sets
                                // duration to 0, while du -1 with clsst 10 keeps cls.
                                if (params.height != -1 && params.position >= params.height) {
                                    params.duration = 0;
                                }

                                params.retryCount = json2.optInt("dccd", 0);
                                params.content = json2.optString("dccdt", "继续看广告");
                                params.label = json2.optString("dbt");
                                params.packageName = json2.optString("otf");
                                params.message = json2.optString("repct");
                                params.errorCode = json2.optInt("repc", 0);
                                params.extra.label = json2.optString("edgt");
                                params.extra.entries = JsonTextUtils.parseSegments(json2.optJSONArray("edgtn"));
                                params.extra.page = json2.optInt("ertr", 1);
                                params.extra.key = json2.optString("edgpt");
                                params.extra.value = json2.optString("edgnt");
                                params.version = json2.optInt("push", 0);
                                params.state = json2.optInt("eani", 0);
                                // Keyed by "st", so when two entries share the same st, only the
                                // later one remains.
                                fullScreenAnimations.put(params.width, params);
                            }
                        }
                    }
                }
            }

            JSONArray btnAnimArray = json.optJSONArray("bta");
            endBtnAnimations = new HashMap();
            if (btnAnimArray != null) {
                for (int i = 0; i < btnAnimArray.length(); i++) {
                    JSONObject btnInfo = btnAnimArray.optJSONObject(i);
                    if (btnInfo != null) {
                        int type = btnInfo.optInt("type", 0);
                        if (type != 0) {
                            int width = btnInfo.optInt("st", 0);
                            // Also keyed by "st", which is 0 when missing. The type is stored as
                            // given, not shifted down by 2 as in parseFullScreenAnimations.
                            endBtnAnimations.put(width, type);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Accepts a width and height separated by ×, X, x or *, with spaces allowed around each
     * number. Both must be positive integers; each is halved and converted from dp to pixels.
     * Example: "300x200" yields dpToPx(150) and dpToPx(100). Any other shape, such as "300" or
     * "0x200", or a parse error returns defaultSize unchanged, which may be null.
     */
    public static int[] parseClipSize(String clipSizeStr, int[] defaultSize) {
        if (!TextUtils.isEmpty(clipSizeStr)) {
            try {
                String[] items = clipSizeStr.trim().replace("×", "*").replace("X", "*").replace("x", "*").split("\\*");
                if (items.length == 2) {
                    int width = Integer.parseInt(items[0].trim());
                    int height = Integer.parseInt(items[1].trim());
                    if (width > 0 && height > 0) {
                        // Float division keeps odd sizes: 301 becomes 150.5 dp before conversion.
                        width = DisplayUtils.dpToPx(SdkContext.appContext, (float) width / 2.0F);
                        height = DisplayUtils.dpToPx(SdkContext.appContext, (float) height / 2.0F);
                        return new int[]{width, height};
                    }
                }
            } catch (Throwable e) {
            }
        }
        return defaultSize;
    }

    /**
     * Returns 0 when the map is null or has no entry for the widget key.
     */
    public final int getEndBtnAnimation(int widget) {
        if (this.endBtnAnimations != null) {
            Integer animation = (Integer) this.endBtnAnimations.get(widget);
            return animation == null ? 0 : animation;
        } else {
            return 0;
        }
    }

}
