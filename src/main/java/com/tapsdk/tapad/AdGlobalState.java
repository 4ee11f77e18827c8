package com.tapsdk.tapad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.AdType;
import com.tapsdk.tapad.group.CommonListener;
import com.tapsdk.tapad.group.DirichletAdConfig;
import com.tapsdk.tapad.group.DirichletAdNative;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.AdAuction;
import com.tapsdk.tapad.group.ads.DirichletAd;
import com.tapsdk.tapad.group.ads.DirichletBannerAd;
import com.tapsdk.tapad.group.ads.DirichletBannerInnerAd;
import com.tapsdk.tapad.group.ads.DirichletExpressFeedAd;
import com.tapsdk.tapad.group.ads.DirichletExpressFeedInnerAd;
import com.tapsdk.tapad.group.ads.DirichletInterstitialAd;
import com.tapsdk.tapad.group.ads.DirichletInterstitialInnerAd;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedAd;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedInnerAd;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoAd;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;
import com.tapsdk.tapad.group.ads.DirichletSplashAd;
import com.tapsdk.tapad.group.ads.DirichletSplashInnerAd;
import com.tapsdk.tapad.group.config.AdCodeBitConfig;
import com.tapsdk.tapad.group.config.AdNetworkInitializer;
import com.tapsdk.tapad.group.config.AdSpaceConfig;
import com.tapsdk.tapad.group.entities.DirichletSdk;
import com.tapsdk.tapad.group.model.AdLoadRunnable;
import com.tapsdk.tapad.group.utils.DirichletADLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide SDK state, and the load of every ad kind: for the request's space it takes the
 * cached space config (asking the server when it is absent), loads each ad code through its
 * network adapter's Tap&lt;Name&gt;&lt;Kind&gt;LoadRunnable within the space's concurrency and
 * timeouts, runs the auction over what was filled and hands the winner to the listener on the
 * main thread.
 */
public final class AdGlobalState {
    public static final int ERROR_NOT_INITIALIZED = 100001;
    public static final int ERROR_SPACE_CONFIG = 100002;
    public static final int ERROR_SPACE_DISABLED = 100003;
    public static final int ERROR_NO_FILL = 200003;

    private static final AdGlobalState INSTANCE = new AdGlobalState();

    public volatile long mediaId;
    public volatile DirichletAdConfig config;
    public volatile AdNetworkInitializer adNetworkInitializer;
    public final MediaGlobalSettings mediaGlobalSettings = new MediaGlobalSettings();
    public volatile DirichletSdk.GlobalConfig globalConfig;
    private final Map<AdNetworkType, String[]> thirdSdkVersions = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService loadExecutor = Executors.newCachedThreadPool();

    public static AdGlobalState getInstance() {
        return INSTANCE;
    }

    public MediaGlobalSettings getMediaGlobalSettings() {
        return mediaGlobalSettings;
    }

    public void setThirdSdkVersion(AdNetworkType type, String sdkVersion, String adapterVersion) {
        thirdSdkVersions.put(type, new String[]{sdkVersion, adapterVersion});
    }

    public String getSdkVersion(AdNetworkType type) {
        String[] versions = thirdSdkVersions.get(type);
        return versions == null ? "" : versions[0];
    }

    public String getAdapterVersion(AdNetworkType type) {
        String[] versions = thirdSdkVersions.get(type);
        return versions == null ? "" : versions[1];
    }

    /** What a load hands on: the auction's winners, or an error to the app's listener. */
    private abstract static class Delivery<T> implements CommonListener {
        private final CommonListener listener;

        Delivery(CommonListener listener) {
            this.listener = listener;
        }

        abstract void deliver(List<T> winners);

        @Override
        public void onError(int code, String message) {
            listener.onError(code, message);
        }
    }

    public void loadBannerAd(Context context, DirichletAdRequest request, final DirichletAdNative.BannerAdListener listener) {
        this.<DirichletBannerInnerAd>load(context, request, AdType.Banner, "BannerLoadRunnable", new Delivery<DirichletBannerInnerAd>(listener) {
            @Override
            void deliver(List<DirichletBannerInnerAd> winners) {
                listener.onBannerAdLoad(new DirichletBannerAd(winners.get(0)));
            }
        });
    }

    public void loadExpressFeedAd(Context context, DirichletAdRequest request, final DirichletAdNative.NativeExpressAdListener listener) {
        this.<DirichletExpressFeedInnerAd>load(context, request, AdType.ExpressFeedAd, "ExpressFeedAdLoadRunnable", new Delivery<DirichletExpressFeedInnerAd>(listener) {
            @Override
            void deliver(List<DirichletExpressFeedInnerAd> winners) {
                List<DirichletExpressFeedAd> ads = new ArrayList<>();
                for (DirichletExpressFeedInnerAd ad : winners) {
                    ads.add(new DirichletExpressFeedAd(ad));
                }
                listener.onExpressFeedAdLoad(ads);
            }
        });
    }

