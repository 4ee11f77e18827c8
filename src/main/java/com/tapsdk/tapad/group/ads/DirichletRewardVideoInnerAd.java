/*
 * Base for network-specific rewarded video ads, adding a "reward capsule": when config enables it
 * and allows the ad's network, the first show starts a local FloatAdManager countdown and
 * broadcasts a start command through RewardCapsuleBridge, keyed by a fresh capsuleId.
 * RewardVideoListener takes network events, passes them to the base listener and posts user
 * callbacks on the main thread. verifyReward lets through only the first reward per show, whether
 * it comes from the partner network or from the fallback countdown, and may start server
 * verification. closeCapsule stops both countdowns and runs on close, skip and destroy. The atomic
 * flags and capsule fields are shared state that showRewardVideoAd resets before each show.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.tapsdk.tapad.RequestCryptorInterceptor;
import com.tapsdk.tapad.ApiUrlConfig;
import com.tapsdk.tapad.MediaCryptor;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.AdType;
import com.tapsdk.tapad.group.DirichletAdConfig;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.utils.DirichletADLogger;
import com.tapsdk.tapad.UserAgentProvider;
import com.tapsdk.tapad.ActivityUtils;
import com.tapsdk.tapad.AppContextHolder;
import com.tapsdk.tapad.ResponseCryptorInterceptor;
import com.tapsdk.tapad.RewardConfig;
import com.tapsdk.tapad.HttpClientHelper;
import com.tapsdk.tapad.AdSdkManager;
import com.tapsdk.tapad.AdGlobalState;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Subclasses implement innerShowRewardVideoAd for one network; the constructor gives each instance
 * its own RewardVideoListener.
 */
public abstract class DirichletRewardVideoInnerAd extends DirichletAd<DirichletRewardVideoInnerAd, DirichletRewardVideoAd> {

    @Override
    public final AdType getAdType() {
        return AdType.RewardedAd;
    }

