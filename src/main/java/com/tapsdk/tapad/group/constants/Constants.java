/*
 * Defines shared string keys and integer codes that other code can refer to by name instead of by
 * literal. The top-level constants are snake_case key strings plus two error codes. The nested
 * classes group related values: interaction types, display modes, personalization flags, bidding
 * parameter keys and bidding loss reasons. Every member is a compile-time constant, so the
 * compiler copies its value into calling code, and a changed value reaches those callers only when
 * they are recompiled. Nothing here holds state or needs calls in any order.
 */
package com.tapsdk.tapad.group.constants;

public class Constants {
    /**
     * Each key value is a lowercase snake_case string that mostly mirrors its constant name. Key
     * values must stay distinct from one another, since two constants sharing a value would name
     * the same field.
     */
    public static final String COUNT_FIELD = "count";
    public static final String INDEX_FIELD = "index";
    public static final String DELAY_FIELD = "delay";
    public static final String EVENT_TYPE_FIELD = "event_type";
    public static final String ACTIVITY_NAME_FIELD = "activity_name";
    public static final String VALUE_FIELD = "value";
    public static final String THREAD_NAME_FIELD = "thread_name";
    public static final String OFFSET_FIELD = "offset";
    public static final String REWARD_VERIFY_FIELD = "reward_verify";
    public static final String REWARD_NAME_FIELD = "reward_name";
    public static final String REWARD_AMOUNT_FIELD = "reward_amount";
    public static final String INVALID_REASON_FIELD = "invalid_reason";
    public static final String IS_WIN_FIELD = "is_win";
    public static final String PRICE_FIELD = "price";
    public static final String ERROR_CODE_FIELD = "error_code";
    public static final String ERROR_MSG_FIELD = "error_msg";
    public static final String EXTRA_FIELD = "extra";
    public static final String MEDIA_COUNT_FIELD = "media_count";
    public static final String PERMISSION_FIELD = "permission";
    public static final String APK_SIZE_FIELD = "apk_size";
    public static final String ERROR_REQUEST_BODY_FIELD = "error_request_body";
    public static final String ERROR_MSG_HASH_FIELD = "error_msg_hash";
    public static final String ERROR_STACK_TRACE_FIELD = "error_stack_trace";
    public static final String DOWNLOAD_FILE_NAME_FIELD = "download_file_name";
    public static final String IS_IN_CLICK_VIEW_FIELD = "is_in_click_view";
    public static final String IS_ITEM_FIELD = "is_item";
    public static final String WIDTH_FIELD = "width";
    public static final String HEIGHT_FIELD = "height";
    public static final String DOWNLOAD_TOTAL_BYTES_FIELD = "download_total_bytes";
    public static final String DOWNLOAD_TOTAL_CURR_BYTES_FIELD = "download_total_curr_bytes";
    public static final String VIDEO_DURATION_FIELD = "video_duration";
    public static final String DOWNLOAD_APP_NAME_FIELD = "download_app_name";
    public static final String INIT_TIME_FIELD = "init_time";
    public static final String AD_ORIGIN_TRACK_ID_FIELD = "ad_origin_track_id";
    public static final String AD_TRACK_ID_FIELD = "ad_track_id";
    public static final String IS_CREATIVE_FIELD = "is_creative";
    public static final String EXPRESS_VIEW_WIDTH_FIELD = "express_view_width";
    public static final String EXPRESS_VIEW_HEIGHT_FIELD = "express_view_height";
    /**
     * The three screenshot keys use the short prefix ss_ instead of spelling out the constant
     * name. Code that matches on the raw text must use ss_base64, ss_name and ss_size.
     */
    public static final String SCREENSHOT_BASE64_FIELD = "ss_base64";
    public static final String SCREENSHOT_BASE64_NAME_FIELD = "ss_name";
    public static final String SCREENSHOT_BASE64_SIZE_FIELD = "ss_size";
    public static final String BIDDING_TYPE_FIELD = "bidding_type";
    public static final String FIRST_PRICE_FIELD = "first_price";
    public static final String SECOND_PRICE_FIELD = "second_price";
    public static final String WIN_BIDDER_FIELD = "win_bidder";
    /**
     * LOSS_REASON_FIELD has the value loss_reason, while Bidding.LOSS_REASON further down has the
     * value lose_reason. They are two different keys and cannot stand in for each other.
     */
    public static final String LOSS_REASON_FIELD = "loss_reason";
    public static final String AD_REQUEST_TIME_FIELD = "ad_request_time";
    public static final String AD_REQUEST_ID_FIELD = "ad_request_id";
    public static final String IS_FIRST_FIELD = "is_first";
    public static final String MINA_ID_FIELD = "mina_id";
    public static final String AD_CODEBIT_ID_FIELD = "ad_codebit_id";
    public static final String AD_SPACE_ID_FIELD = "ad_space_id";
    public static final String AD_NETWORK_TYPE_FIELD = "ad_network_type";
    public static final String AD_NETWORK_MEDIA_ID_FIELD = "ad_network_media_id";
    public static final String AD_GROUP_ID_FIELD = "ad_group_id";
    public static final String AD_TYPE_FIELD = "ad_type";
    public static final String AD_SPACE_TYPE_FIELD = "ad_space_type";
    public static final String CLICK_UP_X_FIELD = "click_up_x";
    public static final String CLICK_UP_Y_FIELD = "click_up_y";
    public static final String CLICK_TRIGGER_FIELD = "click_trigger";
    public static final String LUA_DEBUG_INFO_FIELD = "lua_debug_info";
    public static final String LUA_PARAMS_FIELD = "lua_params";
    public static final String WATERFALL_LEVEL_FIELD = "waterfall_level";
    public static final String CODE_BIT_COUNT_FIELD = "code_bit_count";

