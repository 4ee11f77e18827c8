/*
 * Runs reward capsule sessions in a process other than the one that asked for them, with one
 * package-scoped broadcast action used in both directions. The singleton lazily registers one
 * receiver per process: in a non-owner process it handles start and stop by adding or removing
 * BridgeSession entries backed by a FloatAdManager, and in the owner process it routes shown,
 * countdown_complete, click and close_result to the listener stored under the session id. Each
 * intent carries the owner pid and a token kept in shared preferences, and the receiver drops
 * intents whose token differs.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tapsdk.tapad.AppContextHolder;
import com.tapsdk.tapad.DeviceInfoUtil;
import com.tapsdk.tapad.ActivityUtils;
import com.tapsdk.tapad.RewardConfig;
import com.tapsdk.tapad.group.utils.DirichletADLogger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 进程间奖励胶囊桥接
 *
 * 通过应用内广播在其他进程启动奖励胶囊会话，并把展示、倒计时完成、点击和关闭结果回传给发起会话的进程
 */
public final class RewardCapsuleBridge {
    /**
     * Process-wide singleton; each process that loads this class has its own instance, maps and
     * receiver.
     */
    public static final RewardCapsuleBridge instance = new RewardCapsuleBridge();

    /**
     * Main-thread handler used for the session timeout and for the delayed checks and thread hops
     * in dismissActivities.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // BroadcastReceiver 是否已注册
    public final AtomicBoolean receiverRegistered = new AtomicBoolean(false);

    public BroadcastReceiver receiver;

    // 本进程发起的会话的回传事件监听，按 session_id 索引
    public final ConcurrentHashMap<String, RemoteEventListener> listeners = new ConcurrentHashMap<>();

    // 由其他进程发起、在本进程运行的会话
    public final ConcurrentHashMap<String, BridgeSession> sessions = new ConcurrentHashMap<>();

    /**
     * Remote capsule state sent with each callback command; null process or activity names become
     * empty strings.
     */
    public static final class RemoteEvent {
        public final int pid;
        public final String process;
        public final String activity;
        public final long elapsedMs;
        public final int pauseCount;

        public RemoteEvent(int pid, String process, String activity, long elapsedMs, int pauseCount) {
            this.pid = pid;
            this.process = process == null ? "" : process;
            this.activity = activity == null ? "" : activity;
            this.elapsedMs = elapsedMs;
            this.pauseCount = pauseCount;
        }
    }

    /**
     * Callbacks come from the receiver's onReceive, which runs on the main thread for a receiver
     * registered without a handler.
     */
    public interface RemoteEventListener {
        void onShown(RemoteEvent event);

        void onCountdownComplete(RemoteEvent event);

        void onClick(RemoteEvent event);

        void onCloseResult(RemoteEvent event, boolean closed, String errorCode);
    }

    public static boolean isWindowFocused(RewardCapsuleBridge bridge, Activity activity) {
        return !ActivityUtils.isDestroyed(activity) && activity.getWindow() != null
            && activity.getWindow().getDecorView() != null && activity.getWindow().getDecorView().hasWindowFocus();
    }

    /**
     * Builds the broadcast used in both directions: the action comes from the package name and
     * setPackage limits delivery to receivers in this app. The token is read from shared
     * preferences and is generated and committed synchronously on first use; if the commit fails
     * the token is left empty rather than sending a value that was not stored. owner_pid defaults
     * to the calling process, and sendCommand overwrites it.
     */
    public static Intent buildIntent(Context context, String command, String sessionId) {
        Intent intent = new Intent(context.getPackageName() + ".tapad.reward_fallback_capsule");
        intent.setPackage(context.getPackageName());
        intent.putExtra("command", command);
        Context appContext = context.getApplicationContext();
        if (appContext == null) appContext = AppContextHolder.context;
        String token = "";
        if (appContext != null) {
            SharedPreferences sp = appContext.getSharedPreferences("tapad_reward_capsule_bridge", Context.MODE_PRIVATE);
            token = sp.getString("bridge_token", "");
            if (TextUtils.isEmpty(token)) {
                token = UUID.randomUUID().toString();
                if (!sp.edit().putString("bridge_token", token).commit()) token = "";
            }
        }
        intent.putExtra("bridge_token", token);
        intent.putExtra("session_id", sessionId);
        intent.putExtra("owner_pid", android.os.Process.myPid());

        return intent;
    }

