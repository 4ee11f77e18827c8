/*
 * Shows a task page of reward tasks for one ad slot and drives it from a single request for page
 * data and task ads. `start` puts the slot in `SharedRefHolder`, and `onCreate` takes it out and
 * calls `requestTasks`; `onCreate` fails into an error message if `start` did not run first. The
 * static helpers (`bindPageData`, `animateProgress`, `startCountdown`, `loadAds`,
 * `hideTimeMission`, `showNoAdTips`, `resetAdState`) take the activity as a parameter, which lets
 * listener classes in the package update its views. Those classes share the page state through the
 * package-visible fields `currentProgress`, `flags`, `dataLoaded` and `finishRequested`.
 */
package com.norvabex.sspsdk.ssp.taskpage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.internal.ViewUtils;
import com.norvabex.sspsdk.internal.TaskPageStub;
import com.norvabex.sspsdk.internal.DisplayUtils;
import com.norvabex.sspsdk.internal.TaskPageHolder;
import com.norvabex.sspsdk.internal.TaskNativeAdLoadListener;
import com.norvabex.sspsdk.internal.CountdownCompletionTask;
import com.norvabex.sspsdk.internal.TaskPageState;
import com.norvabex.sspsdk.internal.MixerRequestInfo;
import com.norvabex.sspsdk.internal.PreferencesHelper;
import com.norvabex.sspsdk.internal.SharedRefHolder;
import com.norvabex.sspsdk.internal.RewardTipConfig;
import com.norvabex.sspsdk.internal.UrlSuffixUtil;
import com.norvabex.sspsdk.internal.AdData;
import com.norvabex.sspsdk.internal.Logger;
import com.norvabex.sspsdk.internal.TaskDialogConfig;
import com.norvabex.sspsdk.internal.JsonTextUtils;
import com.norvabex.sspsdk.internal.TaskDialog;
import com.norvabex.sspsdk.internal.AdSlotInfo;
import com.norvabex.sspsdk.internal.AdProvider;
import com.norvabex.sspsdk.internal.MixerAdRequest;
import com.norvabex.sspsdk.internal.StringHelper;
import com.norvabex.sspsdk.internal.TaskItemDecoration;
import com.norvabex.sspsdk.ssp.utils.ClickAnimationView;
import com.norvabex.unionsdk.QiClient;
import com.norvabex.unionsdk.QiClientFactory;
import com.norvabex.unionsdk.QiSlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 任务中心广告页面。
 */
public class QyTaskPageActivity extends AppCompatActivity implements View.OnClickListener {

    private QYNiceImageView headerImage;

    private TextView subtitle;
    private TextView title;

    QyEnergyProgressBar energyProgressBar;
    TextView progressDesc;

    /**
     * Taken from the "acig" key of the response's `adExtra` and reused at two sizes, for the
     * header and for the blurred poster icon; it stays null until `bindPageData` runs.
     */
    private String posterUrl;
    private QYNiceImageView posterIcon;
    private TextView posterValue;

    private TextView refreshButton;
    private RecyclerView taskList;
    ProgressBar baseAdLoading;
    TaskAdapter adapter;
    private TextView noAdTips;

    TextView loadingDesc;
    TextView loadingRetry;
    ProgressBar loadingIcon;
    private ViewGroup loadingGroup;

    /**
     * Created in `onCreate`; its `params` map caches one `QiClient` per union platform id for
     * `loadAds`.
     */
    private TaskPageState adLoader;
    private QyAdSlot adSlot;

    /**
     * Start value for each progress animation; the exit dialog shows 100 minus this, so 35 gives
     * 65.
     */
    int currentProgress = 0;
    /**
     * Replaced by the "edgt" text of the page setting; `onBackPressed` swaps its "%repg" token for
     * the remaining progress, so the default text shows 65 followed by its own percent sign.
     */
    private String progressTemplate = "再推进%repg%进度，就可以获取终极奖励了";

    private ViewGroup timeMissionGroup;
    TextView countdownText;
    /**
     * Only one countdown is kept: `startCountdown` cancels the previous one before making a new
     * one, and `onDestroy` cancels the last.
     */
    private TaskCountdownTimer countDownTimer;
    private ClickAnimationView guideAnimation;

