package com.norvabex.sspsdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.ssp.reward.QYExitDialog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One page of the reward video: the player (or, for an image ad, a timer in its place), a top bar
 * with the reward countdown, the close button and the volume icon, a progress bar and a bottom
 * bar with the ad's title. The reward is settled once rewardSeconds have been played; closing
 * before that asks through the exit dialog. Events go to the activity (callback, an
 * AdEventCallback) and to the ad's trackings.
 */
@SuppressLint("ViewConstructor")
public class AdController extends FrameLayout implements View.OnClickListener {
    public final Context context;
    public final AppCompatActivity activity;
    public final AdData ad;
    public final AdData adData;
    public final AdConfig config;
    public final QyAdSlot adSlot;
    /** The activity; it implements AdEventCallback. */
    public final Object callback;
    /** Page number (1-based) and number of pages. */
    public final int pageIndex;
    public final int pageCount;
    public final int interactionMode;
    public final int rewardSeconds;
    public final AdController muteController = this;
    public final PlayerListener rewardController = new PlayerListener(this);
    public final AdViewEventHandler eventHandler = new AdViewEventHandler(this);
    public final AdController reporter = this;

    public final AtomicBoolean isShowing = new AtomicBoolean(false);
    public final AtomicBoolean visible = new AtomicBoolean(false);
    public final AtomicBoolean finished = new AtomicBoolean(false);
    public final AtomicBoolean rewarded = new AtomicBoolean(false);
    public final AtomicBoolean shownReported = new AtomicBoolean(false);
    public boolean rewardPending;
    public boolean preCompleted;
    public boolean paused;
    public boolean autoResume = true;
    public boolean muted;
    public int playedSeconds;
    public long lastClickTime;
    public String sessionId;

    public final FrameLayout playerLayout;
    public VideoAdView videoView;
    public PausableCountDownTimer countDownTimer;
    public PlayerController currentPresenter;
    public DownloadCardView downloadCard;
    public QYExitDialog exitDialog;
    public View slideView;
    public View animationView;
    /** The top bar's countdown when the ad's config gives its text ("rcdt"), else null. */
    public CountDownView countdownBar;

    public final LinearLayout topBar;
    public final TextView countDownView;
    public final TextView closeView;
    public final ImageView volumeIcon;
    public final ProgressBar progressView;
    public final LinearLayout bottomBar;
    public final View bottomView;
    public final TextView titleView;

