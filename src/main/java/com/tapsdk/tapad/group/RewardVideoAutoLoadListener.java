/*
 * Receives the result of a rewarded-video load started by
 * DirichletAdNativeImpl.showRewardVideoInternal; each loaded ad is cached first, and only when
 * waitForResult is set does it then show from the cache or report an error to the auto-ad
 * listener.
 */
package com.tapsdk.tapad.group;

import android.app.Activity;

import com.tapsdk.tapad.group.ads.DirichletRewardVideoAd;
import com.tapsdk.tapad.group.utils.DirichletADLogger;

public final class RewardVideoAutoLoadListener implements DirichletAdNative.RewardVideoAdListener {

	public final Activity activity;
	public final boolean showOnLoad;
	public final DirichletAdNative.RewardVideoAutoAdListener listener;
	public final DirichletAdNativeImpl owner;
	public final DirichletAdRequest request;
	public final boolean waitForResult;

	public RewardVideoAutoLoadListener(Activity activity, DirichletAdNative.RewardVideoAutoAdListener listener, DirichletAdNativeImpl owner, DirichletAdRequest request, boolean waitForResult, boolean showOnLoad) {
		this.owner = owner;
		this.request = request;
		this.waitForResult = waitForResult;
		this.activity = activity;
		this.listener = listener;
		this.showOnLoad = showOnLoad;
	}

	@Override
	public void onError(int code, String message) {
		DirichletADLogger.i("此次聚合激励广告加载无填充，原因：" + code + "," + message);
		if (waitForResult) {
			listener.onError(200003, "无填充");
		}
	}

	@Override
	public void onRewardVideoAdLoad(DirichletRewardVideoAd ad) {
		// Showing goes through the cache, so when older valid ads are queued the oldest is shown,
		// not necessarily this one; 200004 means no valid ad remained.
		DirichletAdNativeImpl.cacheRewardVideoAd(owner, request, ad);
		if (!waitForResult) {
			return;
		}
		if (owner.tryShowCachedRewardVideo(request, activity, listener)) {
			if (showOnLoad) {
				owner.showRewardVideoInternal(request, activity, listener, false, false);
			}
		} else {
			listener.onError(200004, "广告已失效");
		}
	}
}
