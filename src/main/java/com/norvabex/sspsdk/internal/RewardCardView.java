/*
 * A reward video card on top of AdController that wires its click views to the native ad held by
 * RewardTemplateAdLoader. The constructor runs an AdConditionCallback with TRUE once the loader
 * has finished, either immediately or later through loadCallback. bind sets the session id and
 * registers the click views, which the native ad then reports through a GraphicAdEventListener.
 * Start and completion are forwarded to the native ad's video reporting for adn ads, and onDestroy
 * destroys the native ad.
 */
package com.norvabex.sspsdk.internal;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import com.norvabex.sspsdk.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reward card whose click views are registered with the native ad held by RewardTemplateAdLoader.
 */
@SuppressLint("ViewConstructor")
public final class RewardCardView extends AdController {
    public static final int NO_FLAG = 0;
    public final RewardTemplateAdLoader nativeAd;
    /**
     * onShow reads this together with clickReported. The compareAndSet on clickReported makes the
     * -999 report go out at most once per card.
     */
    public final AtomicBoolean endReported = new AtomicBoolean(false);
    public final AtomicBoolean clickReported = new AtomicBoolean(false);

    public RewardCardView(final VideoPageOptions options) {
        super(options);
        this.nativeAd = options.extraInfo;
        final AdConditionCallback callback = new AdConditionCallback(this);
        // The unlocked check is a fast path. The recheck under nativeAd.lock covers loading
        // finishing between that check and storing loadCallback.
        if (nativeAd.loadFinished) {
            callback.onResult(Boolean.TRUE);
            return;
        }
        synchronized (nativeAd.lock) {
            if (nativeAd.loadFinished) {
                callback.onResult(Boolean.TRUE);
            } else {
                nativeAd.loadCallback = callback;
            }
        }
    }

    @Override
    public final void bind(final PlayerController presenter) {
        setSessionId(presenter.getSessionId());
        registerInteractionViews();
    }

    @Override
    public final void setClickListeners() {
        if (!hasCountdown() ||
                (adData.adConfig.pauseCountdownAutoTime != 1 &&
                adData.adConfig.rewardCountdownAutoTime != 1)) {
            View adDescription = findViewById(R.id.qy_count_down_desc);
            if (adDescription != null) {
                adDescription.setOnClickListener(this);
            }
        }

        View adDescription = findViewById(R.id.qy_count_down_close);
        if (adDescription != null) {
            adDescription.setOnClickListener(this);
        }
    }

    @Override
    public final void onShow() {
        super.onShow();
        // Needs the card visible and endReported set. The compareAndSet flips clickReported so any
        // later call skips the report.
        if (visible.get() && endReported.get() && clickReported.compareAndSet(false, true)) {
            reporter.report(-999, NO_FLAG);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The loader's nativeAd can be null, for example when registerInteractionViews returned
        // early, so it is checked before destroy.
        if (nativeAd.nativeAd != null) {
            nativeAd.nativeAd.destroy();
        }
    }

    @Override
    public final void onComplete() {
        super.onComplete();
        try {
            // Only adn ads report to the native video. A null native ad or video object throws
            // here and is only logged, so playback continues.
            if (this.adData.isAdnAd()) {
                this.nativeAd.nativeAd.getCustomizeVideo().reportVideoFinish();
            }
        } catch (Exception e) {
            Logger.log("ssp_sdk", "report adn complete", e);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        try {
            if (this.adData.isAdnAd()) {
                this.nativeAd.nativeAd.getCustomizeVideo().reportVideoAutoStart();
            }
        } catch (Exception e) {
            Logger.log("ssp_sdk", "report adn Start", e);
        }
    }

    /**
     * Returns early without a native ad. In interactionMode 0 the title and bottom views go to the
     * native ad. Other modes make the whole card its own click listener and add the bottom view
     * unless the mode is 2. Optional views are added only when found, and the countdown
     * description is added only in the auto-countdown case.
     */
    public final void registerInteractionViews() {
        if (nativeAd.nativeAd == null) {
            return;
        }
        ArrayList<View> clickViews = new ArrayList<>();
        View cardDownloadButton = findViewById(R.id.qy_card_download_btn);
        if (cardDownloadButton != null) {
            clickViews.add(cardDownloadButton);
        }

        if (interactionMode == 0) {
            clickViews.add(titleView);
            clickViews.add(bottomView);
        } else {
            setOnClickListener(this);
            if (interactionMode != 2) {
                clickViews.add(bottomView);
            }
        }

        View welfareView = findViewById(R.id.qy_trueview_welfare_container);
        if (welfareView != null) {
            clickViews.add(welfareView);
        }

        View interactiveView = null;
        if (interactionMode == 2) {
            // Mode 2 prefers the interactive button. When it is missing, or in other modes, the
            // interactive background is used.
            interactiveView = findViewById(R.id.qy_reward_interactive_button);
        }

        if (interactiveView == null) {
            interactiveView = findViewById(R.id.qy_reward_interactive_background);
        }
        if (interactiveView != null) {
            clickViews.add(interactiveView);
        }

        View pushCardView = findViewById(R.id.qy_reward_push_card);
        if (pushCardView != null) {
            clickViews.add(pushCardView);
        }

        if (hasCountdown() &&
                (adData.adConfig.pauseCountdownAutoTime == 1 ||
                        adData.adConfig.rewardCountdownAutoTime == 1)) {
            View adDescription = findViewById(R.id.qy_count_down_desc);
            if (adDescription != null) {
                clickViews.add(adDescription);
            }
        }

        nativeAd.nativeAd.registerViewForInteraction(this, clickViews, new ArrayList<>(), null,
                new GraphicAdEventListener(this));
        // Posted to the view's message queue, so it runs after registration has returned.
        post(new ViewDispatchTask(this));
    }

    /**
     * Gives each direct child without an id a generated id. Children that already have ids keep
     * them, and deeper descendants are not visited.
     */
    public static void assignViewIds(RewardCardView instance, ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = viewGroup.getChildAt(i);
            final int id = child.getId();
            if (id == View.NO_ID) {
                child.toString();
                child.setId(View.generateViewId());
            }
        }
    }
}
