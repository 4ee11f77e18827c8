/*
 * Turns the answer to one ad's risk-level request into a pingback code. The success handler parses
 * the JSON, stores result.risk_level in the shared state and maps it to a code. The failure
 * handler stamps the failure time. Both send the code, span, request key and the ad's pingback
 * info to PingbackReporter.
 */
package com.norvabex.sspsdk.internal;

import android.os.SystemClock;

import org.json.JSONObject;

public final class RiskLevelCallback implements RetryPolicy {
    public final SharedState host;
    public final String requestKey;
    public final AdData adInfo;

    public RiskLevelCallback(SharedState sharedState, String request, AdData ad) {
        host = sharedState;
        requestKey = request;
        adInfo = ad;
    }

    @Override
    public final void handle(String response, Span span) {
        int errorCode;
        try {
            JSONObject responseJson = new JSONObject(response);
            // A non-zero code gives 39; a missing code counts as 0.
            if (responseJson.optInt("code", 0) != 0) {
                errorCode = 39;
            } else {
                JSONObject resultJson = responseJson.optJSONObject("result");
                if (resultJson != null) {
                    // Stored before mapping, so the shared state holds -1 when risk_level is
                    // absent.
                    host.lastCode = resultJson.optInt("risk_level", -1);
                    int level = host.lastCode;
                    // Levels 0, 1 and 2 map to 32, 33 and 34; any other value, including -1, maps
                    // to 35.
                    if (level == 0) {
                        errorCode = 32;
                    } else if (level == 1) {
                        errorCode = 33;
                    } else if (level == 2) {
                        errorCode = 34;
                    } else {
                        errorCode = 35;
                    }
                } else {
                    errorCode = 38;
                }
            }
        } catch (Exception e) {
            // Unparsable JSON gives 38, the same code as a missing result.
            errorCode = 38;
        }
        PingbackReporter.getInstance().recordResponseEvent(errorCode, span, response, requestKey, adInfo.getPingbackInfo());
    }

    @Override
    public final void handle(Span span) {
        int errorCode;
        // Span index -4 gives 36; any other failure gives 37.
        if (span.index == -4) {
            errorCode = 36;
        } else {
            errorCode = 37;
        }
        // Only failures update lastTimeMs, and they use elapsed realtime.
        host.lastTimeMs = SystemClock.elapsedRealtime();
        PingbackReporter.getInstance().recordResponseEvent(errorCode, span, "", requestKey, adInfo.getPingbackInfo());
    }
}
