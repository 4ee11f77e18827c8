package com.tapsdk.tapad.group;

/**
 * T is the success result type, and failures arrive as an Exception.
 */
public interface LocationCallback<T> {
    /**
     * @param t 成功结果
     */
    void onSuccess(T t);

    /**
     * @param e 失败结果
     */
    void onFail(Exception e);
}
