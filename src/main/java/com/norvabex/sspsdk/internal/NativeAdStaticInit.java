package com.norvabex.sspsdk.internal;

/**
 * Created once when BaseNativeAd is first loaded; holds nothing.
 */
public final class NativeAdStaticInit {
}