    /**
     * Registers at most one receiver per instance with double-checked locking: the atomic flag is
     * tested both before and inside the synchronized block, so concurrent callers cannot register
     * twice. Falls back to AppContextHolder.context and does nothing when no context is available.
     */
    public final void registerReceiver(Context ctx) {
        Context appContext = ctx != null ? ctx.getApplicationContext() : null;
        if (appContext == null) appContext = AppContextHolder.context;
        if (appContext == null) return;
        // 避免重复注册
        if (receiverRegistered.get()) return;

        synchronized (this) {
            if (receiverRegistered.get()) return;

            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }

                    String action = context.getPackageName() + ".tapad.reward_fallback_capsule";
                    if (!action.equals(intent.getAction())) return;

                    String command = intent.getStringExtra("command");
                    String sessionId = intent.getStringExtra("session_id");
                    int ownerPid = intent.getIntExtra("owner_pid", -1);
                    // A missing command or session id, or an owner pid that is absent (default -1)
                    // or zero, drops the intent.
                    if (TextUtils.isEmpty(command) || TextUtils.isEmpty(sessionId) || ownerPid <= 0) return;

                    Context appContext = context.getApplicationContext();
                    if (appContext == null) appContext = AppContextHolder.context;
                    // Derives the expected token the same way buildIntent does, from the same
                    // preferences entry.
                    String token = "";
                    if (appContext != null) {
                        SharedPreferences sp = appContext.getSharedPreferences("tapad_reward_capsule_bridge", Context.MODE_PRIVATE);
                        token = sp.getString("bridge_token", "");
                        if (TextUtils.isEmpty(token)) {
                            token = UUID.randomUUID().toString();
                            if (!sp.edit().putString("bridge_token", token).commit()) token = "";
                        }
                    }
                    // An intent without a token extra fails here because equals(null) returns
                    // false.
                    if (!token.equals(intent.getStringExtra("bridge_token"))) return;

                    int pid = android.os.Process.myPid();
                    if ("start".equals(command)) {
                        // 拒绝给自己 pid 拉起 session, 防止同进程被桥接
                        if (ownerPid == pid || sessions.containsKey(sessionId)) return;
                        // A missing countdown extra reads as 0.0, which leads to a disabled config
                        // below.
                        double seconds = intent.getDoubleExtra("countdown_seconds", 0.0);
                        String experiment = intent.getStringExtra("variant");
                        if (experiment == null) experiment = "";
                        // 倒计时限制在 0 ~ 300 秒
                        Number countdownValue = seconds;
                        double countdown;
                        if (countdownValue != null && countdownValue != JSONObject.NULL) {
                            double value = countdownValue.doubleValue();
                            // For example 45 stays 45, 900 becomes 300, and -5 or 0 become 0,
                            // which disables the session.
                            countdown = value <= 0.0 ? 0.0 : Math.min(value, 300.0);
                        } else {
                            countdown = 30.0;
                        }
                        // The variant is trimmed and upper-cased in the US locale, so " b" selects
                        // B and any other value selects A.
                        RewardConfig cfg = (countdown <= 0.0
                            ? RewardConfig.disabled()
                            : new RewardConfig(
                                true,
                                countdown,
                                "B".equals(experiment.trim().toUpperCase(Locale.US)) ? "B" : "A",
                                new HashSet<>(Arrays.asList("CSJ", "GDT")))
                            );
                        if (!cfg.enabled) return;

                        final BridgeSession session = new BridgeSession(sessionId, ownerPid);
                        FloatAdManager mgr = new FloatAdManager(cfg, null,
                            new BridgeSessionListener(RewardCapsuleBridge.this, session),
                            new BridgeCallbackHandler(RewardCapsuleBridge.this, context)
                        );
                        session.ad = mgr;
                        // The session is stored before mgr.start(), so a stop command or the
                        // timeout task can find it by id.
                        sessions.put(sessionId, session);
                        mgr.start();

                        // 15 秒后胶囊容器仍未创建则停止并移除该会话
                        mainHandler.postDelayed(new SessionTimeoutTask(RewardCapsuleBridge.this, session), 15_000);
                    } else if ("stop".equals(command)) {
                        // A stop that names this process as owner is ignored, matching the check
                        // on start.
                        if (ownerPid == pid) return;
                        // 移除会话并停止胶囊
                        BridgeSession session = sessions.remove(sessionId);
                        if (session != null && session.ad != null) {
                            session.ad.stop();
                        }
                    } else if (ownerPid != pid) {
                        // 其余命令只处理发给本进程会话的回传
                        return;
                    } else {
                        // Only sessions started from this process have a listener; callbacks for
                        // unknown ids are dropped.
                        RemoteEventListener listener = listeners.get(sessionId);
                        if (listener == null) return;
                        RemoteEvent event = new RemoteEvent(
                            intent.getIntExtra("remote_pid", -1),
                            intent.getStringExtra("remote_process"),
                            intent.getStringExtra("remote_activity"),
                            intent.getLongExtra("remote_elapsed_ms", 0L),
                            intent.getIntExtra("remote_pause_count", 0)
                        );
                        // A command that matches no branch is ignored.
                        if ("shown".equals(command)) {
                            listener.onShown(event);
                        } else if ("countdown_complete".equals(command)) {
                            listener.onCountdownComplete(event);
                        } else if ("click".equals(command)) {
                            listener.onClick(event);
                        } else if ("close_result".equals(command)) {
                            listener.onCloseResult(
                                event,
                                intent.getBooleanExtra("close_result", false),
                                intent.getStringExtra("error_code")
                            );
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter(appContext.getPackageName() + ".tapad.reward_fallback_capsule");
            try {
                // From Android 13 the receiver is registered as not exported, so broadcasts from
                // other apps are not delivered to it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    appContext.registerReceiver(receiver, filter);
                }
                // The flag is set only after success, so a failed attempt lets the next call try
                // again.
                receiverRegistered.set(true);
            } catch (Throwable t) {
                receiver = null;
                DirichletADLogger.w("RewardCapsuleProcessBridge register failed", t);
            }
        }
    }

