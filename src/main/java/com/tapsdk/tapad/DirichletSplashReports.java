/*
 * Builds flat HashMap parameter sets for native splash ad event reports. buildAdReportParams
 * creates a new map from the ad's bid, config and slot fields and from the host view's
 * orientation. putClickAttributes and putViewSizes add entries to a map the caller already holds.
 * isNativeSplashClickTag checks whether a view's tag is one of the four click tag strings that
 * putClickAttributes maps. Every member is static and keeps no state, so the caller's map is the
 * only thing they share.
 */
package com.tapsdk.tapad;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;
import static android.content.res.Configuration.ORIENTATION_UNDEFINED;

import android.view.View;

import com.tapsdk.tapad.group.ads.DirichletNativeSplashInnerAd;
import com.tapsdk.tapad.group.config.AdCodeBitConfig;

import java.util.HashMap;

public final class DirichletSplashReports {

    /**
     * The orientation comes first from the view's resources and then from the config's screen
     * type. After that, keys are written in a fixed order, so a later put with the same key would
     * overwrite an earlier one. The base info block uses its own ad checks, but the
     * splash-specific block below calls ad methods directly.
     */
    public static HashMap buildAdReportParams(DirichletNativeSplashInnerAd ad, View view) {
        HashMap params = new HashMap();
        String splashType = "unknown";
        // A null view or null resources gives ORIENTATION_UNDEFINED, which sends the choice to the
        // config's screen type below; a screen type other than 1 or 2 leaves "unknown".
        int orientation = view != null && view.getResources() != null
                ? view.getResources().getConfiguration().orientation
                : ORIENTATION_UNDEFINED;
        if (orientation == ORIENTATION_LANDSCAPE) {
            splashType = "landscape";
        } else if (orientation == ORIENTATION_PORTRAIT) {
            splashType = "portrait";
        } else {
            // screen type 1: landscape, 2: portrait
            AdCodeBitConfig config = ad.getConfig();
            if (config != null && config.getScreenType() == 1) {
                splashType = "landscape";
            } else if (config != null && config.getScreenType() == 2) {
                splashType = "portrait";
            }
        }
        // --- Ad base info ---
        if (ad != null) {
            params.put("ad_type", ad.getAdType().getName());
            params.put("ad_request_id", ad.getRequestId() != null ? ad.getRequestId() : "");
            params.put("ad_track_id", ad.getTrackId() != null ? ad.getTrackId() : "");
            params.put("ad_origin_track_id", ad.getAdnTrackId() != null ? ad.getAdnTrackId() : "");
            long priceVal = 0L;
            // Any exception from getBidPrice is swallowed and the price stays 0. The same call at
            // bid_price below uses the same fallback, so "price" and "bid_price" normally carry
            // the same value.
            try { priceVal = ad.getBidPrice(); } catch (Exception ignored) {}
            params.put("price", priceVal);
            params.put("first_price", ad.getWinPrice());
            params.put("second_price", ad.getSecondPrice());
            AdCodeBitConfig config = ad.getConfig();
            if (config != null) {
                if (config.getSpaceConfig() != null) {
                    params.put("ad_space_id", config.getSpaceConfig().spaceId);
                }
                params.put("ad_codebit_id", config.getNetworkSpaceId() != null ? config.getNetworkSpaceId() : "");
                if (config.networkType != null) {
                    params.put("ad_network_type", config.networkType.getValue());
                }
                if (config.getAdSpaceType() != null) {
                    params.put("ad_space_type", config.getAdSpaceType().getName());
                }
                if (config.biddingType != null) {
                    params.put("bidding_type", config.biddingType.name());
                }
            }
        }
        // --- Splash-specific: render ---
        params.put("render_type", "self_native_splash");
        // splash_type and orientation are both given this same derived string.
        params.put("splash_type", splashType);

        // --- Splash-specific: close_position (1: top right, 2: bottom left, otherwise bottom right) ---
        int adSpaceType = null == ad.getConfig() || null == ad.getConfig().requestInfo
                ? 3
                : ad.getConfig().requestInfo.closePosition;
        // For example, a closePosition of 2 gives "bottom_left". A missing config or requestInfo
        // falls back to 3, and any value other than 1 or 2 (such as 0) gives "bottom_right".
        String closePosition = adSpaceType == 1
                ? "top_right"
                : adSpaceType == 2 ? "bottom_left" : "bottom_right";
        params.put("close_position", closePosition);

        // --- Splash-specific: orientation ---
        params.put("orientation", splashType);

        // --- Splash-specific: space/mina/network IDs ---
        long spaceId = null != ad.getConfig() && null != ad.getConfig().getSpaceConfig()
                ? ad.getConfig().getSpaceConfig().spaceId
                : ad.getAdSlot() == null ? 0L : ad.getAdSlot().spaceId;
        // space_id prefers the config's space config and falls back to the ad slot, then to 0.
        // mina_id below uses the reverse order: slot first, then space config, then 0.
        params.put("space_id", spaceId);
        long minaId = ad.getAdSlot() != null
                ? ad.getAdSlot().minaId
                : null != ad.getConfig() && null != ad.getConfig().getSpaceConfig()
                ? ad.getConfig().getSpaceConfig().minaId
                : 0L;
        params.put("mina_id", minaId);
        params.put("network_space_id",
                null != ad.getConfig() && null != ad.getConfig().getNetworkSpaceId()
                        ? ad.getConfig().getNetworkSpaceId()
                        : "");

        // --- Splash-specific: bid_price ---
        long bidPrice = 0L;
        try { bidPrice = ad.getBidPrice(); } catch (Exception ignored) {}
        params.put("bid_price", bidPrice);

        // --- Splash-specific: size + interaction ---
        params.put("accepted_width",
                ad.getAdSlot() == null ? -1 : ad.getAdSlot().expressViewAcceptedWidth);
        // Both accepted sizes are -1 when the ad has no slot, which tells them apart from a real
        // 0.
        params.put("accepted_height",
                ad.getAdSlot() == null ? -1 : ad.getAdSlot().expressViewAcceptedHeight);
        // A getter that throws leaves -1 for interaction_type and for image_mode.
        int interactionType = -1; try { interactionType = ad.getInteractionType(); } catch (Exception ignored) {}
        params.put("interaction_type", interactionType);
        int imageMode = -1; try { imageMode = ad.getImageMode(); } catch (Exception ignored) {}
        params.put("image_mode", imageMode);
        // This is false unless the config and its requestInfo both exist and shakeEnabled is true.
        params.put("shake_enabled",
                ad.getConfig() != null
                        && ad.getConfig().requestInfo != null
                        && ad.getConfig().requestInfo.shakeEnabled);
        return params;
    }

