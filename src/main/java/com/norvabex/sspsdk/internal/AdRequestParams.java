/*
 * Immutable holder grouping the ad slot, the requesting Context and the AdLoader callback so they
 * travel as one request object.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;

import com.norvabex.sspsdk.QyAdSlot;

/**
 * 广告参数
 */
public final class AdRequestParams {

    public final QyAdSlot slot; // 广告位
    public final Context context; // 请求广告的Context
    public final AdLoader callback;

    public AdRequestParams(QyAdSlot slot, Context context, AdLoader callback) {
        this.slot = slot;
        this.context = context;
        this.callback = callback;
    }
}