    /**
     * These two integer codes sit apart from the string keys above. Because 3001 and 3006 differ,
     * a receiver can tell the init case from the ad load case by comparing the int value alone.
     */
    public static final int SDK_INIT_ERROR_CODE = 3001;
    public static final int SDK_AD_LOAD_ERROR_CODE = 3006;

    // 广告互动类型
    public static class InteractionType {
        /**
         * Zero is Java's default for an int, so an int field that is never assigned reads as
         * UNKOWN rather than as one of the real types 1 to 4.
         */
        public static final int UNKOWN = 0;
        public static final int DOWNLOAD = 1;
        public static final int DEEPLINK = 2;
        public static final int H5URL = 3;
        public static final int MINIPROGRAM = 4;
    }

    // 展示样式
    public static class ImageMode {
        /**
         * Values start at 1, so 0, the default for an unassigned int, matches neither BIG_IMAGE
         * nor VIDEO and has to be handled as no mode.
         */
        public static final int BIG_IMAGE = 1;
        public static final int VIDEO = 2;
    }

    // 个性化广告参数
    public static class Personalization {
        /**
         * PERSONAL_ADS_TYPE is the key, and the allow and limit values are the strings "1" and
         * "0", not ints. Checks must therefore compare strings with equals: "1" allows
         * personalized ads and "0" limits them.
         */
        public static final String PERSONAL_ADS_TYPE = "personal_ads_type";
        /**
         * Comparing with == against a string built at runtime, such as one parsed from input, can
         * fail even when the text is "1", because == compares references and not content.
         */
        public static final String PERSONAL_ADS_TYPE_ALLOW = "1";
        public static final String PERSONAL_ADS_TYPE_LIMIT = "0";
    }

    /**
     * 竞价相关
     */
    public static class Bidding {
        //adn的名称
        public static final String ADN_ID = "adn_id";
        //预估竞价
        public static final String EXPECT_COST_PRICE = "expect_cost_price";
        //竞价的唯一id
        public static final String REQ_UUID = "req_uuid";

        //最高出价
        public static final String WIN_PRICE = "win_price";
        //竞价失败的最高出价
        public static final String HIGHEST_LOSS_PRICE = "highest_loss_price";
        //竞价失败的原因
        public static final String LOSS_REASON = "lose_reason";
        //tap ad info中的：reqid
        public static final String REQUEST_ID = "request_id";
        //tap ad info中的：spaceid
        public static final String SPACE_ID = "space_id";
    }

    /**
     * 竞价失败的原因
     */
    public static class BiddingLossReason {
        //价格过低
        public static final int LOW_PRICE = 1;
        //没有广告
        public static final int NO_AD = 2;
        //没有竞争
        public static final int NOT_COMPETITION = 101;
        //其他原因
        public static final int OTHER = 10001;
    }


}
