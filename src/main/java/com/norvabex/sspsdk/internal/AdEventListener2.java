package com.norvabex.sspsdk.internal;

/**
 * A one-value callback (a Boolean, an Integer code, a ClickBean, ...), as the caller defines it.
 */
public interface AdEventListener2 {
    void onResult(Object result);
}
