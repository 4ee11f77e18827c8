/*
 * A mutable carrier of public fields passed along when an ad is drawn, with no behaviour beyond
 * its constructors, one of which sets id. errorCode, flags, type and state start at 0 and message
 * starts empty. extra is a CardItemHolder fixed per instance, though its contents can change.
 */
package com.norvabex.sspsdk.internal;

import java.util.ArrayList;

/**
 * 透传绘制广告时的参数
 */
public final class AdParams {
    /**
     * 视频时长
     */
    public int duration;
    public int errorCode = 0;
    /** 返回的异常信息 */
    public String message = "";
    public int flags = 0;
    public int type = 0;
    public int adType;
    public int status;

    public long createTime;
    /*
     * 额外的配置
     */
    public final CardItemHolder extra = new CardItemHolder();

    /**
     * Both lists are raw ArrayLists, so their element types are not checked.
     */
    public ArrayList urlList;
    public ArrayList trackingList;
    public int version;
    public int state = 0;

    public int id;

    public String title, subtitle, url;
    public String label, content, packageName;
    /** 宽高 */
    public int width, height;
    public int position;
    /** 重试次数 */
    public int retryCount;

    public AdParams() {
    }

    public AdParams(int adId) {
        id = adId;
    }
}
