/*
 * Request callback that turns an HTTP response or failure into a ResultCode, posts a
 * ResultNotifier through AdConstants.DEFAULT_INSTANCE, and reports a tracking event. Result code 0
 * reports 65 and any other code reports 68. A parse failure reports 67 with the exception message.
 * A network failure reports 66 for index -4 and 67 otherwise.
 */
package com.norvabex.sspsdk.internal;

import org.json.JSONObject;

public final class JsonRequestCallback implements RetryPolicy {

    public final AdData adParams;
    public final String slotId;
    public final JsonResultCallback listener;

    public JsonRequestCallback(final TrackingReporter callback, final AdData adItem,
                               final String traceId, final JsonResultCallback listener) {
        this.adParams = adItem;
        this.slotId = traceId;
        this.listener = listener;
    }

    @Override
    public void handle(final String response, final Span task) {
        try {
            // An exception from JSON parsing or from building the ResultCode goes to the catch
            // block, which posts a parse-error result instead.
            final JSONObject json = new JSONObject(response);
            final ResultCode resultCode = new ResultCode(json);
            // The notifier is posted before reporting, so it is queued whichever report follows.
            AdConstants.DEFAULT_INSTANCE.post(new ResultNotifier(this, resultCode));
            if (resultCode.code == 0) {
                TrackingReporter.reportErrorInfo(65,
                    adParams, slotId, json, task, null);
            } else {
                TrackingReporter.reportErrorInfo(68,
                    adParams, slotId, json, task, null);
            }
        } catch (Exception e) {
            final ResultCode resultCode = new ResultCode("数据解析异常");
            AdConstants.DEFAULT_INSTANCE.post(new ResultNotifier(this, resultCode));
            TrackingReporter.reportErrorInfo(67,
                adParams, slotId, null, task, e.getMessage());
        }
    }

    @Override
    public void handle(final Span task) {
        // The message ends with the string form of the failed Span.
        final ResultCode resultCode = new ResultCode("网络请求失败，错误码：" + task);
        AdConstants.DEFAULT_INSTANCE.post(new ResultNotifier(this, resultCode));

        // Index -4 gets its own id, 66. Every other failure shares 67 with parse errors.
        if (task.index == -4) {
            TrackingReporter.reportErrorInfo(66,
                adParams, slotId, null, task, null);
        } else {
            TrackingReporter.reportErrorInfo(67,
                adParams, slotId, null, task, null);
        }
    }

}
