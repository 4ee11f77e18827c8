package com.norvabex.sspsdk.internal;

/**
 * @ClassName: VoidCallback
 * @Description: 无参回调。
 */
public interface VoidCallback {
    /**
     * A single no-argument method, so a lambda can implement it.
     */
    void call();
}
