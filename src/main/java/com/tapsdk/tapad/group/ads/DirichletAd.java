/*
 * Base of the internal ads: holds the request, configuration, track and request ids and prices,
 * and forwards bidding outcomes and teardown to its IDirichletAdListener. Prices come from the
 * config or, for RTB, from getRtbPrice once; the rebated bid price is derived from that. Ads
 * register in a static weak map by track id through recordId so searchForTrackId can find them,
 * and destroy removes them. Media extra info is fetched once and reused by the extra-info, JSON
 * and track-id getters, while toMap is restricted to callers in the SDK's own package.
 */
package com.tapsdk.tapad.group.ads;

import com.tapsdk.tapad.AdGlobalState;
import com.tapsdk.tapad.BaseAd;
import com.tapsdk.tapad.BidType;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.config.AdCodeBitConfig;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import org.json.JSONObject;

public abstract class DirichletAd<T extends DirichletAd<T, B>, B extends BaseAd<T, B>> extends AdBean<T, B> {

	// 广告回传的出价
	public static String ADN_PRICE = "adn_price";

	// 广告回传的原始 id
	public static String ADN_TRACK_ID = "adn_track_id";

	// 广告回传的扩展信息
	public static String ADN_EXTRA_INFO = "adn_extra_info";

	private static final String TAPAD_PACKAGE_PREFIX = "com.tapsdk.tapad";
	/**
	 * -1 marks not yet fetched; getCachedRtbPrice fills it once under this object's lock.
	 */
	private volatile long cachedRtbPrice = -1L;
	DirichletAdRequest adSlot;
	AdCodeBitConfig config;
	/**
	 * Static registry from track id to ad; each entry holds the ad through a WeakReference, so
	 * being registered does not keep an ad alive.
	 */
	private final static WeakHashMap<String, WeakReference<DirichletAd<?,?>>> map = new WeakHashMap<>();
	long fillTime;
	/**
	 * -1 is the unset value here, as for bidPrice and secondPrice.
	 */
	long winPrice = -1L;
	private volatile Map<String, Object> extraInfo;
	private final IDirichletAdListener<T, B> listener;
	boolean isWin = false;
	long bidPrice = -1L;
	String requestId;

    long secondPrice = -1L;
    String trackId;
    int requestOffset;
    int winOffset;
    /**
     * Weak link to the public wrapper, set by setOuterAd, so the inner ad does not keep its
     * wrapper alive; empty until then.
     */
    WeakReference<B> outerAd = new WeakReference<>(null);

	long requestTime;
	long startRequestTime;
	/**
	 * RTB ads use the network's reported price, fetched once; other bid types use the fixed price
	 * in the config.
	 */
	public long getPrice() {
		if (config.biddingType == BidType.RTB){
			return getCachedRtbPrice();
		}
		return config.price;
	}

	public long getBidPrice() {
		if (bidPrice == -1L) {
			long price  = getPrice();
			// Rebate is a percentage taken off the price, with integer division truncating: price
			// 999 and rebate 15 give 85 * 999 / 100 = 849. The result is cached after the first
			// call, so later config changes do not affect it.
			bidPrice = (100L - config.rebate) * price / 100L;
		}
		return bidPrice;
	}

	@Override
	public Map<String, Object> getDirichletExtraInfo() {
		Map<String, Object> rst = new HashMap<>();
		rst.put("track_id", trackId);
		// Price is included only when priceEnabled is set. Unlike toMap, it is the rebated value.
		if (LuaBidScripts.priceEnabled) {
			rst.put("price", getBidPrice());
		}
		return rst;
	}

