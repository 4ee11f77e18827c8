package com.norvabex.sspsdk.internal;

/**
 * A one-value callback (a Boolean, an Integer code, a ClickBean, ...), as the caller defines it.
 */
public interface ObjectResultCallback {
    void onResult(Object result);
}