    /**
     * Turns network callbacks into base-listener events plus user callbacks; every user callback
     * goes through mainHandler, so it runs on the main looper whatever thread the event came from.
     */
    public static final class RewardVideoListener
            extends DirichletAdEventListener<DirichletRewardVideoInnerAd, DirichletRewardVideoAd> {

        public final Handler mainHandler = new Handler(Looper.getMainLooper());
        public DirichletRewardVideoAd.RewardAdInteractionListener interactionListener;

        /**
         * Drives the server-verify retry chain; the same attempts counter passes through every
         * resend, so the total number of requests stays bounded.
         */
        private final class VerifyCallback implements Callback {
            private final DirichletAdRequest request;
            private final RewardVideoListener listener;
            private final AtomicInteger attempts;
            private final DirichletRewardVideoInnerAd ad;

            public VerifyCallback(DirichletAdRequest request, RewardVideoListener listener,
                                  DirichletRewardVideoInnerAd ad, AtomicInteger attempts) {
                this.listener = listener;
                this.attempts = attempts;
                this.ad = ad;
                this.request = request;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Trace with attempts starting at 3: first failure leaves 2 and resends, second
                // leaves 1 and resends, third leaves 0 and reports event 51 instead, giving three
                // requests at most.
                if (attempts.decrementAndGet() > 0) {
                    listener.sendVerifyRequest(ad, request, attempts);
                } else {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("ad_track_id", ad.trackId);
                    params.put("error_code", -1);
                    params.put("error_msg", e.getMessage());
                    params.put("error_stack_trace", Arrays.toString(e.getStackTrace()));
                    AdSdkManager.getInstance().report(51, params);
                }
            }

            @Override
            public void onResponse(Call call, Response resp) {
                // A successful response ends the chain here without its body being read; only
                // non-2xx codes count against attempts.
                if (!resp.isSuccessful()) {
                    // 请求失败，重试。
                    if (attempts.decrementAndGet() > 0) {
                        listener.sendVerifyRequest(ad, request, attempts);
                    } else {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("ad_track_id", ad.trackId);
                        params.put("error_code", resp.code());
                        params.put("error_msg", resp.message());
                        params.put("error_request_body", resp.body());
                        AdSdkManager.getInstance().report(51, params);
                    }
                }
            }
        }

        public final void closeAd(DirichletRewardVideoInnerAd ad) {
            ad.closeCapsule();
            // closeCapsule runs before this guard, so every close call stops the capsule, but the
            // base onClose and user onAdClose fire at most once per show.
            if (!ad.closed.compareAndSet(false, true)) {
                return;
            }
            super.onClose(ad);
            // 关闭回调
            if (interactionListener != null) {
                mainHandler.post(() -> interactionListener.onAdClose());
            }
        }

        @Override
        public final void onShow(DirichletAd<DirichletRewardVideoInnerAd, DirichletRewardVideoAd> dirichletAd, View container) {
            // If a capsule id or countdown already exists, or the ad is closed, a repeated show
            // only re-posts onAdShow and starts no second capsule.
            super.onShow(dirichletAd, container);
            DirichletRewardVideoInnerAd ad = (DirichletRewardVideoInnerAd) dirichletAd;

            if (ad.capsuleId != null || ad.countdown != null || ad.closed.get()) {
                if (interactionListener != null) {
                    mainHandler.post(() -> interactionListener.onAdShow());
                }
                return;
            }
            RewardConfig config = resolveCapsuleConfig(ad);
            // Stored on the ad so trackEvent can report its variant later.
            ad.capsuleConfig = config;

            if (config.enabled) {
                // A null trackId hashes as 0; e.g. pid 1234, nanoTime 5000 and hash 99 give
                // "1234_5000_99".
                int trackHash = ad.trackId != null ? ad.trackId.hashCode() : 0;
                ad.capsuleId = android.os.Process.myPid() + "_" + System.nanoTime() + "_" + trackHash;
            }

            if (config.enabled) {
                Activity activity = ad.activityRef.get();
                // activityRef is weak and may be cleared, so the application context holder stands
                // in when the activity is gone.
                Context appContext = activity != null ? activity.getApplicationContext() : AppContextHolder.context;

                // Register receiver + listener before starting the countdown
                RewardCapsuleBridge bridge = RewardCapsuleBridge.instance;
                bridge.registerReceiver(appContext);
                RewardVideoCallback globalCallback = new RewardVideoCallback(ad);
                // The callback is keyed by capsuleId; closeCapsule removes it under the same key.
                if (!TextUtils.isEmpty(ad.capsuleId)) {
                    bridge.listeners.put(ad.capsuleId, globalCallback);
                }

                // Send start command with the config extras
                String capsuleId = ad.capsuleId;
                RewardConfig capsuleConfig = ad.capsuleConfig;
                Context bridgeContext = appContext != null ? appContext.getApplicationContext() : null;
                if (bridgeContext == null) {
                    bridgeContext = AppContextHolder.context;
                }
                if (bridgeContext != null && !TextUtils.isEmpty(capsuleId) && capsuleConfig != null
                        && capsuleConfig.enabled) {
                    bridge.registerReceiver(bridgeContext);
                    Intent intent = RewardCapsuleBridge.buildIntent(bridgeContext, "start", capsuleId);
                    // countdown_seconds lies in (0, 300] and variant is "A" or "B", as
                    // resolveCapsuleConfig guarantees for any enabled config.
                    intent.putExtra("countdown_seconds", capsuleConfig.countdownSeconds);
                    intent.putExtra("variant", capsuleConfig.variant);
                    // A failed broadcast is only logged; the local countdown below still starts.
                    try {
                        bridgeContext.sendBroadcast(intent);
                    } catch (Throwable e) {
                        DirichletADLogger.w("RewardCapsuleProcessBridge send failed", e);
                    }
                }

                FloatAdManager localCountdown = new FloatAdManager(
                        config,
                        ad.activityRef.get(),
                        new InnerAdEventListener(ad),
                        null);
                // Stored before start() so that a close arriving during start still finds it and
                // can stop it.
                ad.countdown = localCountdown;
                localCountdown.start();

                // About 1.8 s later releaseCountdown may stop this countdown again, depending on
                // its container and the closed flag.
                ad.scheduleCountdown(localCountdown);
            }
            if (interactionListener != null) {
                mainHandler.post(() -> interactionListener.onAdShow());
            }
        }

        /**
         * The capsule is torn down before the base listener sees the skip.
         */
        @Override
        public final void onSkip(DirichletAd<DirichletRewardVideoInnerAd, DirichletRewardVideoAd> dirichletAd) {
            DirichletRewardVideoInnerAd ad = (DirichletRewardVideoInnerAd) dirichletAd;

            ad.closeCapsule();
            super.onSkip(dirichletAd);
        }

        @Override
        public final void onVideoError(DirichletAd<DirichletRewardVideoInnerAd, DirichletRewardVideoAd> dirichletAd, int errCode, String errMsg) {
            super.onVideoError(dirichletAd, errCode, errMsg);
        }

        @Override
        public final void onVideoComplete(DirichletAd<DirichletRewardVideoInnerAd, DirichletRewardVideoAd> dirichletAd, long watchedDuration) {
            super.onVideoComplete(dirichletAd, watchedDuration);
        }

        /**
         * Returns true only for the first call per show, with rewardSource "partner" or
         * "fallback_countdown"; order is base onRewardVerify, then optional server verification,
         * then the posted user callback.
         */
        public final boolean verifyReward(DirichletRewardVideoInnerAd ad, boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg, String rewardSource) {
            // 防止多次回调奖励验证。
            if (!ad.rewardVerified.compareAndSet(false, true)) {
                return false;
            }
            ad.rewardSource = rewardSource;
            super.onRewardVerify(ad, rewardVerify, rewardAmount, rewardName, code, msg);
            // 服务端奖励校验。
            DirichletAdRequest adSlot = ad.adSlot;
            // Server verification runs only for callbackVerify 2 and needs the ad request.
            // Otherwise only the local callbacks fire.
            if (adSlot != null && ad.config != null
                    && ad.config.getSpaceConfig() != null
                    && ad.config.getSpaceConfig().callbackVerify == 2) {
                // Three means up to three requests in total, as traced in
                // VerifyCallback.onFailure.
                AtomicInteger attempts = new AtomicInteger(3);
                sendVerifyRequest(ad, adSlot, attempts);
            }
            // The user callback is posted at once and does not wait for the server verification
            // result.
            if (interactionListener != null) {
                mainHandler.post(() -> interactionListener.onRewardVerify(rewardVerify, rewardAmount, rewardName, code, msg));
            }
            return true;
        }

        @Override
        public final void onRewardVerify(DirichletAd<DirichletRewardVideoInnerAd, DirichletRewardVideoAd> dirichletAd, boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
            // Network callbacks are tagged "partner"; whichever of this or onFallbackTimeout
            // reaches verifyReward first wins.
            verifyReward((DirichletRewardVideoInnerAd) dirichletAd, rewardVerify, rewardAmount, rewardName, code, msg, "partner");
        }

        @Override
        public final void onClose(DirichletAd<DirichletRewardVideoInnerAd, DirichletRewardVideoAd> dirichletAd) {
            closeAd((DirichletRewardVideoInnerAd) dirichletAd);
        }

        @Override
        public final void onDestroy(DirichletAd<DirichletRewardVideoInnerAd, DirichletRewardVideoAd> dirichletAd) {
            DirichletRewardVideoInnerAd ad = (DirichletRewardVideoInnerAd) dirichletAd;

            // destroy() also calls closeCapsule; a second call finds countdown and capsuleId null
            // and does nothing.
            ad.closeCapsule();
            super.onDestroy(dirichletAd);
        }

        @Override
        public final void onClick(DirichletAd<DirichletRewardVideoInnerAd, DirichletRewardVideoAd> dirichletAd, View container, MotionEvent e) {
            super.onClick(dirichletAd, container, e);
            // 点击回调
            if (interactionListener != null) {
                mainHandler.post(() -> interactionListener.onAdClick());
            }
        }

        /**
         * Without a global config it returns without sending, retrying or reporting.
         */
        public final void sendVerifyRequest(DirichletRewardVideoInnerAd ad, DirichletAdRequest request, AtomicInteger attempts) {
            DirichletAdConfig config = AdGlobalState.getInstance().config;
            if (config == null) {
                return;
            }

            // 媒体 key 拆成两段，分别交给两个拦截器。
            MediaCryptor cryptor = new MediaCryptor(config.mMediaId, config.mMediaKey.substring(0, 32));
            MediaCryptor cryptor2 = new MediaCryptor(config.mMediaId, config.mMediaKey.substring(32));
            // mMediaKey must hold at least 32 characters: its first 32 go to the request encryptor
            // and the rest to the response decryptor, and each attempt builds a new client.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new RequestCryptorInterceptor(cryptor))
                    .addInterceptor(new ResponseCryptorInterceptor(cryptor2))
                    .build();

            String api = ApiUrlConfig.buildUrl(ApiUrlConfig.apiHost, "/ad-config/dirichlet_sdk_verify");
            HashMap<String, String> auth = new HashMap<>();
            api = HttpClientHelper.appendQueryParams(api, auth);

            Request.Builder builder = new Request.Builder().url(api);
            List<String> values = UserAgentProvider.values;
            String ua = UserAgentProvider.Holder.INSTANCE.getUserAgent(api);
            builder.addHeader("Content-Encoding", "tap_cryptor");
            builder.addHeader("Content-Type", "application/json");
            builder.addHeader("User-Agent", ua);
            // A field that fails to serialize is left out while the request is still sent.
            JSONObject params = new JSONObject();
            try {
                params.put("user_id", request.userId);
                params.put("extra", request.extra1);
                params.put("track_id", ad.trackId);
                // verifyReward checks ad.config and its space config before the first call;
                // resends from VerifyCallback reuse the same ad.
                params.put("space_id", ad.config.getSpaceConfig().spaceId);
                params.put("network_type", ad.config.networkType.getValue());
            } catch (Exception ignored) {
            }
            RequestBody body = RequestBody.create(Objects.requireNonNull(MediaType.parse("application/json")), params.toString());
            builder.method("POST", body);
            // Runs asynchronously, so VerifyCallback and any resend run off the main thread.
            client.newCall(builder.build()).enqueue(new VerifyCallback(request, this, ad, attempts));
        }
    }

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Gate for verifyReward: compareAndSet lets exactly one reward through until showRewardVideoAd
     * clears it.
     */
    public final AtomicBoolean rewardVerified = new AtomicBoolean(false);
    /**
     * Gate for closeAd, and also checked by onShow and releaseCountdown.
     */
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public final AtomicBoolean clicked = new AtomicBoolean(false);
    public final AtomicBoolean skipped = new AtomicBoolean(false);
    public final AtomicBoolean playing = new AtomicBoolean(false);
    /**
     * Weak so the ad does not hold the activity alive; its referent stays null until
     * showRewardVideoAd sets it.
     */
    public WeakReference<Activity> activityRef = new WeakReference<>(null);

