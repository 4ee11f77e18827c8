/*
 * Abstract contract for an ad inside the aggregation layer, covering bidding results (win, loss
 * and their inner variants), price, validity, configuration, extra info and teardown. T is the
 * internal ad type and B the public wrapper; DirichletAd implements much of it.
 */
package com.tapsdk.tapad.group.ads;

import com.tapsdk.tapad.BaseAd;
import com.tapsdk.tapad.group.AdType;
import com.tapsdk.tapad.group.config.AdCodeBitConfig;

import java.util.Map;

/**
 * @param <T> 内部广告类型, 比如 {@link DirichletBannerInnerAd}
 * @param <B> SDK对外暴露的广告类型, 比如 {@link DirichletBannerAd}
 */
public abstract class AdBean<T extends DirichletAd<T, B>, B extends BaseAd<T, B>> {
	public abstract void recordId();

	public abstract IDirichletAdListener<T, B> getListener();

	/**
	 * DirichletAd reads this through a wrapper that caches the result and turns exceptions into 0.
	 */
	protected abstract long getRtbPrice();

	public abstract void win(long secondPrice);

	public abstract void loss(long winnerPrice, String lossReason, String winnerMediaId);

	public abstract void innerWin(long biddingPrice, long groupBiddingPrice, String reason);

	public abstract void innerLoss(long winnerPrice, String lossReason, String winnerMediaId);

	public abstract void destroy();

	public abstract boolean isValid();

	public abstract AdCodeBitConfig getConfig();

	protected abstract Map<String, Object> getMediaExtraInfo();

	public abstract Map<String, Object> getDirichletExtraInfo();

	public abstract AdType getAdType();
}