	/**
	 * On any exception the partly built object is returned, so the result may hold only
	 * media_global_settings; an adn_extra_info key mapped to null makes requireNonNull throw and
	 * leaves that key out.
	 */
	public String getExtraInfo() {
		JSONObject extraInfo = new JSONObject();
		try {
			JSONObject mediaGlobalSettings;
			AdGlobalState adGlobalState = AdGlobalState.getInstance();
			synchronized (adGlobalState) {
				mediaGlobalSettings = adGlobalState.mediaGlobalSettings.toJson();
			}
			extraInfo.put("media_global_settings", mediaGlobalSettings);
			Map<String, Object> innerExtraInfoValue = getSafeMediaExtraInfo();
			if (innerExtraInfoValue != null && innerExtraInfoValue.containsKey(ADN_EXTRA_INFO)) {
				extraInfo.put(ADN_EXTRA_INFO, Objects.requireNonNull(innerExtraInfoValue.get(ADN_EXTRA_INFO)).toString());
			}
		} catch (Exception e) {
			//ignore
		}
		return extraInfo.toString();
	}

	/**
	 * Same content as getExtraInfo, returned as the JSONObject rather than its string.
	 */
	public JSONObject getExtraInfoJSON() {
		JSONObject extraInfo = new JSONObject();
		try {
			JSONObject mediaGlobalSettings;
			AdGlobalState adGlobalState = AdGlobalState.getInstance();
			synchronized (adGlobalState) {
				mediaGlobalSettings = adGlobalState.mediaGlobalSettings.toJson();
			}
			extraInfo.put("media_global_settings", mediaGlobalSettings);
			Map<String, Object> innerExtraInfoValue = getSafeMediaExtraInfo();
			if (innerExtraInfoValue != null && innerExtraInfoValue.containsKey(ADN_EXTRA_INFO)) {
				extraInfo.put(ADN_EXTRA_INFO, Objects.requireNonNull(innerExtraInfoValue.get(ADN_EXTRA_INFO)).toString());
			}
		} catch (Exception e) {
			//ignore
		}
		return extraInfo;
	}

	public Map<String, Object> toMap() {
		try {
			// Callers outside com.tapsdk.tapad get an empty map instead of an exception.
			enforceTapadCaller("DirichletAd.toMap");
		} catch (Exception e) {
			return Collections.emptyMap();
		}
		HashMap<String, Object> rst = new HashMap<>();
		rst.put("request_id", requestId);
		rst.put("media_id", AdGlobalState.getInstance().mediaId);
		// Missing space or media config falls back to 0 or an empty string, so these keys are
		// still present.
		rst.put("space_id", config != null && config.getSpaceConfig() != null ? config.getSpaceConfig().spaceId : 0L);
		rst.put("network_media_id", config != null && config.mediaConfig != null ? config.mediaConfig.getMediaId() : "");
		rst.put("network_space_id", config != null ? config.getNetworkSpaceId() : "");
		rst.put("offset", requestOffset);
		rst.put("track_id", trackId);
		rst.put("origin_track_id", getAdnTrackId());
		rst.put("app_info", new HashMap<>());
		// This is the raw price before rebate, unlike getBidPrice.
		rst.put("price", getPrice());

		rst.put("rebate", config != null ? config.rebate : 0L);
		rst.put("material", new HashMap<>());
		return rst;
	}

	public DirichletAd(IDirichletAdListener<T, B> listener) {
		this.listener = listener;
	}

	/**
	 * Walks the stack from the top, skipping Thread, DirichletAd and platform frames (java,
	 * android, javax, kotlin, dalvik, sun); the first other frame decides, passing only if its
	 * class is under com.tapsdk.tapad and throwing SecurityException otherwise or when no such
	 * frame exists. So a direct call from app code fails even if a tapad class sits further down.
	 */
	private static void enforceTapadCaller(String eventName) {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		for (StackTraceElement frame : stack) {
			String className = frame.getClassName();
			if (className.equals(Thread.class.getName())) {
				continue;
			}
			if (className.equals(DirichletAd.class.getName())) {
				continue;
			}
			if (className.startsWith("java.") || className.startsWith("android.") || className.startsWith("javax.") || className.startsWith("kotlin.") || className.startsWith("dalvik.") || className.startsWith("sun.")) {
				continue;
			}
			if (className.startsWith(TAPAD_PACKAGE_PREFIX)) {
				return;
			}
			throw new SecurityException(eventName + " can only be called from package " + TAPAD_PACKAGE_PREFIX);
		}
		throw new SecurityException(eventName + " can only be called from package " + TAPAD_PACKAGE_PREFIX);
	}

