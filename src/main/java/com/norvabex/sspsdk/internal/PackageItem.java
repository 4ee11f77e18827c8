/*
 * Record of an installed app. The package name and install timestamp are fixed at construction.
 * The other fields are mutable and may stay null.
 */
package com.norvabex.sspsdk.internal;

public final class PackageItem {
    /**
     * 应用包名
     */
    public final String packageName;
    /**
     * 应用名
     */
    public String appName;
    /**
     * 安装时间
     */
    public final String insTimeStamp;
    /**
     * 更新时间
     */
    public String upTimeStamp;
    /**
     * 唯一时间戳
     */
    public String uniTimeStamp;
    /**
     * 应用版本
     */
    public String appVersion;
    /**
     * 唯一账号
     */
    public String uniAcc;

    /**
     * @param packageName  包名
     * @param insTimeStamp 安装时间
     */
    public PackageItem(String packageName, String insTimeStamp) {
        // This constructor leaves appName, upTimeStamp, uniTimeStamp, appVersion and uniAcc null.
        this.packageName = packageName;
        this.insTimeStamp = insTimeStamp;
    }

    /**
     * 包初始化配置
     *
     * @param packageName  包名
     * @param appName      应用名
     * @param insTimeStamp 安装时间
     * @param upTimeStamp  更新时间
     * @param appVersion   应用版本
     */
    public PackageItem(String packageName,
                       String appName,
                       String insTimeStamp,
                       String upTimeStamp,
                       String appVersion) {
        // Neither constructor sets uniTimeStamp or uniAcc; they are filled only by direct
        // assignment.
        this.packageName = packageName;
        this.appName = appName;
        this.insTimeStamp = insTimeStamp;
        this.upTimeStamp = upTimeStamp;
        this.appVersion = appVersion;
    }

    @Override
    public String toString() {
        // A null field prints inside quotes as the text null, for example appName='null'.
        return "PackageItem{" +
            "packageName=\'" + packageName + '\'' +
            ", appName=\'" + appName + '\'' +
            ", insTimeStamp=\'" + insTimeStamp + '\'' +
            ", upTimeStamp=\'" + upTimeStamp + '\'' +
            ", uniTimeStamp=\'" + uniTimeStamp + '\'' +
            ", appVersion=\'" + appVersion + '\'' +
            ", uniAcc=\'" + uniAcc + '\'' +
            '}';
    }
}
