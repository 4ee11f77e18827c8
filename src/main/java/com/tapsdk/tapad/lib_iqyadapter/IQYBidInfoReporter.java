/*
 * Sends bid-outcome reports for an ad as JSON over HTTP POST, off the caller's thread. reportWin
 * and reportLoss build the body from the impression id, ad zone, website id, a price and a display
 * name chosen by mapDspName, then hand it to one shared single-thread executor that runs post.
 * That executor has one worker, so reports go out one at a time in the order they were submitted,
 * and a slow request delays the ones queued behind it. Every failure is caught and logged, so
 * callers never see an error.
 */
package com.tapsdk.tapad.lib_iqyadapter;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class IQYBidInfoReporter {
    private static final String TAG = "IQYBidInfoReporter";
    /** Where the reports go (a host or a test sets it). */
    public static String bidInfoUrl = "https://bidinfo-ssp.iqiyi.com/bid_info";
    /**
     * One worker thread serves every report; nothing here shuts it down, so it lives as long as
     * the class does.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Maps short network flags to the names the report carries; flags not listed pass through
     * unchanged in mapDspName.
     */
    private static final Map<String, String> DSP_NAME_MAP = new HashMap<>();
    static {
        DSP_NAME_MAP.put("CSJ", "穿山甲");
        DSP_NAME_MAP.put("GDT", "广点通");
        DSP_NAME_MAP.put("TapADN", "taptap");
        DSP_NAME_MAP.put("IQY", "爱奇艺");
    }

    private static final int BID_STATUS_WIN = 0;
    private static final int BID_STATUS_LOSS = 1;
    private static final int PRICE_TYPE_EXACT = 0;
    private static final int ACCESS_TYPE_SDK = 0;
    private static final int LOSE_REASON_DEFAULT = 1;

    /**
     * On a win the given price and DSP go into the follower_* fields, while reportLoss puts them
     * into winner_* fields; the JSON is built later on the worker thread from the argument values
     * captured when the lambda is created.
     */
    static void reportWin(String impressionId, String adZoneId, int websiteId, long winBidPrice, String winnerDSP) {
        executor.execute(() -> {
            try {
                JSONObject json = new JSONObject();
                json.put("impression_id", impressionId);
                json.put("ad_zone", adZoneId);
                json.put("access_type", ACCESS_TYPE_SDK);
                json.put("bid_status", BID_STATUS_WIN);
                json.put("website", websiteId);
                json.put("follower_dsp", mapDspName(winnerDSP));
                json.put("follower_price", winBidPrice);
                json.put("follower_price_type", PRICE_TYPE_EXACT);

                post(json);
            } catch (Exception e) {
                Log.w(TAG, "reportWin error", e);
            }
        });
    }

    static void reportLoss(String impressionId, String adZoneId, int websiteId, long winBidPrice, String winnerDSP, int loseReason) {
        executor.execute(() -> {
            try {
                JSONObject json = new JSONObject();
                json.put("impression_id", impressionId);
                json.put("ad_zone", adZoneId);
                json.put("access_type", ACCESS_TYPE_SDK);
                json.put("bid_status", BID_STATUS_LOSS);
                json.put("website", websiteId);
                json.put("winner_dsp", mapDspName(winnerDSP));
                json.put("winner_price", winBidPrice);
                json.put("winner_price_type", PRICE_TYPE_EXACT);
                // Non-positive reasons fall back to LOSE_REASON_DEFAULT: 0 or -3 become 1, while 4
                // stays 4.
                json.put("lose_reason", loseReason > 0 ? loseReason : LOSE_REASON_DEFAULT);

                post(json);
            } catch (Exception e) {
                Log.w(TAG, "reportLoss error", e);
            }
        });
    }

    /**
     * Null or empty yields a fixed fallback label, a listed flag such as CSJ yields its table
     * value, and an unlisted flag such as XYZ is returned as it is.
     */
    private static String mapDspName(String dspFlag) {
        if (dspFlag == null || dspFlag.isEmpty()) return "其他";
        String mapped = DSP_NAME_MAP.get(dspFlag);
        return mapped != null ? mapped : dspFlag;
    }

    private static void post(JSONObject json) {
        HttpURLConnection connection = null;
        try {
            // bidInfoUrl is read only when each queued report actually runs, so changing it also
            // affects reports still waiting in the queue.
            URL url = new URL(bidInfoUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Both timeouts are 5000 ms, so an endpoint that does not answer can hold the single
            // worker for several seconds per report.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);

            byte[] bodyBytes = json.toString().getBytes("UTF-8");
            OutputStream os = connection.getOutputStream();
            os.write(bodyBytes);
            os.flush();
            os.close();

            // Reading the response code completes the request; any status other than 200,
            // including other 2xx codes, is only logged and never retried.
            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                Log.w(TAG, "bid_info response code: " + responseCode);
            }
        } catch (Exception e) {
            Log.w(TAG, "post error", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