    public DirichletRewardVideoInnerAd() {
        super(new RewardVideoListener());
    }

    /**
     * Called by showRewardVideoAd after state reset and spaceShow.
     */
    protected abstract void innerShowRewardVideoAd(Activity activity);

    // 方案:reward-capsule
    public RewardConfig capsuleConfig = RewardConfig.disabled();
    /**
     * Non-null only while a capsule is active; closeCapsule clears it.
     */
    public String capsuleId;
    /**
     * Live local countdown; closeCapsule, or releaseCountdown when it stops the countdown, sets it
     * back to null.
     */
    public FloatAdManager countdown;
    /**
     * Snapshot taken by closeCapsule, or values from remote events via applyResult, reported by
     * trackEvent once countdown is gone.
     */
    public long elapsedMs;
    public int pauseCount;
    public int remotePid;
    public String remoteProcessName = "";
    public String remoteActivityName = "";
    /**
     * Which path granted the reward, set by verifyReward.
     */
    public String rewardSource = "partner";

    /** Applies result fields from a remote process event. */
    public static void applyResult(DirichletRewardVideoInnerAd ad, RewardCapsuleBridge.RemoteEvent e) {
        // Only positive elapsed and pid values and non-negative pause counts overwrite the stored
        // ones, so e.g. elapsedMs 0 keeps the previous value; process and activity names are
        // copied unconditionally.
        if (e.elapsedMs > 0) ad.elapsedMs = e.elapsedMs;
        if (e.pauseCount >= 0) ad.pauseCount = e.pauseCount;
        if (e.pid > 0) ad.remotePid = e.pid;
        ad.remoteProcessName = e.process;
        ad.remoteActivityName = e.activity;
    }

