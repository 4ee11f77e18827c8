/*
 * Implements the ad-loading entry points: the plain load calls forward to the AdGlobalState
 * singleton with the context held weakly, while the auto-show calls add caching and event reports
 * on top. Rewarded videos are cached per space id in FIFO deques owned by this object; preLoad,
 * RewardVideoAutoLoadListener and cacheRewardVideoAd fill them, and tryShowCachedRewardVideo
 * drains them. The synchronized instance methods and cacheRewardVideoAd all lock this object, so
 * every access to the deque map shown here happens under that monitor. Banner and splash
 * auto-shows instead lock the AdPoolManager, whose banner queues, version counter and current
 * splash ad they change.
 */
package com.tapsdk.tapad.group;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tapsdk.tapad.AdGlobalState;
import com.tapsdk.tapad.AdSdkManager;
import com.tapsdk.tapad.group.ads.DirichletBannerAd;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoAd;
import com.tapsdk.tapad.group.ads.DirichletSplashAd;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DirichletAdNativeImpl implements DirichletAdNative {
	public final AdPoolManager adCoordinator;
	/**
	 * Space ids for which showRewardVideoAutoAd has already reported; the first call per id adds
	 * is_first to the report, and later calls leave it out.
	 */
	public final HashSet shownSpaceIds = new HashSet<>();

	/**
	 * Held weakly so this object does not keep the context alive; each load passes whatever get()
	 * returns at that moment.
	 */
	public final WeakReference<Context> contextRef;
	/**
	 * Per-space rewarded-video cache: cacheRewardVideoAd appends to the tail and
	 * tryShowCachedRewardVideo polls from the head, so the oldest ad is offered first.
	 */
	public final HashMap<Long, Deque<DirichletRewardVideoAd>> rewardVideoQueues = new HashMap<>();

	public DirichletAdNativeImpl(Context context) {
		this.contextRef = new WeakReference<>(context);
		this.adCoordinator = new AdPoolManager(this);
	}

	@Override
	public void loadBannerAd(DirichletAdRequest request, BannerAdListener listener) {
		AdGlobalState.getInstance().loadBannerAd(contextRef.get(), request, listener);
	}

	@Override
	public void loadExpressFeedAd(DirichletAdRequest request, NativeExpressAdListener listener) {
		AdGlobalState.getInstance().loadExpressFeedAd(contextRef.get(), request, listener);
	}

	@Override
	public void loadInterstitialAd(DirichletAdRequest request, InterstitialAdListener listener) {
		AdGlobalState.getInstance().loadInterstitialAd(contextRef.get(), request, listener);
	}

	@Override
	public void loadNativeFeedAd(DirichletAdRequest request, NativeFeedAdListener listener) {
		AdGlobalState.getInstance().loadNativeFeedAd(contextRef.get(), request, listener);
	}

	@Override
	public void loadRewardVideoAd(DirichletAdRequest request, RewardVideoAdListener listener) {
		AdGlobalState.getInstance().loadRewardVideoAd(contextRef.get(), request, listener);
	}

	@Override
	public void loadSplashAd(DirichletAdRequest request, SplashAdListener listener) {
		AdGlobalState.getInstance().loadSplashAd(contextRef.get(), request, listener);
	}

	@Override
	public synchronized void preLoad(final DirichletAdRequest request, int adType) {
		// Only type 3 (rewarded video) is preloaded; any other value does nothing.
		if (adType == 3) {
			HashMap<String, Object> preLoadMap = new HashMap<>();
			preLoadMap.put("ad_space_id", request.spaceId);
			preLoadMap.put("ad_space_type", AdType.RewardedAd);
			AdSdkManager.getInstance().report(95, preLoadMap);
			// A loaded ad goes into the per-space cache for a later showRewardVideoAutoAd; load
			// errors are dropped with no callback.
			this.loadRewardVideoAd(request, new RewardVideoAdListener() {
				@Override
				public void onError(int code, String message) {
					;
				}

				@Override
				public void onRewardVideoAdLoad(DirichletRewardVideoAd ad) {
					DirichletAdNativeImpl.cacheRewardVideoAd(DirichletAdNativeImpl.this, request, ad);
				}
			});
		}
	}

	@Override
	public void showBannerAutoAd(final DirichletAdRequest request, final ViewGroup viewContainer, final BannerAutoAdListener listener) {
		AdPoolManager coordinator = adCoordinator;
		Context context = contextRef.get();
		synchronized (coordinator) {
			// With a collected context nothing is shown, loaded or reported, and the listener gets
			// no callback.
			if (context != null) {
				coordinator.reportSpaceLoad(request, AdType.Banner);
				// Each space gets a bounded queue holding up to 10 banners the first time it is
				// auto-shown.
				if (!coordinator.bannerQueues.containsKey(request.spaceId)) {
					coordinator.bannerQueues.put(request.spaceId, new ArrayBlockingQueue<>(10));
				}
				FrameLayout layout = new FrameLayout(context);
				AdPoolManager.AutoBannerController holder = coordinator.new AutoBannerController(request, layout, listener);
				holder.watchContainer();
				// The container is emptied and given a full-size FrameLayout that the controller
				// fills, so any older banner views are removed.
				viewContainer.removeAllViews();
				viewContainer.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				// An AtomicBoolean so the same flag object can be handed to
				// BannerAutoLoadListener, carrying whether the cached banner was shown.
				AtomicBoolean shown = new AtomicBoolean(false);
				DirichletBannerAd cachedAd = coordinator.pollBanner(request);
				if (cachedAd != null && holder.showBanner(cachedAd)) {
					shown.set(true);
				}
				// A fresh banner is always requested; when no cached banner could be shown, a
				// second request is issued whose result goes to the cache listener.
				coordinator.adNative.loadBannerAd(request, new BannerAutoLoadListener(coordinator, shown, holder, request, listener));
				if (!shown.get()) {
					coordinator.adNative.loadBannerAd(request, new BannerCacheLoadListener(coordinator, request, holder));
				}
			}
		}
	}

	@Override
	public void showInterstitialAutoAd(DirichletAdRequest request, Activity activity, DirichletAdNative.InterstitialAutoAdListener listener) {
		adCoordinator.showAutoInterstitial(request, activity, listener);
	}

	@Override
	public synchronized void showRewardVideoAutoAd(DirichletAdRequest request, Activity activity, DirichletAdNative.RewardVideoAutoAdListener listener) {
		HashMap<String, Object> autoAdMap = new HashMap<>();
		autoAdMap.put("ad_space_type", AdType.RewardedAd.getName());
		autoAdMap.put("ad_space_id", request.spaceId);
		if (!this.shownSpaceIds.contains(request.spaceId)) {
			this.shownSpaceIds.add(request.spaceId);
			autoAdMap.put("is_first", Boolean.TRUE);
		}
		AdSdkManager.getInstance().report(79, autoAdMap);
		// 有缓存时只在后台补充加载，否则加载完成后立即展示
		if (this.tryShowCachedRewardVideo(request, activity, listener)) {
			// Flags false, false: the new ad is only cached and the listener hears nothing about
			// this load.
			this.showRewardVideoInternal(request, activity, listener, false, false);
		} else {
			// Flags true, true: the listener gets an error on failure, and a successful show
			// triggers one more background load to refill the cache.
			this.showRewardVideoInternal(request, activity, listener, true, true);
		}
	}

	@Override
	public void showSplashAutoAd(DirichletAdRequest request, ViewGroup viewContainer, DirichletAdNative.SplashAutoAdListener listener) {
		AdPoolManager coordinator = adCoordinator;
		synchronized (coordinator) {
			// A null container fails at once with 104003 when a listener exists; nothing is
			// destroyed or loaded.
			if (viewContainer == null) {
				if (listener != null) {
					listener.onError(104003, "容器视图为空");
				}
			} else {
				// Each call takes a new sequence number under the coordinator lock and hands it to
				// the callback, so every load is tagged with the value current when it started.
				int requestSeq = ++coordinator.version;
				// Any splash ad kept from an earlier call is cleared and destroyed before the
				// container is emptied; a failure while destroying is ignored.
				DirichletSplashAd previousAd = coordinator.splashAd;
				coordinator.splashAd = null;
				if (previousAd != null) {
					try {
						previousAd.destroy();
					} catch (Exception e) {
						//ignore
					}
				}
				viewContainer.removeAllViews();
				coordinator.reportSpaceLoad(request, AdType.SplashAd);
				coordinator.adNative.loadSplashAd(request, new SplashLoadCallback(coordinator, requestSeq, listener, viewContainer));
			}
		}
	}

	/**
	 * waitForResult decides whether the listener hears about this load at all; showOnLoad decides
	 * whether a successful show starts one more background load.
	 */
	public synchronized void showRewardVideoInternal(
			final DirichletAdRequest request,
			final Activity activity,
			final DirichletAdNative.RewardVideoAutoAdListener listener,
			final boolean waitForResult,
			final boolean showOnLoad
	) {
		AdGlobalState.getInstance().loadRewardVideoAd(this.contextRef.get(), request, new RewardVideoAutoLoadListener(activity, listener, this, request, waitForResult, showOnLoad));
	}

	/**
	 * Returns true only when a valid cached ad was found and shown with the listener attached;
	 * invalid ads met on the way are removed and reported as event 80, and null entries are
	 * skipped. For example, a deque [expired, valid, valid] loses the expired ad, shows the first
	 * valid one and keeps the last.
	 */
	public synchronized boolean tryShowCachedRewardVideo(final DirichletAdRequest request, final Activity activity, final DirichletAdNative.RewardVideoAutoAdListener listener) {
		Deque<DirichletRewardVideoAd> validAdDeque = new ArrayDeque<>();
		if (this.rewardVideoQueues.containsKey(request.spaceId)) {
			validAdDeque = this.rewardVideoQueues.get(request.spaceId);
		}

		// Null only when the map holds a null for this id; an absent id gives an empty deque, so
		// the loop is skipped and false is returned.
		if (validAdDeque == null) {
			return false;
		} else {
			while (!validAdDeque.isEmpty()) {
				DirichletRewardVideoAd ad = validAdDeque.poll();
				if (ad != null) {
					if (ad.isValid()) {
						ad.setRewardAdInteractionListener(listener);
						ad.showRewardVideoAd(activity);
						return true;
					}

					// The track id falls back to an empty string when extra info is missing, lacks
					// the key or maps it to null.
					Object trackId = "";
					Map<String, Object> innerExtraInfoValue = ad.getDirichletExtraInfo();
					if (innerExtraInfoValue != null && innerExtraInfoValue.containsKey("track_id")) {
						trackId = innerExtraInfoValue.get("track_id");
					}
					HashMap<String, Object> lossMap = new HashMap<String, Object>();
					lossMap.put("ad_space_type", AdType.RewardedAd.getName());
					lossMap.put("ad_space_id", request.spaceId);
					lossMap.put("ad_track_id", trackId == null ? "" : trackId);
					AdSdkManager.getInstance().report(80, lossMap);
				}
			}
			return false;
		}
	}

	/**
	 * Static, but locks the same instance monitor as the synchronized methods, so appends cannot
	 * interleave with tryShowCachedRewardVideo polling. The deque is created on first use for a
	 * space id.
	 */
	public static void cacheRewardVideoAd(DirichletAdNativeImpl impl, DirichletAdRequest request, DirichletRewardVideoAd ad) {
		Deque<DirichletRewardVideoAd> deque;
		synchronized (impl) {
			if (!impl.rewardVideoQueues.containsKey(request.spaceId)) {
				deque = new ArrayDeque<>();
				impl.rewardVideoQueues.put(request.spaceId, deque);
			} else {
				deque = impl.rewardVideoQueues.get(request.spaceId);
			}

			deque.add(ad);
		}
	}

}
