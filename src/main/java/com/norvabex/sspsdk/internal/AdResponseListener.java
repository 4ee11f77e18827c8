package com.norvabex.sspsdk.internal;

/**
 * The result of one ad request (AdProvider): the parsed response, or the error with the response
 * when there was one.
 */
public interface AdResponseListener {
    void onSuccess(AdSlotInfo response);

    void onFailure(AdSlotInfo response, int code, String message);
}
