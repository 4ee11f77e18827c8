/*
 * Runs an HttpRequest synchronously on the calling thread, with one attempt per entry in its
 * timeouts array. The outcome goes to the request's RetryPolicy callback, and stats for every
 * finished request are handed to TaskExecutors.executor. getInstance gives a lazily created shared
 * instance, while the work itself sits in static methods.
 */
package com.norvabex.sspsdk.internal;

public final class RequestExecutor {
    public static volatile RequestExecutor instance;
    /**
     * Used when a request has no timeouts: two attempts of 10000 each.
     */
    public static final int[] DEFAULT_TIMEOUTS = {10000, 10000};

    public static RequestExecutor getInstance() {
        if (instance == null) {
            synchronized (RequestExecutor.class) {
                if (instance == null) {
                    instance = new RequestExecutor();
                }
            }
        }
        return instance;
    }

    public static void executeRequest(RequestExecutor executor, HttpRequest httpRequest) {
        try {
            // requestCount is reset because it indexes the current attempt's timeout and is later
            // reported as the number of failed attempts.
            httpRequest.requestCount = 0;
            httpRequest.netStartTime = System.currentTimeMillis();
            int[] timeouts = httpRequest.timeouts;
            if (timeouts == null || timeouts.length == 0) {
                timeouts = DEFAULT_TIMEOUTS;
            }

            // One attempt per configured timeout until a 200/206 arrives.
            HttpClient httpClient = new HttpClient();
            // For example, timeouts {3000, 5000} with a 500 and then a 200 make two calls and
            // report success with requestCount 1.
            while (httpRequest.requestCount < timeouts.length) {
                long start = System.currentTimeMillis();
                String response = httpClient.request(httpRequest, timeouts[httpRequest.requestCount]);
                int responseCode = httpClient.lastResponseCode;
                long duration = System.currentTimeMillis() - start;

                if (responseCode == 200 || responseCode == 206) {
                    // Encrypted bodies are decoded with the request's tag before they are
                    // reported.
                    if (httpRequest.encrypted) {
                        response = ViewUtils.xorDecrypt(20, response, httpRequest.tag);
                    }
                    notifyResult(1, httpRequest, response, responseCode, duration);
                    return;
                }

                httpRequest.requestCount++;
                if (httpRequest.requestCount == timeouts.length) {
                    // The failure report carries the last attempt's status code and duration.
                    notifyResult(2, httpRequest, null, responseCode, duration);
                    return;
                }
            }
        } catch (Throwable err) {
            Logger.error("ssp_req", "executeRequestInExecutor: ", err);
            // Any throwable ends the attempts and reports failure with code -1 and duration 0.
            notifyResult(2, httpRequest, null, -1, 0L);
        }
    }

    public static void notifyResult(int resultType, HttpRequest httpRequest, String res, int responseCode, long duration) {
        RetryPolicy callback = httpRequest.callback;
        if (callback != null) {
            httpRequest.endTime = System.currentTimeMillis();
            try {
                // Success passes the body, duration and attempt count; failure passes the status
                // code instead of a body.
                if (resultType == 1) {
                    callback.handle(res, new Span((int) duration, httpRequest.requestCount));
                } else {
                    callback.handle(new Span(responseCode, (int) duration, httpRequest.requestCount));
                }
            } catch (Throwable err2) {
                Logger.error("ssp_req", "callback: ", err2);
            }
        }
        // Stats are queued even without a callback and even when the callback threw.
        TaskExecutors.executor.execute(new RequestStatsTask(responseCode, duration, httpRequest));
    }
}
