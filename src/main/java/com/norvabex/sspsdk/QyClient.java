package com.norvabex.sspsdk;

import android.content.Context;

import com.norvabex.sspsdk.internal.QyNativeAdLoader;

/**
 * Hands out ad loaders once {@link QySdk#init} has run.
 */
public class QyClient {
    public IQYNative createAdNative(Context context) {
        return new QyNativeAdLoader(context);
    }
}
