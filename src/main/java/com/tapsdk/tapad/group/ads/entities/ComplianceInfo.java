package com.tapsdk.tapad.group.ads.entities;

/**
 * 合规信息
 */
public interface ComplianceInfo {

    /**
     * 获取广告标识
     *
     * @return String
     */
    String getAdLogIconUrl();

    /**
     * 获取应用名称
     *
     * @return String
     */
    String getAppName();

    /**
     * 获取版本号
     *
     * @return String
     */
    String getAppVersion();

    /**
     * 获取开发者名称
     *
     * @return String
     */
    String getDeveloperName();

    /**
     * 获取应用功能链接
     *
     * @return String
     */
    String getFunctionDescUrl();

    /**
     * 获取权限列表链接
     *
     * @return String
     */
    String getPermissionUrl();

    /**
     * 获取隐私协议链接
     *
     * @return String
     */
    String getPrivacyUrl();
}
