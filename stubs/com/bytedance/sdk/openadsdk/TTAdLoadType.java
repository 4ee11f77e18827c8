// Stand-in of the CSJ ad network SDK (an outside ad service): whether a load is for now or for the cache.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD, PRELOAD
}
