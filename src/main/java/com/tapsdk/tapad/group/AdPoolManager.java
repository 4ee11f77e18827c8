/*
 * Keeps per-space pools of preloaded banner and interstitial ads and drives auto-shown ads from
 * them. An interstitial request shows a valid cached ad at once if there is one. Every request
 * also starts a load whose result is either shown directly or cached, with at most ten cached per
 * space. Banner auto-refresh runs through an AutoBannerController: after its first ad shows, a
 * single-thread scheduler polls the banner pool, posts the cached ad to the container's UI thread
 * and loads the next one into the pool. The manager's lock guards reads of the version counter,
 * the current splash ad and banner queue changes, so late splash callbacks can be compared against
 * the current version.
 */
package com.tapsdk.tapad.group;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.tapsdk.tapad.AdSdkManager;
import com.tapsdk.tapad.group.ads.DirichletBannerAd;
import com.tapsdk.tapad.group.ads.DirichletInterstitialAd;
import com.tapsdk.tapad.group.ads.DirichletSplashAd;
import com.tapsdk.tapad.group.utils.DirichletADLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class AdPoolManager {

    /**
     * Pools of ready banner ads keyed by space id. Changes to a queue in pollBanner, offerBanner
     * and close all happen while holding this manager's lock.
     */
    public final ConcurrentHashMap<Long, BlockingQueue<DirichletBannerAd>> bannerQueues = new ConcurrentHashMap<>();

    /**
     * Interstitial pools keyed by space id. Each is an ArrayBlockingQueue of capacity 10, created
     * on the first showAutoInterstitial for that space; a load that finds it full drops the oldest
     * entry to make room.
     */
    public final ConcurrentHashMap<Long, BlockingQueue<DirichletInterstitialAd>> interstitialQueues = new ConcurrentHashMap<>();

    // 当前请求版本号，用于丢弃过期的回调
    public int version = 0;

    /**
     * Splash ad currently shown. SplashLoadCallback sets it under this manager's lock, and
     * releaseSplashIfCurrent clears it only while it still holds the same instance.
     */
    public DirichletSplashAd splashAd;

    public final DirichletAdNative adNative;

    /**
     * Space ids already passed to reportSpaceLoad, so that only the first report per space carries
     * is_first true.
     */
    public final HashSet<Long> spaceIdsLoaded = new HashSet<>();

    public AdPoolManager(DirichletAdNative adNative) {
        this.adNative = adNative;
    }

    // 返回值：是否属于当前版本的结果
    public static boolean isCurrentVersion(AdPoolManager manager, int ver) {
        synchronized (manager) {
            return ver == manager.version;
        }
    }

    // 释放当前版本的开屏，并把广告清空；若不是当前版本，不做任何事
    public static boolean releaseSplashIfCurrent(AdPoolManager manager, int ver, DirichletSplashAd splashAd) {
        synchronized (manager) {
            if (ver != manager.version) {
                return false;
            }
            // Clears the slot only when it still holds this exact ad, so a different ad stored
            // there is left alone. True is returned either way, so the close is still forwarded.
            if (manager.splashAd == splashAd) {
                manager.splashAd = null;
            }
            return true;
        }
    }

    /**
     * Null-tolerant destroy that swallows any exception, so the cleanup loops in close and
     * offerBanner keep going when one ad fails to destroy.
     */
    public static void destroyBanner(DirichletBannerAd bannerAd) {
        if (null == bannerAd) {
            return;
        }
        try {
            bannerAd.destroy();
        } catch (Exception e) {
            // ignore
        }
    }

    // 按 spaceId 从缓存取一个可用 banner，过期的上报并销毁
    public synchronized DirichletBannerAd pollBanner(DirichletAdRequest dirichletAdRequest) {
        BlockingQueue<DirichletBannerAd> que = bannerQueues.get(dirichletAdRequest.spaceId);
        // Skips invalid entries: each expired ad is reported as event 80 (space id, Banner type,
        // and track id or an empty string), destroyed, and the next one is polled. Returns null
        // when the space has no queue or the queue runs empty.
        while (que != null) {
            DirichletBannerAd ad = que.poll();
            if (null == ad) {
                return null;
            }
            if (!ad.isValid()) {
                Map<String, Object> extra = ad.getDirichletExtraInfo();
                Object trackIdObj = extra == null ? null : extra.get("track_id");
                HashMap<String, Object> map = new HashMap<>();
                map.put("ad_space_id", dirichletAdRequest.spaceId);
                map.put("ad_space_type", AdType.Banner.getName());
                map.put("ad_track_id", trackIdObj == null ? "" : trackIdObj.toString());
                AdSdkManager.getInstance().report(80, map);
                destroyBanner(ad);
                continue;
            }
            return ad;
        }
        return null;
    }

    public synchronized void showAutoInterstitial(
            DirichletAdRequest dirichletAdRequest, Activity activity, DirichletAdNative.InterstitialAutoAdListener listener) {

        reportSpaceLoad(dirichletAdRequest, AdType.InterstitialAd);

        if (!interstitialQueues.containsKey(dirichletAdRequest.spaceId)) {
            interstitialQueues.put(dirichletAdRequest.spaceId, new ArrayBlockingQueue<>(10));
        }

        // Set once a cached ad is shown. The load callbacks read it later to decide whether to
        // show the fresh ad or cache it, so it is an AtomicBoolean captured by the anonymous
        // listeners.
        AtomicBoolean autoShow = new AtomicBoolean(false);

        // One forwarding listener wraps the caller's listener and is attached to whichever ad
        // actually gets shown.
        ForwardingInterstitialListener forwardingInterstitialListener = new ForwardingInterstitialListener(listener);

        {
            DirichletInterstitialAd ad = null;
            Queue<DirichletInterstitialAd> que = interstitialQueues.get(dirichletAdRequest.spaceId);
            // Polls until a valid ad is found or the queue empties. Afterwards ad holds either the
            // shown ad or the last invalid one polled: for example, a queue of [expired, expired]
            // leaves ad as the second expired ad and autoShow false.
            while (que != null && !que.isEmpty()) {
                ad = que.poll();
                // 有可用缓存先展示
                if (ad != null && ad.isValid()) {
                    autoShow.set(true);
                    ad.setInteractionListener(forwardingInterstitialListener);
                    ad.show(activity);
                    break;
                }
            }
            // Reports event 80 for the invalid ad left in ad after the loop, using the track id
            // from its extra info.
            if (ad != null && (!ad.isValid())) {
                Object o = Objects.requireNonNull(ad.getDirichletExtraInfo().get("track_id"));
                HashMap<String, Object> map = new HashMap<>();
                map.put("ad_space_id", dirichletAdRequest.spaceId);
                map.put("ad_space_type", AdType.InterstitialAd.getName());
                map.put("ad_track_id", o.toString());
                AdSdkManager.getInstance().report(80, map);
            }
        }

        // 每次都触发一次异步加载：未展示缓存时直接展示，否则放入缓存
        adNative.loadInterstitialAd(dirichletAdRequest, new DirichletAdNative.InterstitialAdListener() {

            @Override
            public void onInterstitialAdLoad(DirichletInterstitialAd dirichletInterstitialAd) {
                if (autoShow.get()) {
                    BlockingQueue<DirichletInterstitialAd> que = interstitialQueues.get(dirichletAdRequest.spaceId);
                    // A cached ad already showed, so the fresh one is cached instead. If the queue
                    // of 10 is full, the oldest entry is dropped and the offer retried.
                    if (que != null && !que.offer(dirichletInterstitialAd)) {
                        que.poll();
                        que.offer(dirichletInterstitialAd);
                    }
                } else {
                    dirichletInterstitialAd.setInteractionListener(forwardingInterstitialListener);
                    dirichletInterstitialAd.show(activity);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                DirichletADLogger.i("自动加载插屏广告失败：" + errCode + ", " + errMsg);
                // No-fill goes to the caller only when nothing was shown from the cache; otherwise
                // the caller already has an ad on screen.
                if (!autoShow.get() && listener != null) {
                    listener.onError(200003, "无填充");
                }
            }
        });

        if (!autoShow.get()) {
            // 未展示缓存时，再预加载一个放入缓存
            adNative.loadInterstitialAd(dirichletAdRequest, new DirichletAdNative.InterstitialAdListener() {
                @Override
                public void onInterstitialAdLoad(DirichletInterstitialAd dirichletInterstitialAd) {
                    BlockingQueue<DirichletInterstitialAd> que = interstitialQueues.get(dirichletAdRequest.spaceId);
                    if (que != null && !que.offer(dirichletInterstitialAd)) {
                        que.poll();
                        que.offer(dirichletInterstitialAd);
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    DirichletADLogger.i("自动加载插屏广告失败：" + errCode + ", " + errMsg);
                }
            });
        }

    }

    /**
     * Passes ad interaction events on to the caller's auto listener, and drops them when the
     * caller passed null.
     */
    public static final class ForwardingInterstitialListener
            implements DirichletInterstitialAd.InterstitialAdInteractionListener {
        public final DirichletAdNative.InterstitialAutoAdListener listener;

        public ForwardingInterstitialListener(DirichletAdNative.InterstitialAutoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdClick() {
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdShow() {
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onAdClose() {
            if (listener != null) {
                listener.onAdClose();
            }
        }
    }

    /**
     * Owns one banner container: it swaps ads into it, schedules refresh after the first show, and
     * tears everything down once on close. closed only ever goes from false to true. switchingAd
     * suppresses close callbacks fired by ads being replaced. currentAd is the ad whose view is in
     * the container.
     */
    public final class AutoBannerController implements DirichletBannerAd.BannerInteractionListener, View.OnAttachStateChangeListener {
        public final DirichletAdRequest dirichletAdRequest;
        public WeakReference<ViewGroup> containerRef;
        public final AtomicBoolean closed = new AtomicBoolean(false);
        public final AtomicBoolean refreshScheduled = new AtomicBoolean(false);
        public final AtomicBoolean switchingAd = new AtomicBoolean(false);
        public final AtomicBoolean attachListenerAdded = new AtomicBoolean(false);
        public final AtomicReference<DirichletBannerAd> currentAd = new AtomicReference<>(null);
        public ScheduledExecutorService refreshExecutor;

        public DirichletAdNative.BannerAutoAdListener callback;

        public AutoBannerController(
                DirichletAdRequest request,
                FrameLayout container,
                DirichletAdNative.BannerAutoAdListener callback) {
            this.containerRef = new WeakReference<>(null);
            this.dirichletAdRequest = request;
            this.containerRef = new WeakReference<>(container);
            // Refresh only runs for intervals of 30 to 120 seconds. Outside that range
            // refreshExecutor stays null, onAdShow never schedules anything, and the first banner
            // stays until the controller is closed.
            if (request.slideInternal >= 30 && request.slideInternal <= 120) {
                this.refreshExecutor = Executors.newSingleThreadScheduledExecutor();
            }
            this.callback = callback;
        }

        private AdPoolManager getPool() {
            return AdPoolManager.this;
        }

        /**
         * Returns false and destroys the ad if the controller is closed, the container is gone or
         * the ad has expired. Otherwise it replaces currentAd, unhooking the previous ad's
         * listener before destroying it so that its close callback cannot close this controller.
         */
        public boolean showBanner(DirichletBannerAd ad) {
            ViewGroup c = containerRef.get();
            if (null == ad) {
                return false;
            }
            if (closed.get() || c == null || !ad.isValid()) {
                destroyBanner(ad);
                return false;
            }
            // 替换当前广告，并销毁旧广告
            switchingAd.set(true);
            DirichletBannerAd prev = currentAd.getAndSet(ad);
            if (prev != null && prev != ad) {
                prev.setBannerInteractionListener(null);
                destroyBanner(prev);
            }
            c.removeAllViews();

            // Checks closed again because close can run on another thread between the swap and
            // this point. The compareAndSet avoids clearing an ad that close or another swap has
            // already replaced.
            if (closed.get()) {
                currentAd.compareAndSet(ad, null);
                destroyBanner(ad);
                return false;
            }
            // 扁平化展示：直接 addView(ad.getBannerView())
            ad.setBannerInteractionListener(this);
            View tv = ad.getBannerView();
            // A null view aborts the swap; the container was already emptied above, so it stays
            // blank.
            if (tv == null) {
                currentAd.compareAndSet(ad, null);
                destroyBanner(ad);
                switchingAd.set(false);
                return false;
            }
            c.addView(tv);
            switchingAd.set(false);
            return true;
        }

        /**
         * Registers this controller once as the container's attach listener, so detaching the
         * container from the window closes the controller.
         */
        public void watchContainer() {
            ViewGroup c = containerRef.get();
            if (null == c) {
                return;
            }
            if (attachListenerAdded.compareAndSet(false, true)) {
                c.addOnAttachStateChangeListener(this);
            }
        }

        @Override
        public void onAdShow() {
            ViewGroup c = containerRef.get();
            if (c == null) {
                return;
            }
            // 已经成功进入展示阶段，清掉切换标志
            switchingAd.set(false);

            ScheduledExecutorService ex = refreshExecutor;
            if (!closed.get() && ex != null) {
                // The compareAndSet schedules the refresh task only on the first show; later shows
                // reuse the same schedule. For example, slideInternal 60 first runs the task 60 s
                // after the first show, then 60 s after each run finishes.
                if (refreshScheduled.compareAndSet(false, true)) {
                    BannerRefreshTask task = new BannerRefreshTask(this, c);
                    ex.scheduleWithFixedDelay(task, dirichletAdRequest.slideInternal, dirichletAdRequest.slideInternal, TimeUnit.SECONDS);
                }
            }

            if (null != callback) {
                callback.onAdShow();
            }
        }

        @Override
        public void onAdClick() {
            if (null != callback) {
                callback.onAdClick();
            }
        }

        @Override
        public void onAdClose() {
            // 如果当前正在切换广告（首次或者刷新开始销毁旧广告），忽略回调
            if (switchingAd.get()) {
                return;
            }
            // 记录当前回调，避免 close 将其置空
            DirichletBannerAd.BannerInteractionListener cb = this.callback;
            // Passing true also removes the container from its parent view.
            close(true);
            // 仍然把 onAdClose 分发出去
            if (cb != null) {
                cb.onAdClose();
            }
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // noop
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // On detach the container stays in its parent; only the ad, the pool and the scheduler
            // are released.
            close(false);
        }

        // 关闭自动刷新并释放资源
        public void close(boolean detachFromParent) {
            // The compareAndSet makes the teardown run at most once, whichever of onAdClose,
            // detach or a direct call comes first.
            if (closed.compareAndSet(false, true)) {
                ViewGroup c = containerRef.get();
                if (c != null) {
                    c.removeOnAttachStateChangeListener(this);
                    if (detachFromParent) {
                        ViewParent p = c.getParent();
                        if (p instanceof ViewGroup) {
                            ((ViewGroup) p).removeView(c);
                        }
                    }
                }
                // 释放当前展示的广告
                DirichletBannerAd cur = currentAd.getAndSet(null);
                if (cur != null) {
                    cur.setBannerInteractionListener(null);
                    AdPoolManager.destroyBanner(cur);
                }
                // 清理该 spaceId 的 banner 队列
                synchronized (AdPoolManager.this) {
                    // Drains and destroys every pooled banner for this space under the manager
                    // lock. Any later offerBanner then sees closed and destroys the late load
                    // instead of queuing it.
                    BlockingQueue<DirichletBannerAd> que = bannerQueues.get(dirichletAdRequest.spaceId);
                    if (que != null) {
                        DirichletBannerAd ad;
                        while ((ad = que.poll()) != null) {
                            AdPoolManager.destroyBanner(ad);
                        }
                    }
                }
                ScheduledExecutorService ex = refreshExecutor;
                if (null != ex) {
                    // shutdownNow interrupts a running refresh and drops pending runs. Tasks
                    // already posted to the container check closed themselves.
                    ex.shutdownNow();
                    refreshExecutor = null;
                }
                this.callback = null;
            }
        }

        /**
         * Runs on the scheduler thread. It shows a pooled banner if one is ready and always
         * requests another for the pool, so each tick uses the ad loaded on an earlier tick.
         */
        public final class BannerRefreshTask implements Runnable {

            public final AutoBannerController controller;

            public final ViewGroup group;

            public BannerRefreshTask(AutoBannerController controller, ViewGroup group) {
                this.controller = controller;
                this.group = group;
            }

            @Override
            public void run() {
                if (controller.closed.get()) {
                    return;
                }
                // 先尝试使用预加载的缓存展示
                DirichletBannerAd pre = getPool().pollBanner(dirichletAdRequest);
                if (null != pre) {
                    // View work is posted to the container's thread because Android views must
                    // only be touched from the UI thread.
                    group.post(new BannerAttachTask(this, pre));
                }
                getPool().adNative.loadBannerAd(dirichletAdRequest, new BannerLoadCallback(this));
            }

            /**
             * Checks closed on the UI thread before touching the ad, and destroys the ad if the
             * controller has already shut down.
             */
            public final class BannerAttachTask implements Runnable {
                public final DirichletBannerAd ad;

                public final BannerRefreshTask refreshTask;

                public BannerAttachTask(BannerRefreshTask refreshTask, DirichletBannerAd ad) {
                    this.refreshTask = refreshTask;
                    this.ad = ad;
                }

                @Override
                public void run() {
                    if (refreshTask.controller.closed.get()) {
                        destroyBanner(ad);
                        return;
                    }
                    // 先取 view
                    ad.getBannerView();
                    // 延迟 1 秒再切换
                    group.postDelayed(new BannerRetryTask(this), 1000);
                }

                public final class BannerRetryTask implements Runnable {

                    public final BannerAttachTask attachTask;

                    public BannerRetryTask(BannerAttachTask attachTask) {
                        this.attachTask = attachTask;
                    }

                    @Override
                    public void run() {
                        // showBanner checks closed and validity again, so an ad that expired
                        // during the one-second delay is destroyed rather than shown.
                        showBanner(attachTask.ad);
                    }
                }
            }

            public final class BannerLoadCallback implements DirichletAdNative.BannerAdListener {

                public final BannerRefreshTask refreshTask;

                public BannerLoadCallback(BannerRefreshTask refreshTask) {
                    this.refreshTask = refreshTask;
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    DirichletADLogger.i("自动加载banner广告失败：" + errCode + ", " + errMsg);
                }

                @Override
                public void onBannerAdLoad(DirichletBannerAd dirichletBannerAd) {
                    // Offering through the pool destroys the ad when the controller is already
                    // closed or the space has no queue.
                    AdPoolManager.offerBanner(getPool(), refreshTask.controller.dirichletAdRequest.spaceId, dirichletBannerAd, refreshTask.controller);
                }
            }
        }
    }

    /**
     * Sends event 79 with the space id and type. is_first is true only for the first report of a
     * given space id on this manager.
     */
    public void reportSpaceLoad(DirichletAdRequest dirichletAdRequest, AdType space_type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ad_space_id", dirichletAdRequest.spaceId);
        map.put("ad_space_type", space_type.getName());
        Boolean is_first;
        if (!spaceIdsLoaded.contains(dirichletAdRequest.spaceId)) {
            spaceIdsLoaded.add(dirichletAdRequest.spaceId);
            is_first = true;
        } else {
            is_first = false;
        }
        map.put("is_first", is_first);
        AdSdkManager.getInstance().report(
                79, map
        );
    }

    /**
     * Adds a loaded banner to the space's pool under the pool's lock. When the pool is full it
     * destroys the oldest pooled ad and retries once, and destroys the new ad if that also fails.
     */
    public static void offerBanner(AdPoolManager pool, long spaceId, DirichletBannerAd bannerAd, AutoBannerController controller) {
        synchronized (pool) {
            if (null == bannerAd) {
                return;
            }
            BlockingQueue<DirichletBannerAd> que = pool.bannerQueues.get(spaceId);
            if (controller == null || controller.closed.get() || que == null) {
                destroyBanner(bannerAd);
                return;
            }
            if (!que.offer(bannerAd)) {
                // 满了则丢弃最旧的一个再尝试
                destroyBanner(que.poll());
                if (!que.offer(bannerAd)) {
                    destroyBanner(bannerAd);
                }
            }
        }
    }
}