    /**
     * Snapshots the countdown before stopping it, so a trackEvent after close still reports
     * elapsed time and pause count.
     */
    public final void closeCapsule() {
        if (countdown != null) {
            elapsedMs = countdown.getElapsedMs();
            pauseCount = countdown.pauseCount;
            countdown.stop();
            countdown = null;
        }
        if (capsuleId != null) {
            // Notify the other process to stop + drop the listener
            RewardCapsuleBridge bridge = RewardCapsuleBridge.instance;
            // Same context fallback as in onShow, so stop is sent on the context chain the start
            // used when one is available.
            Activity act = activityRef.get();
            Context ctx = act != null ? act.getApplicationContext() : AppContextHolder.context;
            Context bridgeContext = ctx != null ? ctx.getApplicationContext() : null;
            if (bridgeContext == null) {
                bridgeContext = AppContextHolder.context;
            }
            if (bridgeContext != null && !TextUtils.isEmpty(capsuleId)) {
                Intent intent = RewardCapsuleBridge.buildIntent(bridgeContext, "stop", capsuleId);
                try {
                    bridgeContext.sendBroadcast(intent);
                } catch (Throwable e) {
                    DirichletADLogger.w("RewardCapsuleProcessBridge send failed", e);
                }
            }
            // The listener is removed after the stop broadcast, and the id is nulled last so
            // repeated calls skip this block.
            if (!TextUtils.isEmpty(capsuleId)) {
                bridge.listeners.remove(capsuleId);
            }
            capsuleId = null;
        }
    }

