package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import com.norvabex.sspsdk.feedback.FeedbackView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈结果回调监听
 */
public final class FeedbackResponseListener implements RetryPolicy {

    public final FeedbackView feedbackView;

    public FeedbackResponseListener(FeedbackView feedbackView) {
        this.feedbackView = feedbackView;
    }

    @Override
    public void handle(String response, Span request) {
        try {
            JSONObject result = new JSONObject(response);
            String errorCode = result.optString("code");
            // Code "20001" shows the result with a null message. Any other code, including a
            // missing one, is shown inside an error text.
            this.feedbackView.showResult(TextUtils.equals("20001", errorCode) ?
                    null : "errCode: " + errorCode + ", Please try again!");
        } catch (JSONException e) {
            // An unparseable body and a network failure (onError) both show a retry message.
            this.feedbackView.showResult("feedback response error. Please try again!");
        }
    }

    @Override
    public void handle(Span request) {
        this.feedbackView.showResult("feedback post error. Please try again!");
    }
}
