package com.norvabex.sspsdk.feedback;

/**
 * Shows the outcome of a feedback post: null for success, else the error text.
 */
public interface FeedbackView {
    void showResult(String error);
}