    public final void scheduleCountdown(FloatAdManager c) {
        mainHandler.postDelayed(() -> releaseCountdown(c), 1800);
    }

    /**
     * Stops c only while it is still the current countdown, its container is null and the ad is
     * not closed.
     */
    private void releaseCountdown(FloatAdManager c) {
        if (countdown != c) return;
        if (c.container != null) return;
        if (closed.get()) return;
        c.stop();
        if (countdown == c) countdown = null;
    }

    /**
     * Missing config fields become "" or 0L; elapsed time and pause count prefer the live
     * countdown over the stored snapshot.
     */
    public final void trackEvent(int state, String closeResult, String rewardSource, String errorCode) {
        AdSdkManager sdk = AdSdkManager.getInstance();
        HashMap<String, Object> params = new HashMap<>();
        params.put("track_id", trackId != null ? trackId : "");
        params.put("space_id", config != null && config.getSpaceConfig() != null ? config.getSpaceConfig().spaceId : 0L);
        params.put("ad_codebit_id", config != null ? config.getNetworkSpaceId() : "");
        params.put("adn", config != null && config.networkType != null ? config.networkType.getName() : "");
        params.put("variant", capsuleConfig != null ? capsuleConfig.variant : "");
        params.put("elapsed_ms", countdown != null ? countdown.getElapsedMs() : elapsedMs);
        params.put("pause_count", countdown != null ? countdown.pauseCount : pauseCount);
        params.put("remote_pid", remotePid);
        params.put("remote_process_name", remoteProcessName);
        params.put("remote_activity_name", remoteActivityName);
        params.put("close_result", closeResult);
        params.put("reward_source", rewardSource);
        params.put("error_code", errorCode);
        sdk.report(state, params);
    }

