package com.tapsdk.tapad.group;

import android.content.Context;

import com.tapsdk.tapad.group.config.MediaConfig;

/**
 * 第三方广告网络统一管理接口类。
 */
public interface IAdNetworkManager extends IAdNetwork {

    /**
     * 第三方广告网络初始化方法。
     * 初始化时传入的是聚合的 Media 级别配置。
     */
    void init(Context context, MediaConfig mediaConfig, IAdIpc.IInitListener initListener);
}