    /**
     * Sends a callback from the process running the capsule to the owner. owner_pid is replaced
     * with the session's owner, so only the owner's receiver dispatches it, and any other
     * process's receiver returns on the pid check. For example, with owner 1200 and remote 1350,
     * the receiver in 1350 sees 1200 != 1350 and ignores "shown", while the one in 1200 calls the
     * listener.
     */
    public static void sendCommand(BridgeSession session, String command, boolean closeResult, String errorCode) {
        Context appContext = AppContextHolder.context;
        if (appContext == null || session == null) return;
        Intent intent = buildIntent(appContext, command, session.sessionId);
        intent.putExtra("owner_pid", session.ownerPid);
        intent.putExtra("remote_pid", android.os.Process.myPid());
        intent.putExtra("remote_process", DeviceInfoUtil.getProcessName(appContext));
        intent.putExtra("remote_activity", session.activityName);
        intent.putExtra("remote_elapsed_ms", session.elapsedMs);
        intent.putExtra("remote_pause_count", session.pauseCount);
        intent.putExtra("close_result", closeResult);
        intent.putExtra("error_code", errorCode);
        try {
            appContext.sendBroadcast(intent);
        } catch (Throwable t) {
            DirichletADLogger.w("RewardCapsuleProcessBridge send failed", t);
        }
    }

    /**
     * Mutable snapshot of one bridged session; ad is set right after construction, and the other
     * fields are refreshed by updateSessionState before each command.
     */
    public static final class BridgeSession {
        public final String sessionId;
        public final int ownerPid;
        public FloatAdManager ad;
        public long elapsedMs;
        public int pauseCount;
        public String activityName = "";

        public BridgeSession(String sessionId, int ownerPid) {
            this.sessionId = sessionId;
            this.ownerPid = ownerPid;
        }
    }

    /**
     * activityName is the fully qualified class name of the resumed host activity, or empty when
     * there is none.
     */
    public static void updateSessionState(BridgeSession session, FloatAdManager mgr) {
        if (session == null || mgr == null) return;
        session.elapsedMs = mgr.getElapsedMs();
        session.pauseCount = mgr.pauseCount;
        Activity host = mgr.resumedActivity.get();
        session.activityName = host == null ? "" : host.getClass().getName();
    }

    /**
     * Tries the candidates one at a time on the main thread, hopping there first when called from
     * another thread. A destroyed candidate is skipped, one already finishing ends the run with
     * already_dismissing, and a finish() that throws ends it with dismiss_failed. After a
     * successful finish() the result is checked 150 ms later. Example: for [A, B] with A
     * destroyed, B is finished, and if B is finishing or destroyed by then, close_result true is
     * sent.
     */
    public final void dismissActivities(final BridgeSession session, final List<Activity> activities, final int index, final boolean fallbackSucceeded) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissActivities(session, activities, index, fallbackSucceeded);
                }
            });
            return;
        }
        // Running past the end means no candidate was closed: the code is no_dismiss_target when
        // fallbackSucceeded is true and dismiss_failed otherwise.
        if (activities == null || index >= activities.size()) {
            sendCommand(session, "close_result", false, fallbackSucceeded ? "no_dismiss_target" : "dismiss_failed");
            return;
        }
        final Activity activity = activities.get(index);
        if (ActivityUtils.isDestroyed(activity)) {
            dismissActivities(session, activities, index + 1, fallbackSucceeded);
            return;
        }
        if (activity.isFinishing()) {
            sendCommand(session, "close_result", false, "already_dismissing");
            return;
        }
        try {
            activity.finish();
        } catch (Throwable t) {
            sendCommand(session, "close_result", false, "dismiss_failed");
            return;
        }
        // If the activity is still alive after the delay, finish() had no effect and the next
        // candidate is tried.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isDestroyed(activity) || activity.isFinishing()) {
                    sendCommand(session, "close_result", true, "");
                } else {
                    dismissActivities(session, activities, index + 1, fallbackSucceeded);
                }
            }
        }, 150L);
    }
}