    public AdController(AdDisplayConfig options) {
        super(options.activity);
        context = options.activity;
        activity = options.activity;
        ad = options.ad;
        adData = options.ad;
        config = ad.adConfig != null ? ad.adConfig : new AdConfig();
        adSlot = options.adSlot;
        callback = options.hostActivity;
        muted = options.isPrepared;
        pageIndex = options.orientation;
        pageCount = options.displayMode;
        interactionMode = ad.interactionType;
        // The reward needs noRewardTime ("nrt") seconds of play, at most the whole ad.
        int seconds = (int) config.noRewardTime;
        if (ad.duration > 0 && ad.duration / 1000 < seconds) {
            seconds = ad.duration / 1000;
        }
        rewardSeconds = seconds;
        setBackgroundColor(Color.BLACK);
        setFocusableInTouchMode(true);

        playerLayout = new FrameLayout(context);
        addView(playerLayout, new LayoutParams(-1, -1));
        if (ad.isVideo()) {
            videoView = VideoAdView.create(context, ad, adSlot, true, true, 1.0f, rewardController);
            videoView.setSoundEnabled(!muted);
            playerLayout.addView(videoView, new LayoutParams(-1, -1));
        } else {
            QYNiceImageView imageView = new QYNiceImageView(context);
            imageView.setImageUrl(ad.imageUrl);
            playerLayout.addView(imageView, new LayoutParams(-1, -1));
            countDownTimer = new AdCountDownTimer(this, ad.duration > 0 ? ad.duration : rewardSeconds * 1000L);
        }
        playerLayout.setOnClickListener(this);
        // The video stays under what is laid over the page (a presenter, the card, the slide
        // hand), also when AdViewEventHandler.onVideoStarted brings it to the front.
        playerLayout.setTranslationZ(-1.0f);

        int padding = DisplayUtils.dpToPx(context, 12.0f);
        topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setPadding(padding, padding, padding, padding);
        String closeText = config.closeButtonText != null && !config.closeButtonText.isEmpty() ? config.closeButtonText : "关闭";
        if (!TextUtils.isEmpty(config.rewardCountdownText)) {
            // The countdown bar: "%wd" the seconds left to the reward, "%cd" those left until the
            // close shows ("ict").
            countdownBar = new CountDownView(activity);
            countdownBar.descTemplate = config.rewardCountdownText;
            countdownBar.waitSeconds = rewardSeconds;
            countdownBar.cdEnabled = config.inCloseTime > 0;
            countdownBar.cdSeconds = config.inCloseTime;
            countdownBar.showCloseAfter = config.inCloseTime;
            countdownBar.closeLabel = closeText;
            countDownView = countdownBar.descView;
            closeView = countdownBar.closeView;
            topBar.addView(countdownBar, new LinearLayout.LayoutParams(0, -2, 1.0f));
        } else {
            countDownView = newText(R.id.qy_count_down_desc);
            closeView = newText(R.id.qy_count_down_close);
            closeView.setPadding(padding, 0, 0, 0);
            topBar.addView(countDownView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        }
        closeView.setText(closeText);
        volumeIcon = new ImageView(context);
        volumeIcon.setImageResource(muted ? R.drawable.qy_ic_volume_off_with_bg : R.drawable.qy_ic_volume_on_with_bg);
        volumeIcon.setOnClickListener(this);
        int iconSize = DisplayUtils.dpToPx(context, 28.0f);
        topBar.addView(volumeIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        if (countdownBar == null) {
            topBar.addView(closeView, new LinearLayout.LayoutParams(-2, -2));
        }
        addView(topBar, new LayoutParams(-1, -2, Gravity.TOP));

        progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressView.setMax(Math.max(1, ad.duration));
        addView(progressView, new LayoutParams(-1, DisplayUtils.dpToPx(context, 3.0f), Gravity.BOTTOM));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.VERTICAL);
        bottomBar.setPadding(padding, padding, padding, padding * 2);
        bottomBar.setBackgroundColor(0x99000000);
        titleView = newText(View.NO_ID);
        titleView.setText(ad.title);
        bottomBar.addView(titleView);
        bottomView = bottomBar;
        bottomBar.setOnClickListener(this);
        addView(bottomBar, new LayoutParams(-1, -2, Gravity.BOTTOM));

        if (ad.actionType == 3) {
            // A download ad: its app card over the bottom, in the config's template ("ctp").
            QyCardView card = new QyCardView(activity, ad, config);
            card.setId(R.id.qy_card_view);
            card.bind(new ViewRef(this));
            card.setSize(4, config.contentTemplateType);
            if (card.downloadButton != null) {
                card.downloadButton.setOnClickListener(this);
            }
            addView(card, new LayoutParams(-1, -2, Gravity.BOTTOM));
            downloadCard = card;
        }
        if (config.isSlideAdType()) {
            // A slide ad: the hand shows the slide, a slide of "sld" dp over the video clicks.
            SlideHandView hand = new SlideHandView(context);
            hand.onStart();
            addView(hand, new LayoutParams(DisplayUtils.dpToPx(context, 200.0f), DisplayUtils.dpToPx(context, 80.0f), Gravity.CENTER));
            slideView = hand;
            playerLayout.setOnTouchListener(new SlideTouchListener(this));
        }
        updateProgress(0, false);
        setClickListeners();
    }

    private TextView newText(int id) {
        TextView text = new TextView(context);
        text.setId(id);
        text.setTextColor(Color.WHITE);
        text.setTextSize(14.0f);
        return text;
    }

    /** The click listeners of the page's own views; the reward card registers its own. */
    public void setClickListeners() {
        closeView.setOnClickListener(this);
    }

    /** Binds the page to a presenter shown over it (the reward card registers its views then). */
    public void bind(PlayerController presenter) {
        setSessionId(presenter.getSessionId());
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final boolean hasCountdown() {
        return rewardSeconds > 0;
    }

    /** A presenter shows over the page (AdViewEventHandler.onVideoStarted): it binds the page. */
    public final void setCurrentPresenter(PlayerController presenter) {
        currentPresenter = presenter;
        bind(presenter);
    }

    /** Shows (0) or hides (4) the page's own bars while a presenter covers the page. */
    public final void setOverlayVisibility(int visibility) {
        topBar.setVisibility(visibility);
        bottomBar.setVisibility(visibility);
    }

    public final void setMute(boolean mute) {
        muted = mute;
        if (videoView != null) {
            videoView.setSoundEnabled(!mute);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
        onShow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        visible.set(false);
    }

    /** The page is on screen: report the show once and start the timer of an image ad. */
    public void onShow() {
        visible.set(true);
        isShowing.set(true);
        if (shownReported.compareAndSet(false, true)) {
            HashMap map = new HashMap(4);
            map.put(ReportKeys.KEY_VIEW_COORDINATE, ViewUtils.getViewRect(this));
            map.put(ReportKeys.KEY_AD_VIEW_RECT, getWidth() + "_" + getHeight());
            AdEventTracker.getInstance().dispatchAdEvent(12, ad, map);
            ((AdEventCallback) callback).onAdShow();
            if (downloadCard != null) {
                downloadCard.onRelease();
            }
            if (countDownTimer != null) {
                onStart();
                countDownTimer.start();
            }
        }
    }

    public void onStart() {
        AdEventTracker.getInstance().dispatchAdEvent(13, ad, null);
    }

    public void onComplete() {
        AdEventTracker.getInstance().dispatchAdEvent(18, ad, null);
    }

    public void onDestroy() {
    }

    /** The video's first start (PlayerListener.onAdEnd): its length and event 13. */
    public final void onVideoPrepared() {
        if (videoView != null && videoView.player != null && videoView.player.mediaPlayer != null) {
            int duration = videoView.player.mediaPlayer.getDuration();
            if (duration > 0) {
                progressView.setMax(duration);
            }
        }
        onStart();
    }

    /**
     * Shows the time still needed for the reward, or that the reward is earned; the download card
     * follows (stage 1 before the reward, 2 after it, with the milliseconds left to the reward).
     */
    public final void updateProgress(int percent, boolean fromPlayer) {
        if (rewarded.get()) {
            countDownView.setText("已获得奖励");
        } else if (countdownBar != null) {
            countdownBar.updateCountdown(playedSeconds * 1000L);
        } else {
            countDownView.setText(Math.max(0, rewardSeconds - playedSeconds) + "秒后可获得奖励");
        }
        if (downloadCard != null) {
            downloadCard.onProgress(rewarded.get() ? 2 : 1, Math.max(0, rewardSeconds - playedSeconds) * 1000L);
        }
    }

    /**
     * Each second played: the presenter of the config's "fsa" entry for that second ("st") shows
     * once. The entry that asks for the gold rain ("eani") is the gold dialog, one with its image
     * ("dgiu") the image view, any other the interactive view; each counts "%nrt" from its "nrt".
     */
    public final void onProgressSecond(int second) {
        refreshState();
        AdParams entry = config.fullScreenAnimations == null ? null : (AdParams) config.fullScreenAnimations.remove(second);
        if (entry != null) {
            long rewardMillis = entry.createTime * 1000L;
            PlayerController presenter = entry.state == 1 ? new RewardInteractiveDialog(this, ad, rewardMillis, entry, eventHandler)
                    : !TextUtils.isEmpty(entry.subtitle) ? new RewardInteractiveImageView(this, ad, rewardMillis, entry, eventHandler)
                    : new RewardInteractiveAppView(this, ad, rewardMillis, entry, eventHandler);
            presenter.start();
        }
    }

    /**
     * Brings the texts up to date and, once a presenter that held the page (state 1) is gone,
     * the image ad's timer on, unless the page is paused or ended.
     */
    public final void refreshState() {
        updateProgress(0, false);
        if (countDownTimer != null && isShowing.get() && !paused && !finished.get()
                && (currentPresenter == null || !currentPresenter.isPlaying() || currentPresenter.getState() != 1)) {
            countDownTimer.start();
        }
    }

    /** The position is within the configured offset before the reward: the reward is pending. */
    public final void triggerPreComplete(int source) {
        if (!preCompleted && !rewarded.get()) {
            preCompleted = true;
            rewardPending = true;
        }
    }

    /**
     * Settles the reward once: the activity gets onRewardVerify with the ad's reward. source: 0
     * played long enough, 1 played to the end, 2 an interaction's countdown.
     */
    public final void completeReward(int source) {
        if (!rewarded.compareAndSet(false, true)) {
            return;
        }
        rewardPending = false;
        HashMap<String, Object> info = new HashMap<>(8);
        info.put("verifyType", "real");
        info.put("source", source);
        info.put("impressionId", ad.impressionId);
        info.put("rewardAmount", ad.rewardAmount);
        info.put("rewardMsg", ad.rewardMsg == null ? "" : ad.rewardMsg);
        info.put("playedSeconds", playedSeconds);
        AdEventTracker.getInstance().dispatchAdEvent(26, ad, null);
        ((AdEventCallback) callback).onRewardVerify(info);
        refreshState();
        if (config.rewardDialogConfig != null) {
            // The reward dialog ("rwddg") shows once the reward is earned.
            new RewardExtraDialog(this, ad, config.rewardDialogConfig, eventHandler).start();
        }
    }

    /** The player (or the image timer) reached the end. */
    public final void onVideoEnd() {
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        progressView.setProgress(progressView.getMax());
        if (downloadCard != null) {
            downloadCard.setSize(8, config.contentTemplateType);
        }
        completeReward(1);
        onComplete();
        ((AdEventCallback) callback).onAdComplete();
    }

    /** End of the image ad's timer. */
    public final void finish() {
        onVideoEnd();
    }

    public final void stopPlayback() {
        isShowing.set(false);
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
        if (videoView != null) {
            videoView.pause();
        }
    }

    public final void pausePlayback() {
        paused = true;
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
        if (videoView != null) {
            videoView.pause();
        }
    }

    public final void resumePlayback() {
        paused = false;
        if (finished.get()) {
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.start();
        }
        if (videoView != null) {
            videoView.resume();
        }
    }

    /** The activity went to the background: the page and its presenter hold. */
    public final void onPagePause() {
        if (isShowing.get()) {
            pausePlayback();
        }
        if (currentPresenter != null && currentPresenter.isPlaying()) {
            currentPresenter.pause();
        }
    }

    /**
     * The activity is back: the page goes on unless the exit dialog holds it or a presenter that
     * holds the video (state 1) covers it, and the presenter goes on.
     */
    public final void onPageResume() {
        if (isShowing.get() && (exitDialog == null || !exitDialog.isShowing())) {
            if (currentPresenter != null && currentPresenter.isPlaying() && currentPresenter.getState() == 1) {
                paused = false;
            } else {
                resumePlayback();
            }
        }
        if (currentPresenter != null && currentPresenter.isPlaying()) {
            currentPresenter.resume();
        }
    }

    /**
     * The user wants to leave the page. After the reward (or the end) the page closes, or skips
     * to the next page; before it the exit dialog asks first.
     */
    public final void requestClose() {
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        if (finished.get() || rewarded.get()) {
            if (!finished.get() && pageIndex < pageCount) {
                stopPlayback();
                ((AdEventCallback) callback).onAdSkip();
            } else {
                closeAd();
            }
            return;
        }
        pausePlayback();
        exitDialog = new QYExitDialog(activity);
        exitDialog.adInfo = ad;
        exitDialog.dialogConfig = config.edgeConfig;
        exitDialog.elapsedSeconds = playedSeconds;
        exitDialog.eventListener = new ExitDialogListener(this);
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isShowing.get()) {
                    resumePlayback();
                }
            }
        });
        exitDialog.show();
    }

    /** Closes the page without waiting any longer. */
    public final void closeAd() {
        stopPlayback();
        if (ad.isCloseReportEnabled()) {
            AdEventTracker.getInstance().dispatchAdEvent(17, ad, null);
        }
        ((AdEventCallback) callback).onAdClose();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                requestClose();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            requestClose();
            return;
        }
        if (v == volumeIcon) {
            setMute(!muted);
            volumeIcon.setImageResource(muted ? R.drawable.qy_ic_volume_off_with_bg : R.drawable.qy_ic_volume_on_with_bg);
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return;
        }
        lastClickTime = now;
        TouchEventInfo info = new TouchEventInfo();
        info.view = v;
        info.touchSource = v == bottomView || (downloadCard != null && v == downloadCard.downloadButton) ? ClickType.BUTTON : ClickType.GRAPHIC;
        info.clickId = ViewUtils.getViewRect(v);
        handleClick(new ClickBean(info));
    }

    public final void reportClick(ClickBean bean) {
        handleClick(bean);
    }

    /**
     * Reports a click; a click on the ad (not on a functional button such as close) also runs the
     * ad's click action and tells the activity.
     */
    public final void handleClick(ClickBean bean) {
        AdEventTracker.getInstance().dispatchAdEvent(21, ad, ViewUtils.buildReportParams(bean, this));
        if (ClickType.FUNCTIONAL_BTN.equals(bean.clickArea)) {
            return;
        }
        int ret = ClickActionHandler.performClick(context, ad, bean);
        if (ret == 4) {
            AdEventTracker.getInstance().dispatchAdEvent(25, ad, null);
        }
        ((AdEventCallback) callback).onAdClick();
    }

    /** Reports an event of the page (-999: the card's end click view was shown). */
    public final void report(int event, int flags) {
        AdEventTracker.getInstance().dispatchAdEvent(event, ad, null);
    }

    public final void release() {
        stopPlayback();
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (videoView != null) {
            videoView.release();
        }
        if (currentPresenter != null) {
            currentPresenter.destroy();
        }
        onDestroy();
    }
}
