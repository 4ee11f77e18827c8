package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.QyAdSlot;

/**
 * 请求过程
 */
public final class MixerAdRequest {
	// 重试请求的次数
	public int retryCount = 0;
	// 结果回调
	public AdResponseListener listener;

	// 请求Id
	public String requestId;
	// token
	public String token;
	// 广告槽信息
	public QyAdSlot adSlot;
	// 广告类型
	public int adType;
	// 尺寸
	public int[] sizes;
  /**
   * Starts false, like retryCount starting at 0.
   */
  public boolean isPreload = false;
}
