/*
 * Turns the result of a banner ad request into calls on the wrapped banner listener. A failure is
 * passed straight on. A success uses only the first ad: a union ad is loaded through the platform
 * client from QiClientFactory, with a NativeAdLoadListener holding this callback, the ad and the
 * request start time, and any other ad is built locally as a BannerAd. Errors reported here are 5
 * for no ads, 4 when no banner view was created and 2 for an exception.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.unionsdk.QiClientFactory;
import com.norvabex.unionsdk.QiSlot;

import java.util.ArrayList;

public final class BannerLoadCallback implements AdResponseListener {
	public final BannerAdListenerWrapper listener;
	// 上下文
	public final Context context;
	public final QyAdSlot slot;

	public BannerLoadCallback(BannerAdListenerWrapper listener, Context context, QyAdSlot slot) {
		this.listener = listener;
		this.context = context;
		this.slot = slot;
	}

	@Override
	public final void onFailure(AdSlotInfo result, int code, String message) {
		// Exceptions thrown by the listener are logged and kept from the code that delivered the
		// failure.
		try {
			listener.onError(code, message);
		} catch (Throwable e) {
			Logger.error("ssp_Banner", "onError: ", e);
		}
	}

	@Override
	public final void onSuccess(AdSlotInfo result) {
		// A null result, or an exception from the listener's own onBannerAdLoad, ends in the catch
		// below and is reported as error 2.
		try {
			ArrayList<AdData> adDataList = result.ads;
			if (adDataList == null || adDataList.isEmpty()) {
				listener.onError(5, "has empty ad.");
				return;
			}

			AdData adData = adDataList.get(0);
			if (adData.isUnion()) {
				final long requestTime = System.currentTimeMillis();
				// Exactly one ad is requested, and its ad type comes from UnionConfig using the
				// slot's code id together with the union code id.
				QiClientFactory.getQiClient(adData.unionPlatform, context)
						.loadAd(
						new QiSlot.Builder()
								.codeId(adData.unionCodeId)
								.count(1)
								.adType(UnionConfig.getInstance().getAdTypeByCodeId(slot.getCodeId(), adData.unionCodeId))
								.token(adData.token())
								.build(),
						new NativeAdLoadListener(this, adData, requestTime));
			} else {
				BannerAd ad = new BannerAd(context, slot, adData);
				if (ad.bannerView != null) {
					this.listener.onBannerAdLoad(ad);
				} else {
					this.listener.onError(4, "create ad view error.");
				}
			}
		} catch (Exception e) {
			Logger.error("ssp_Banner", "getBannerAd onSuccess: ", e);
			listener.onError(2, e.getMessage());
		}
	}
}