    public void loadInterstitialAd(Context context, DirichletAdRequest request, final DirichletAdNative.InterstitialAdListener listener) {
        this.<DirichletInterstitialInnerAd>load(context, request, AdType.InterstitialAd, "InterstitialAdLoadRunnable", new Delivery<DirichletInterstitialInnerAd>(listener) {
            @Override
            void deliver(List<DirichletInterstitialInnerAd> winners) {
                listener.onInterstitialAdLoad(new DirichletInterstitialAd(winners.get(0)));
            }
        });
    }

    public void loadNativeFeedAd(Context context, DirichletAdRequest request, final DirichletAdNative.NativeFeedAdListener listener) {
        this.<DirichletNativeFeedInnerAd>load(context, request, AdType.NativeFeedAd, "NativeFeedAdLoadRunnable", new Delivery<DirichletNativeFeedInnerAd>(listener) {
            @Override
            void deliver(List<DirichletNativeFeedInnerAd> winners) {
                List<DirichletNativeFeedAd> ads = new ArrayList<>();
                for (DirichletNativeFeedInnerAd ad : winners) {
                    ads.add(new DirichletNativeFeedAd(ad));
                }
                listener.onNativeFeedAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(Context context, DirichletAdRequest request, final DirichletAdNative.RewardVideoAdListener listener) {
        this.<DirichletRewardVideoInnerAd>load(context, request, AdType.RewardedAd, "RewardedAdLoadRunnable", new Delivery<DirichletRewardVideoInnerAd>(listener) {
            @Override
            void deliver(List<DirichletRewardVideoInnerAd> winners) {
                listener.onRewardVideoAdLoad(new DirichletRewardVideoAd(winners.get(0)));
            }
        });
    }

    public void loadSplashAd(Context context, DirichletAdRequest request, final DirichletAdNative.SplashAdListener listener) {
        this.<DirichletSplashInnerAd>load(context, request, AdType.SplashAd, "SplashAdLoadRunnable", new Delivery<DirichletSplashInnerAd>(listener) {
            @Override
            void deliver(List<DirichletSplashInnerAd> winners) {
                listener.onSplashAdLoad(new DirichletSplashAd(winners.get(0)));
            }
        });
    }

    private <T extends DirichletAd<T, ?>> void load(final Context context, final DirichletAdRequest request, final AdType type,
                                                    final String runnableSuffix, final Delivery<T> delivery) {
        final AdNetworkInitializer initializer = adNetworkInitializer;
        if (context == null || request == null || initializer == null || initializer.adConfig == null) {
            fail(delivery, ERROR_NOT_INITIALIZED, "SDK 未初始化");
            return;
        }
        final long spaceId = request.spaceId;
        if (initializer.adSpaceConfigs.containsKey(spaceId)) {
            loadExecutor.execute(() -> loadSpace(context, request, type, runnableSuffix, initializer, delivery));
            return;
        }
        initializer.requestSpaceConfig(Collections.singletonList(spaceId), 0L, new SpaceConfigCallbackWrapper.SpaceConfigCallback() {
            @Override
            public void onSuccess(DirichletSdk.SpaceConfigResponse response) {
                initializer.parseSpaceConfigResponse(response, 0L, type);
                if (!initializer.adSpaceConfigs.containsKey(spaceId)) {
                    fail(delivery, ERROR_SPACE_CONFIG, "广告位不存在: " + spaceId);
                    return;
                }
                loadExecutor.execute(() -> loadSpace(context, request, type, runnableSuffix, initializer, delivery));
            }

            @Override
            public void onFail(Exception error) {
                fail(delivery, ERROR_SPACE_CONFIG, "广告位配置获取失败: " + error.getMessage());
            }
        });
    }

    /**
     * Runs on a worker thread. Codes go by level, then by price (highest first), in batches of the
     * space's concurrent count; a batch waits for its slowest code's timeout at most, and the
     * whole load for the space's RTB timeout when any code bids in real time, else its waterfall
     * timeout. Once a batch has filled and no RTB code is left, the rest are not asked.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T extends DirichletAd<T, ?>> void loadSpace(Context context, DirichletAdRequest request, AdType type, String runnableSuffix,
                                                         AdNetworkInitializer initializer, Delivery<T> delivery) {
        AdSpaceConfig space = (AdSpaceConfig) initializer.adSpaceConfigs.get(request.spaceId);
        List<AdCodeBitConfig> all = (List<AdCodeBitConfig>) initializer.adSpaceAdLists.get(request.spaceId);
        if (space == null || all == null) {
            fail(delivery, ERROR_SPACE_CONFIG, "广告位不存在: " + request.spaceId);
            return;
        }
        List<AdCodeBitConfig> codes = orderedCodes(all);
        if (codes.isEmpty() || !codes.get(0).spaceEnabled) {
            fail(delivery, codes.isEmpty() ? ERROR_NO_FILL : ERROR_SPACE_DISABLED, codes.isEmpty() ? "无填充" : "广告位已关闭");
            return;
        }
        final BidRequest bidRequest = new BidRequest();
        final long start = bidRequest.requestTime;
        boolean anyRtb = false;
        for (AdCodeBitConfig code : codes) {
            anyRtb |= code.biddingType == BidType.RTB;
        }
        final long deadline = start + (anyRtb ? space.rtbTimeout : space.waterfallTimeout);
        final List<T> filled = Collections.synchronizedList(new ArrayList<T>());
        final String[] lastError = {null};
        final int[] lastCode = {ERROR_NO_FILL};
        int batchSize = Math.max(1, space.concurrentCount);
        for (int from = 0; from < codes.size() && System.currentTimeMillis() < deadline; from += batchSize) {
            List<AdCodeBitConfig> batch = codes.subList(from, Math.min(codes.size(), from + batchSize));
            final CountDownLatch answered = new CountDownLatch(batch.size());
            final AtomicBoolean open = new AtomicBoolean(true);
            long batchTimeout = 0L;
            for (int i = 0; i < batch.size(); i++) {
                final AdCodeBitConfig code = batch.get(i);
                final int offset = from + i;
                batchTimeout = Math.max(batchTimeout, code.timeout);
                IAdIpc.IAdLoadListener listener = new IAdIpc.IAdLoadListener() {
                    @Override
                    public void onLoadFail(int errorCode, String message) {
                        DirichletADLogger.i("广告加载失败 " + code + ": " + errorCode + ", " + message);
                        lastCode[0] = errorCode;
                        lastError[0] = message;
                        answered.countDown();
                    }

                    @Override
                    public void onLoadSuccess(List list) {
                        if (open.get() && list != null) {
                            for (Object o : list) {
                                T ad = (T) o;
                                ad.setConfig(code);
                                ad.setAdSlot(request);
                                ad.setRequestOffset(offset);
                                ad.setStartRequestTime(start);
                                ad.getListener().onFill((DirichletAd) ad, bidRequest);
                                filled.add(ad);
                            }
                        }
                        answered.countDown();
                    }
                };
                startRunnable(context, request, type, runnableSuffix, code, listener);
            }
            long wait = Math.min(batchTimeout, deadline - System.currentTimeMillis());
            try {
                answered.await(Math.max(0L, wait), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            open.set(false);
            boolean rtbLeft = false;
            for (AdCodeBitConfig code : codes.subList(Math.min(codes.size(), from + batchSize), codes.size())) {
                rtbLeft |= code.biddingType == BidType.RTB;
            }
            if (!filled.isEmpty() && !rtbLeft) {
                break;
            }
        }
        List<T> ads;
        synchronized (filled) {
            ads = new ArrayList<>(filled);
        }
        if (ads.isEmpty()) {
            fail(delivery, lastCode[0], lastError[0] == null ? "无填充" : lastError[0]);
            return;
        }
        AdAuction auction = new AdAuction();
        auction.queue.addAll(ads);
        final List<T> winners = auction.runAuction(bidRequest, space, codes);
        if (winners.isEmpty()) {
            fail(delivery, ERROR_NO_FILL, "无填充");
            return;
        }
        mainHandler.post(() -> delivery.deliver(winners));
    }

    /** Enabled codes, lowest level first, then highest price first. */
    static List<AdCodeBitConfig> orderedCodes(List<AdCodeBitConfig> all) {
        List<AdCodeBitConfig> codes = new ArrayList<>();
        for (AdCodeBitConfig code : all) {
            if (code.enabled) {
                codes.add(code);
            }
        }
        Collections.sort(codes, new Comparator<AdCodeBitConfig>() {
            @Override
            public int compare(AdCodeBitConfig a, AdCodeBitConfig b) {
                if (a.level != b.level) {
                    return a.level < b.level ? -1 : 1;
                }
                return Long.compare(b.price, a.price);
            }
        });
        return codes;
    }

    /** Creates the code's network runnable by name and runs it on the main thread. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void startRunnable(final Context context, final DirichletAdRequest request, AdType type, String runnableSuffix,
                               AdCodeBitConfig code, final IAdIpc.IAdLoadListener listener) {
        String adapterPackage = (String) adNetworkInitializer.adapterClassNames.get(code.networkType);
        String className = ClassNameBuilder.concat(String.valueOf(adapterPackage), ".Tap").append(code.networkType.getName()).append(runnableSuffix).toString();
        final AdLoadRunnable runnable;
        try {
            runnable = (AdLoadRunnable) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            listener.onLoadFail(-1, "找不到广告网络: " + className);
            return;
        }
        runnable.config = code;
        runnable.context = context;
        runnable.request = request;
        runnable.listener = listener;
        Map<String, Object> params = new HashMap<>();
        params.put("ad_space_id", request.spaceId);
        params.put("ad_space_type", type.getName());
        params.put("network_space_id", code.getNetworkSpaceId());
        AdSdkManager.getInstance().report(EVENT_CODE_REQUEST, params);
        mainHandler.post(runnable);
    }

    public static final int EVENT_CODE_REQUEST = 15;

    private void fail(final CommonListener listener, final int code, final String message) {
        mainHandler.post(() -> listener.onError(code, message));
    }
}
