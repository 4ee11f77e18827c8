package com.norvabex.sspsdk.internal;

/**
 * 返回结果
 */
public interface ResultCallback {
	/**
	 * 视图事件回调
	 *
	 * @param viewResult 回调信息
	 */
	void onResult(ViewResult viewResult);
}
