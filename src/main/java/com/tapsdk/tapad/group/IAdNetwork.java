/*
 * Lets an ad network implementation report which AdNetworkType it belongs to.
 */
package com.tapsdk.tapad.group;

public interface IAdNetwork {

    /* 获取广告网络类型。 */
    AdNetworkType getAdNetworkType();
}