    /**
     * When true, back press skips the retention dialog and finishes at once.
     */
    boolean finishRequested = false;
    /**
     * Time of the last accepted click on the `SystemClock.elapsedRealtime` clock, which a change
     * of wall-clock time does not move.
     */
    private long lastClickTime = 0;

    /**
     * Bit 1 is set by `resetAdState`; the refresh button clears every bit back to 0 before it
     * requests again.
     */
    int flags = 0;
    /**
     * `bindPageData` flips this with `compareAndSet`, so only the first response binds the header,
     * titles and progress, even when refresh or retry requests again.
     */
    final AtomicBoolean dataLoaded = new AtomicBoolean(false);

    /**
     * True while the exit dialog is open or when one was already shown today (see `onCreate`);
     * nothing in this class sets it back to false.
     */
    private boolean dialogShowing = false;
    /**
     * Handed to `TaskAdapter` as the listener for its task items.
     */
    private final TaskPageStub eventListener = new TaskPageStub(this);

    public QyTaskPageActivity() {
        new TaskPageStub(this);
    }

    /** Opens the task page for the slot, which the page takes from SharedRefHolder in onCreate. */
    public static void start(Context context, QyAdSlot adSlot) {
        // `onCreate` takes the slot with `getAndSet(null)`, so each call to `start` feeds exactly
        // one page.
        SharedRefHolder.reference.set(adSlot);
        // `FLAG_ACTIVITY_NEW_TASK` lets this start from a context that is not an activity.
        context.startActivity(new Intent(context, QyTaskPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Requests the page data and its task ads for the page's slot; the answer reaches
     * TaskLoadListener.
     */
    static void requestTasks(QyTaskPageActivity activity) {
        MixerAdRequest request = new MixerAdRequest();
        request.adSlot = activity.adSlot;
        request.adType = 11;
        // The slot's request extras go through `StringHelper.copyParams` and travel as the request
        // token.
        request.token = StringHelper.copyParams(activity.adSlot.getRequestExtras());
        request.listener = new TaskLoadListener(activity);
        new AdProvider(request).sendRequest();
    }

    /** The timed mission is over: a later end of its countdown changes nothing. */
    static void resetAdState(QyTaskPageActivity activity) {
        activity.flags |= 1;
    }

    /**
     * Stops the guide animation before hiding it, so it does not keep running on a hidden view.
     */
    static void hideTimeMission(QyTaskPageActivity activity) {
        activity.guideAnimation.cancelAnimations();
        activity.guideAnimation.setVisibility(View.GONE);
        activity.timeMissionGroup.setVisibility(View.GONE);
    }

    /**
     * Replaces the task list with the no-ad text and also hides the timed mission; `loadAds` runs
     * the same steps inline for an empty ad list.
     */
    static void showNoAdTips(QyTaskPageActivity activity) {
        activity.noAdTips.setVisibility(View.VISIBLE);
        activity.taskList.setVisibility(View.GONE);
        activity.guideAnimation.cancelAnimations();
        activity.guideAnimation.setVisibility(View.GONE);
        activity.timeMissionGroup.setVisibility(View.GONE);
    }

    @Override
    public final void onBackPressed() {
        if (!finishRequested && !dialogShowing) {
            dialogShowing = true;
            PreferencesHelper.getInstance(this).putSpString("iad_dev", "tp_est", System.currentTimeMillis() + "");
            TaskDialogConfig c = new TaskDialogConfig(this);
            c.title = "确定退出吗?";
            c.message = progressTemplate.replace("%repg", (100 - currentProgress) + "");
            c.positiveText = "继续做任务";
            c.showNegative = true;
            c.negativeText = "退出";
            c.listener = new TaskPageHolder(this);
            new TaskDialog(this, c).show();
        } else {
            finish();
        }
    }

    @Override
    public final void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime >= 500) {
            lastClickTime = currentTime;

            int id = v.getId();
            if (id == R.id.qy_task_page_black_icon) {
                onBackPressed();
                return;
            }
            if (id == R.id.qy_task_page_rules_link) {
                TaskDialogConfig c = new TaskDialogConfig(this);
                c.title = "规则说明";
                c.message = "https://static.example/task/rules.html";
                new TaskDialog(this, c).show();
                return;
            }
            // The refresh and retry branches do not return, but their ids differ, so at most one
            // of them runs per click.
            if (id == R.id.qy_task_page_refresh_base_task) {
                refreshButton.setVisibility(View.GONE);
                flags = 0;
                requestTasks(this);
            }
            // Puts the loading overlay back into its loading look before requesting again.
            if (id == R.id.qy_task_page_loading_retry) {
                loadingIcon.setVisibility(View.VISIBLE);
                loadingDesc.setText("努力加载中");
                loadingRetry.setVisibility(View.GONE);
                requestTasks(this);
            }

        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setRequestedOrientation((newConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3 ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_activity_task_page);
        DisplayUtils.setImmersive(this, false);
        setRequestedOrientation((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3 ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageView currentOpIcon = findViewById(R.id.qy_task_page_glow_circle);

        loadingGroup = findViewById(R.id.qy_task_page_loading_group);
        loadingIcon = findViewById(R.id.qy_task_page_loading_icon);
        loadingDesc = findViewById(R.id.qy_task_page_loading_desc);
        loadingRetry = findViewById(R.id.qy_task_page_loading_retry);

        // 4 dp in pixels, rounded: with density 3.0, 12 + 0.5 truncates to 12.
        int i = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
        headerImage = findViewById(R.id.qy_task_page_header_image);

        subtitle = findViewById(R.id.qy_task_page_subtitle);
        title = findViewById(R.id.qy_task_page_title);
        DisplayUtils.clipToRoundedCorners(findViewById(R.id.qy_task_page_progress_poster_group), i);

        energyProgressBar = findViewById(R.id.qy_task_page_progress_bar);
        progressDesc = findViewById(R.id.qy_task_page_progress_desc);

        posterIcon = findViewById(R.id.qy_task_page_progress_poster_icon);
        posterValue = findViewById(R.id.qy_task_page_progress_poster_value);

        timeMissionGroup = findViewById(R.id.qy_task_page_time_mission_group);
        countdownText = findViewById(R.id.qy_task_page_time_mission_countdown);
        guideAnimation = findViewById(R.id.qy_task_page_time_guide_animation);

        TaskAdItemView timeMissionCard = findViewById(R.id.qy_task_page_time_mission_card);
        taskList = findViewById(R.id.qy_task_page_base_task_list);
        refreshButton = findViewById(R.id.qy_task_page_refresh_base_task);
        noAdTips = findViewById(R.id.qy_task_page_no_ad_tips);
        baseAdLoading = findViewById(R.id.qy_task_page_base_ad_loading_icon);

        refreshButton.setOnClickListener(this);
        loadingRetry.setOnClickListener(this);
        // A click listener makes the loading overlay consume taps, so views under it receive none;
        // its id matches no branch of `onClick`.
        loadingGroup.setOnClickListener(this);
        findViewById(R.id.qy_task_page_black_icon).setOnClickListener(this);
        findViewById(R.id.qy_task_page_rules_link).setOnClickListener(this);

        // Any failure here, including a missing slot, is logged and shown in the loading text, and
        // the loading overlay stays up.
        try {
            adLoader = new TaskPageState(this);

            taskList.setHasFixedSize(true);
            taskList.addItemDecoration(new TaskItemDecoration(this));
            taskList.setLayoutManager(new LinearLayoutManager(this));

            adapter = new TaskAdapter(eventListener);
            adapter.taskItemView = timeMissionCard;
            taskList.setAdapter(adapter);

            // Last time the exit dialog was shown, with 0 when none is stored.
            long lastEventTime = ViewUtils.toLong(PreferencesHelper.getInstance(this).getDevString("tp_est"), 0);
            // The next line counts local days by adding the zone offset to epoch milliseconds and
            // dividing by 86,400,000; both times must be within 24 hours and share that day
            // number. At UTC+8, 23:00 and 01:00 the next day differ by one, so the dialog can show
            // again.
            long currentTime = System.currentTimeMillis();
            // 同一自然日内已弹出过退出挽留弹窗则不再弹出
            dialogShowing = Math.abs(lastEventTime - currentTime) <= 24 * 60 * 60 * 1000 && ((currentTime + TimeZone.getDefault().getOffset(currentTime)) / (24 * 60 * 60 * 1000)) == ((lastEventTime + TimeZone.getDefault().getOffset(lastEventTime)) / (24 * 60 * 60 * 1000));
            Intent intent = getIntent();
            if (intent != null) {
                intent.getStringExtra("pageEventId");
            }
            // Null means `start` was not used or its slot was already taken; the throw lands in
            // the catch below.
            adSlot = (QyAdSlot) SharedRefHolder.reference.getAndSet(null);
            if (adSlot == null) {
                throw new RuntimeException("关键信息缺失。");
            }
            // Runs only after the slot is set, since `requestTasks` reads `adSlot`.
            requestTasks(this);
        } catch (Exception e) {
            Logger.error("ssp_task_page", "loading", e);
            loadingDesc.setText("加载出错，请关闭页面后，重新进入！\n" + e.getMessage());
        }
    }

    @Override
    protected final void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DisplayUtils.setImmersive(this, false);
        }
    }

    /**
     * Binds page data from the first response only. The `adExtra` part supplies the poster image,
     * and the `pageSetting` part supplies the titles, progress milestones, current progress, price
     * and exit text. The loading overlay is hidden afterwards even when both parts are absent.
     */
    static void bindPageData(QyTaskPageActivity activity, AdSlotInfo response) {
        if (!activity.dataLoaded.compareAndSet(false, true)) {
            return;
        }
        MixerRequestInfo data = response.config;
        JSONObject extra = data.adExtra;
        if (extra != null) {
            activity.posterUrl = extra.optString("acig");
            if (!TextUtils.isEmpty(activity.posterUrl)) {
                activity.headerImage.setImageUrl(UrlSuffixUtil.addSizeSuffix(activity.posterUrl, 1500, 840));
                // `RenderEffect` exists from API 31; older versions use the image view's own blur,
                // turned on before the image loads.
                if (Build.VERSION.SDK_INT >= 31) {
                    activity.posterIcon.setImageUrl(UrlSuffixUtil.addSizeSuffix(activity.posterUrl, 96, 130));
                    activity.posterIcon.setRenderEffect(RenderEffect.createBlurEffect(20f, 20f, Shader.TileMode.CLAMP));
                } else {
                    activity.posterIcon.enableBlur();
                    activity.posterIcon.setImageUrl(UrlSuffixUtil.addSizeSuffix(activity.posterUrl, 96, 130));
                }
            }
        }
        JSONObject pageSetting = data.pageSetting;
        if (pageSetting != null) {
            activity.title.setText(JsonTextUtils.toText(JsonTextUtils.parseSegments(pageSetting.optJSONArray("pageTitle")), "", ""));
            activity.subtitle.setText(JsonTextUtils.toText(JsonTextUtils.parseSegments(pageSetting.optJSONArray("pageSubTitle")), "", ""));
            activity.headerImage.setImageUrl(UrlSuffixUtil.addSizeSuffix(activity.posterUrl, 1500, 840));
            activity.energyProgressBar.setMilestones(pageSetting.optString("spt"));

            animateProgress(activity, pageSetting.optInt("ctpgr"));

            activity.posterIcon.enableBlur();
            activity.posterIcon.setImageUrl(UrlSuffixUtil.addSizeSuffix(activity.posterUrl, 96, 130));
            // The price becomes e.g. "¥25"; the span covers index 0 to 1, so only the currency
            // sign is drawn at half size.
            String formattedPrice = "¥" + pageSetting.optInt("skupr");
            SpannableString spanText = new SpannableString(formattedPrice);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
            spanText.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity.posterValue.setText(spanText);

            pageSetting.optString("rdedDialog");
            activity.progressTemplate = pageSetting.optString("edgt");
        }
        activity.loadingGroup.setVisibility(View.GONE);
    }

    /** Moves the bar and its text from the current progress to the target over 700 ms. */
    static void animateProgress(QyTaskPageActivity activity, int targetProgress) {
        // Animates integer steps from the current value, so a value of 20 and a target of 60
        // passes through each value in between.
        ValueAnimator animator = ValueAnimator.ofInt(activity.currentProgress, targetProgress);
        animator.setDuration(700);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ProgressUpdateListener(activity));
        animator.start();
    }

    /**
     * Shows the timed mission and its guide animation, then chooses by `seconds`. A value of 0
     * hides them again, a negative value leaves them shown with blank text and no timer, and a
     * positive value starts a countdown in milliseconds, so 90 becomes 90,000.
     */
    static void startCountdown(QyTaskPageActivity activity, long seconds) {
        activity.timeMissionGroup.setVisibility(View.VISIBLE);
        activity.guideAnimation.setVisibility(View.VISIBLE);
        // The two sizes are 15 dp and 44 dp converted to pixels with rounding.
        activity.guideAnimation.applySizes(new Size((int) (15 * activity.getResources().getDisplayMetrics().density + 0.5f), (int) (15 * activity.getResources().getDisplayMetrics().density + 0.5f)), new Size((int) (44 * activity.getResources().getDisplayMetrics().density + 0.5f), (int) (44 * activity.getResources().getDisplayMetrics().density + 0.5f)));
        activity.guideAnimation.startAnimations();
        // Cancelling first keeps a single timer alive even for the 0 and negative cases.
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
        }
        if (seconds == 0) {
            activity.guideAnimation.cancelAnimations();
            activity.guideAnimation.setVisibility(View.GONE);
            activity.timeMissionGroup.setVisibility(View.GONE);
            return;
        }
        if (seconds < 0) {
            activity.countdownText.setText("");
        } else {
            activity.countDownTimer = new TaskCountdownTimer(activity, seconds * 1000L);
            activity.countDownTimer.start();
        }
    }

    static void loadAds(QyTaskPageActivity activity, ArrayList ads) {
        // A null list or one with at most one entry shows the empty state and loads nothing.
        if (ads == null || ads.size() <= 1) {
            activity.noAdTips.setVisibility(View.VISIBLE);
            activity.taskList.setVisibility(View.GONE);
            activity.guideAnimation.cancelAnimations();
            activity.guideAnimation.setVisibility(View.GONE);
            activity.timeMissionGroup.setVisibility(View.GONE);
            return;
        }
        // Collects one entry per ad into `results` and hands the list to `TaskListCallback` once
        // `remaining` reaches zero. Non-union ads count down at once, while union ads count down
        // through their load listener or a 5-second timeout.
        TaskPageState loader = activity.adLoader;
        TaskListCallback resultHandler = new TaskListCallback(activity);

        if (ads.isEmpty()) {
            resultHandler.onResult(Collections.emptyList());
            return;
        }
        List results = Collections.synchronizedList(new ArrayList());
        // With 3 ads, 2 of them plain and 1 union, the count is 1 after the loop, and the union
        // load or its timeout takes it to 0.
        AtomicInteger remaining = new AtomicInteger(ads.size());
        // A new single-thread scheduler per call runs the timeouts; `shutdownNow` at completion
        // drops timeouts still pending.
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

        for (AdData ad : (ArrayList<AdData>) ads) {
            if (!ad.isUnionAd()) {
                results.add(new RewardTipConfig(ad));
                // When every ad is non-union, the last one delivers the results on the calling
                // thread before the loop ends.
                if (remaining.decrementAndGet() == 0) {
                    executor.shutdownNow();
                    resultHandler.onResult(results);
                }
            } else {
                int slotId = ad.unionPlatform;
                // Clients are created lazily per platform id and kept in the loader, so later
                // calls reuse them.
                if (loader.params == null) {
                    loader.params = new HashMap<>();
                }
                QiClient slot = loader.params.get(slotId);
                if (slot == null) {
                    slot = QiClientFactory.getQiClient(slotId, loader.activity);
                    loader.params.put(slotId, slot);
                }
                // Requests one ad carrying this item's union token.
                QiSlot slotInfo = new QiSlot.Builder().count(1).adType(2).token(ad.getUnionToken()).build();

                // 加载回调与超时任务共用同一个完成标记
                AtomicBoolean finished = new AtomicBoolean(false);
                long start = SystemClock.elapsedRealtime();
                TaskNativeAdLoadListener loadCallback = new TaskNativeAdLoadListener(ad, finished, results, remaining, executor, resultHandler, start);
                slot.loadAd(slotInfo, loadCallback);
                // The timeout shares `finished` with the load listener, so whichever of the two
                // runs second does not count the ad again.
                executor.schedule(new CountdownCompletionTask(finished, remaining, executor, resultHandler, results), 5, TimeUnit.SECONDS);
            }
        }

    }

}