    /**
     * Returns true only when the tag is a String equal to one of the four click tags; a null view,
     * a null tag or a non-String tag gives "" and so false.
     */
    public static boolean isNativeSplashClickTag(View view) {
        Object tag = view == null ? null : view.getTag();
        String t = tag instanceof String ? (String) tag : "";
        return "dirichlet_native_splash_main_button_click".equals(t)
                || "dirichlet_native_splash_tap_prompt_click".equals(t)
                || "dirichlet_native_splash_top_notification_click".equals(t)
                || "dirichlet_native_splash_bottom_card_click".equals(t);
    }

    /**
     * Writes click_area and click_type. A clickArea starting with "shake" wins over any tag, and
     * an unmatched tag keeps the defaults "media" and "content".
     */
    public static void putClickAttributes(String clickTag, String clickArea, HashMap params) {
        String clickableArea = "media";
        // For example, clickArea "shake_x" with the bottom card tag gives click_area "shake_area"
        // and click_type "shake_trigger".
        if (clickArea != null && clickArea.startsWith("shake")) {
            clickableArea = "shake_area";
        } else if ("dirichlet_native_splash_bottom_card_click".equals(clickTag)) {
            clickableArea = "bottom_card";
        } else if ("dirichlet_native_splash_top_notification_click".equals(clickTag)) {
            clickableArea = "top_notification";
        } else if ("dirichlet_native_splash_tap_prompt_click".equals(clickTag)) {
            clickableArea = "tap_prompt";
        } else if ("dirichlet_native_splash_main_button_click".equals(clickTag)) {
            clickableArea = "main_button";
        }
        params.put("click_area", clickableArea);
        String clickType = "content";
        boolean shakeArea = clickArea != null && clickArea.startsWith("shake");
        // The main button and tap prompt tags both map to "button". The bottom card tag maps to
        // "content", the same as the default.
        if (shakeArea) {
            clickType = "shake_trigger";
        } else if ("dirichlet_native_splash_main_button_click".equals(clickTag)
                || "dirichlet_native_splash_tap_prompt_click".equals(clickTag)) {
            clickType = "button";
        } else if ("dirichlet_native_splash_top_notification_click".equals(clickTag)) {
            clickType = "notification";
        } else if ("dirichlet_native_splash_bottom_card_click".equals(clickTag)) {
            clickType = "content";
        }
        params.put("click_type", clickType);
    }

    /**
     * Adds four keys prefixed with sceneName; for example, "root" gives root_width, root_height,
     * root_measured_width and root_measured_height. A null view adds nothing.
     */
    public static void putViewSizes(View view, String sceneName, HashMap params) {
        if (view == null) {
            return;
        }
        // getWidth/getHeight are the laid-out size and stay 0 before layout. The measured values
        // come from the last measure pass.
        params.put(sceneName.concat("_width"), view.getWidth());
        params.put(sceneName.concat("_height"), view.getHeight());
        params.put(sceneName.concat("_measured_width"), view.getMeasuredWidth());
        params.put(sceneName.concat("_measured_height"), view.getMeasuredHeight());
    }

}
