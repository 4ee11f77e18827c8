package com.norvabex.sspsdk.internal;

/**
 * Single-method callback that receives a ClickBean.
 */
public interface ResultCallback2 {
    void onResult(ClickBean clickBean);
}