	private long getCachedRtbPrice() {
		// Double-checked: the volatile field lets the unlocked read skip the lock once a price is
		// stored.
		if (cachedRtbPrice == -1L) {
			synchronized (this) {
				if (cachedRtbPrice == -1L) {
					cachedRtbPrice = safeGetRtbPrice();
				}
			}
		}
		return cachedRtbPrice;
	}

	private long safeGetRtbPrice() {
		try {
			return getRtbPrice();
		} catch (Exception e) {
			// A failing price lookup counts as 0 and is cached like any other price.
			return 0L;
		}
	}

	/**
	 * Returns null for an unknown track id or for an ad already collected.
	 */
	public static DirichletAd<?, ?> searchForTrackId(String trackId) {
		if (!map.containsKey(trackId)){
			return null;
		}
		return Objects.requireNonNull(map.get(trackId)).get();
	}

	@Override
	public void recordId() {
		// Keyed by the current trackId, so setTrackId must come first; a later ad with the same id
		// replaces this entry.
		map.put(trackId, new WeakReference<>(this));
	}

	@Override
	public IDirichletAdListener<T, B> getListener() {
		return listener;
	}

	@Override
	public void loss(long winnerPrice, String lossReason, String winnerMediaId){
		try {
			// Listener failures are swallowed so they do not propagate to the bidding caller.
			getListener().mediaLoss(this, winnerPrice, lossReason, winnerMediaId);
		} catch (Exception ignore) {
			//ignore
		}
	}

	@Override
	public void win(long secondPrice){
		try {
			getListener().mediaWin(this, secondPrice);
		}catch (Exception ignore) {
			//ignore
		}
	}

	@Override
	public void destroy() {
		// Unregisters from the track-id map before notifying the listener.
		map.remove(trackId);
		try {
			getListener().onDestroy(this);
		} catch (Exception ignore) {
			//ignore
		}
	}

	public DirichletAdRequest getAdSlot() {
		return adSlot;
	}

	@Override
	public AdCodeBitConfig getConfig() {
		return config;
	}

	public String getAdnTrackId() {
		Map<String, Object> innerExtraInfoValue = getSafeMediaExtraInfo();
		if (innerExtraInfoValue != null && innerExtraInfoValue.containsKey(ADN_TRACK_ID)) {
			// Empty string when the extra info lacks adn_track_id.
			return Objects.requireNonNull(innerExtraInfoValue.get(ADN_TRACK_ID)).toString();
		}
		return "";
	}

	public long getWinPrice(){
		return winPrice;
	}

	public String getRequestId() {
		return requestId;
	}

	/**
	 * SafeMediaExtraInfo 用于防护 getMediaExtraInfo 抛出的异常
	 * @return 与getMediaExtraInfo类似，在出现异常时返回空Map
	 */
	public Map<String, Object> getSafeMediaExtraInfo() {
		// Computed once under this object's lock; an exception stores an empty map instead, so
		// later calls do not retry.
		if (extraInfo == null) {
			synchronized (this) {
				if (extraInfo == null) {
					try {
						extraInfo = getMediaExtraInfo();
					} catch (Exception e) {
						extraInfo = Collections.emptyMap();
					}
				}
			}
		}
		return extraInfo;
	}

	public long getSecondPrice() {
		return secondPrice;
	}

	public String getTrackId() {
		return trackId;
	}

	public boolean isWin(){
		return isWin;
	}

	public void setAdSlot(DirichletAdRequest adSlot) {
		this.adSlot = adSlot;
	}

	public void setConfig(AdCodeBitConfig config) {
		this.config = config;
	}

	public void setFillTime(long fillTime) {
		this.fillTime = fillTime;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public void setRequestOffset(int requestOffset) {
		this.requestOffset = requestOffset;
	}

    public void setOuterAd(B outerAd) {
        this.outerAd = new WeakReference<>(outerAd);
    }

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	public void setWinOffset(int winOffset) {
		this.winOffset = winOffset;
	}

	public void setStartRequestTime(long startRequestTime) {
		this.startRequestTime = startRequestTime;
	}
}