    /**
     * Event 101 is reported on every fallback timeout, 102 only when this call actually granted
     * the reward.
     */
    public final void onFallbackTimeout() {
        trackEvent(101, "", "fallback_countdown", "");
        DirichletAdRequest adSlot = this.adSlot;
        // Without an adSlot the reward is amount 0 with an empty name.
        int amount = adSlot != null ? adSlot.rewardAmount : 0;
        String name = adSlot != null ? adSlot.rewardName : "";
        boolean verified = false;
        if (getListener() instanceof DirichletRewardVideoInnerAd.RewardVideoListener) {
            verified = ((DirichletRewardVideoInnerAd.RewardVideoListener) getListener()).verifyReward(this, true, amount, name, 0, "", "fallback_countdown");
        }
        // verifyReward returns false when the partner already rewarded this show, so no 102
        // follows.
        if (verified) {
            trackEvent(102, "", "fallback_countdown", "");
        }
    }

    /**
     * Walks acts from index, finishing the first live activity and checking it 150 ms later; every
     * failure ends the walk with a 103 report.
     */
    public final void dismissActivities(java.util.List<Activity> acts, int index, boolean success) {
        // Re-posts itself so that finish() and the checks always run on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> dismissActivities(acts, index, success));
            return;
        }

        if (acts != null && index < acts.size()) {
            Activity act = acts.get(index);
            // Destroyed activities are skipped; e.g. [A destroyed, B live] finishes B.
            if (ActivityUtils.isDestroyed(act)) {
                dismissActivities(acts, index + 1, success);
                return;
            }

            // An activity already finishing stops the walk as a failure instead of moving on.
            if (act.isFinishing()) {
                trackEvent(103, "failed", "fallback_countdown", "already_dismissing");
                return;
            }

            try {
                act.finish();
            } catch (Exception e) {
                trackEvent(103, "failed", "fallback_countdown", "dismiss_failed");
                return;
            }
            mainHandler.postDelayed(() -> handleActivityDismiss(act, acts, index, success), 150);
        }
        else {
            // Reached for a null or exhausted list; success only picks the error code reported.
            trackEvent(103, "failed", "fallback_countdown", success ? "no_dismiss_target" : "dismiss_failed");
        }
    }

    /**
     * After finish(), a destroyed or finishing activity counts as success, and closeAd then fires
     * the close callbacks once; otherwise the walk moves to the next index.
     */
    private void handleActivityDismiss(Activity act, java.util.List<Activity> acts, int index, boolean success) {
        if (ActivityUtils.isDestroyed(act) || act.isFinishing()) {
            // The activity went away: the dismissal worked
            trackEvent(103, "success", "fallback_countdown", "");
            if (getListener() instanceof DirichletRewardVideoInnerAd.RewardVideoListener) {
                ((DirichletRewardVideoInnerAd.RewardVideoListener) getListener()).closeAd(this);
            }
            return;
        }
        dismissActivities(acts, index + 1, success);
    }

    @Override
    public void destroy() {
        // The capsule is torn down before the base ad is destroyed.
        closeCapsule();
        super.destroy();
    }

    /**
     * Looks for the capsule JSON at ad level, then space level, then the debug key when the global
     * config is in debug mode, and returns disabled when none is found or the network is not
     * allowed.
     */
    private static RewardConfig resolveCapsuleConfig(DirichletRewardVideoInnerAd ad) {
        if (ad.config == null) return RewardConfig.disabled();

        // priority 1: code-bit level config
        JSONObject c = RewardConfig.parseJson(ad.config.tag);

        // fallback 2: space-level config
        if (c == null && ad.config.getSpaceConfig() != null) {
            c = RewardConfig.parseJson(ad.config.getSpaceConfig().sdkConfig);
        }

        // fallback 3: debug config
        if (c == null) {
            DirichletAdConfig adConfig = AdGlobalState.getInstance().config;
            if (adConfig != null && adConfig.mIsDebug) {
                JSONObject root = RewardConfig.toJsonObject(adConfig.data);
                c = root != null ? RewardConfig.toJsonObject(root.opt("reward_fallback_capsule_debug")) : null;
            }
        }

        if (c == null) return RewardConfig.disabled();

        // "enable" wins over "reward_capsule_enable" when both keys exist.
        boolean enable = RewardConfig.toBoolean(c.opt(c.has("enable") ? "enable" : "reward_capsule_enable"));

        double countdownSeconds;
        // Numbers are used as is, strings are parsed and other types count as 0; e.g. "45" gives
        // 45, 500 is capped to 300, and "abc" gives 0, which disables the capsule.
        Object cdObj = c.opt("countdown_seconds");
        if (cdObj != null && cdObj != JSONObject.NULL) {
            double raw = cdObj instanceof Number ? ((Number) cdObj).doubleValue() : 0;
            if (cdObj instanceof String) {
                try { raw = Double.parseDouble((String) cdObj); } catch (Exception ignored) { }
            }
            countdownSeconds = raw <= 0 ? 0 : Math.min(raw, 300);
        } else {
            // Used only when the key is missing or JSON null.
            countdownSeconds = 30; // default
        }

        Object varObj = c.opt("variant");
        // " b" becomes "B"; anything else, including a missing value, falls back to "A".
        String variantRaw = (varObj != null ? String.valueOf(varObj) : "").trim().toUpperCase(Locale.US);
        String variant = "B".equals(variantRaw) ? "B" : "A";

        Set<String> allowlist;
        // A missing or null allowlist defaults to two fixed aliases.
        if (c.has("adn_allowlist") && !c.isNull("adn_allowlist")) {
            allowlist = RewardConfig.parseAllowlist(c.opt("adn_allowlist"));
        } else {
            allowlist = new HashSet<>();
            allowlist.add("CSJ");
            allowlist.add("GDT");
        }

        // An enabled flag with countdown 0 still yields disabled.
        if (!enable || countdownSeconds <= 0) return RewardConfig.disabled();
        RewardConfig resolved = new RewardConfig(enable, countdownSeconds, variant, allowlist);

        // ADN gate: only enable when the ad network matches the allowlist
        AdNetworkType type = ad.config.networkType;
        // AD_TT and AD_GDT each map to a fixed alias set, and any other network type is never
        // allowed; one alias in the allowlist is enough.
        boolean allowed = false;
        if (enable && type != null) {
            Set<String> candidates = new HashSet<>();
            if (type == AdNetworkType.AD_TT) {
                candidates.add("CSJ");
                candidates.add("PANGLE");
                candidates.add("BUAD");
            } else if (type == AdNetworkType.AD_GDT) {
                candidates.add("GDT");
                candidates.add("YLH");
                candidates.add("YOU_LIANG_HUI");
                candidates.add("YOULIANGHUI");
            }
            for (String alias : candidates) {
                if (resolved.adnAllowlist.contains(alias)) { allowed = true; break; }
            }
        }
        if (!allowed) return RewardConfig.disabled();

        return resolved;
    }
}
