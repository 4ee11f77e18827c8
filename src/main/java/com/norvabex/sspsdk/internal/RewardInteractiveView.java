/*
 * Builds a full-screen reward overlay: a title image, a subtitle, a logo image and a close button
 * on a dimmed container, with a small label in the corner. The overlay is placed on an
 * AdController page. It takes part in the PlayerController lifecycle: start() schedules a
 * LatchDelayTask, and show() adds the overlay, reports onVideoStarted and plays a pop-in
 * animation. Clicks become ClickBeans sent to the listener's container. destroy() cancels the
 * animations, removes the overlay and reports onVideoFinished. arrivalTime, set in show(), is
 * shared with onClick, which reports how long the overlay was on screen before a tap.
 */
package com.norvabex.sspsdk.internal;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

import java.util.concurrent.CountDownLatch;

public final class RewardInteractiveView implements PlayerController, View.OnClickListener {
    public final int state;
    public final AdController pageView;
    public final ConstraintLayout interactionContainer;
    public String title;
    public String subTitle;
    public String logoUrl;
    public final LinearLayout backgroundLayout;
    /**
     * Reward count inserted into the subtitle text: slot.count, or 999 when the limited-reward
     * test holds.
     */
    public final int height;
    /**
     * The starting count of 2 equals the number of image views that receive imgLoadCb.
     */
    public final CountDownLatch cdl;
    public final WelfareConfig adSlot;
    public final AdViewEventHandler listener;
    public final TextView subTitleView;
    /**
     * animatorSet holds the pop-in animation and animatorSet2 the endless pulse. Each is cancelled
     * before it is replaced and again in destroy().
     */
    public AnimatorSet animatorSet;
    public AnimatorSet animatorSet2;
    /**
     * Set by show() and cleared by destroy(); isPlaying() returns this value.
     */
    public boolean visible;
    /**
     * Makes destroy() run only once, so onVideoFinished is reported a single time.
     */
    public boolean destroyed;
    public PausableCountDownTimer countDownTimer;
    /**
     * elapsedRealtime when the overlay was shown. Click timestamps are measured from it, and it
     * stays 0 until show().
     */
    public long arrivalTime;

    /**
     * The isLandscape argument is a 0/1 flag from the caller. It is separate from the device
     * orientation read below, which decides the sizes and margins.
     */
    public RewardInteractiveView(AdController rewardPageView,
                                 AdData adInfo,
                                 int isLandscape,
                                 String appName,
                                 WelfareConfig slot,
                                 AdViewEventHandler handler) {
        // The default title image is used unless the slot supplies titleImageUrl.
        title = GlobalConfig.resourceUrl("https://pic1.cdn.example/20241216/gift_box_title.png");
        subTitle = "";
        logoUrl = "";
        destroyed = false;
        arrivalTime = 0L;
        cdl = new CountDownLatch(2);

        // One callback is shared by the title image and the logo image.
        LoadCompletionCallback imgLoadCb = new LoadCompletionCallback(this);
        pageView = rewardPageView;
        state = slot.state;
        listener = handler;
        adSlot = slot;
        if (!TextUtils.isEmpty(slot.titleImageUrl)) {
            title = slot.titleImageUrl;
        }

        String name;
        // Subtitle precedence: appName when the flag is 1, then slot.subTitle, then the ad's
        // "fullScreenAnimationTitle" extension when the flag is 1. For example, with flag 0 and an
        // empty slot.subTitle, name stays null and subTitle keeps its initial value.
        if (isLandscape == 1 && !TextUtils.isEmpty(appName)) {
            name = "" + appName;
        } else {
            name = null;
        }
        if (TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(slot.subTitle)) {
                name = slot.subTitle;
            } else {
                if (isLandscape == 1) {
                    name = adInfo.getExtJson().optString("fullScreenAnimationTitle");
                }
            }
        }
        if (!TextUtils.isEmpty(name)) {
            subTitle = name;
        }

        if (!TextUtils.isEmpty(slot.logoUrl)) {
            logoUrl = slot.logoUrl;
        }

        // A slot.count of zero or less turns into 999 when the limited-reward test holds;
        // otherwise height is slot.count as given, even if negative.
        boolean isLimitedReward = subTitle.contains("") && slot.count <= 0;
        if (isLimitedReward) {
            height = 999;
        } else {
            height = slot.count;
        }

        Context context = rewardPageView.getContext();
        // Landscape gets a shorter logo and drops the bottom margins and the 28dp top margins, so
        // the content fits the reduced height.
        boolean isLandscapeMode = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        interactionContainer = new ConstraintLayout(context);
        interactionContainer.setId(R.id.qy_reward_interactive_container);
        interactionContainer.setBackgroundResource(R.color.qy_dialog_bg);
        // The container has its own click listener, so it consumes taps. onClick ignores them, and
        // they do not reach views below the overlay.
        interactionContainer.setOnClickListener(this);

        backgroundLayout = new LinearLayout(context);
        backgroundLayout.setOrientation(LinearLayout.VERTICAL);
        backgroundLayout.setId(R.id.qy_reward_interactive_background);

        QYNiceImageView topImageView = new QYNiceImageView(context);
        topImageView.setImageLoadListener(imgLoadCb);
        topImageView.setImageUrl(title);
        topImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        topImageView.setId(R.id.qy_trueview_welfare_title);
        // 48 is in dp and goes through getPixels, like every other size here except the corner
        // label's margins.
        LinearLayout.LayoutParams topImgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPixels(context, 48));

        topImageView.setOnClickListener(this);
        backgroundLayout.addView(topImageView, topImgParams);

        subTitleView = new TextView(context);
        // height is converted to text and inserted into the subtitle.
        subTitleView.setText(subTitle.replace("", height + ""));
        subTitleView.setTextColor(Color.WHITE);
        subTitleView.setGravity(Gravity.CENTER);
        subTitleView.setId(R.id.qy_trueview_welfare_sub_title);
        subTitleView.setSingleLine(false);
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPixels(context, 17));
        if (isLandscapeMode) {
            subtitleParams.topMargin = getPixels(context, 4);
        } else {
            subtitleParams.topMargin = getPixels(context, 12);
            subtitleParams.bottomMargin = getPixels(context, 6);
        }
        subTitleView.setOnClickListener(this);
        backgroundLayout.addView(subTitleView, subtitleParams);

        QYNiceImageView logoImg = new QYNiceImageView(context);
        logoImg.setImageLoadListener(imgLoadCb);
        logoImg.setImageUrl(logoUrl);
        logoImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        logoImg.setId(R.id.qy_trueview_welfare_logo);

        // The logo is 200dp tall in landscape and 265dp in portrait.
        LinearLayout.LayoutParams topLogoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPixels(context, isLandscapeMode ? 200 : 265));
        if (isLandscapeMode) {
            topLogoParams.topMargin = getPixels(context, 4);
        } else {
            topLogoParams.topMargin = getPixels(context, 12);
            topLogoParams.bottomMargin = getPixels(context, 6);
        }
        logoImg.setOnClickListener(this);
        backgroundLayout.addView(logoImg, topLogoParams);
        ConstraintLayout.LayoutParams backgroundLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        backgroundLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        backgroundLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        backgroundLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // The background's bottomToTop and the close button's topToBottom point at each other.
        // With CHAIN_PACKED they form a vertical chain that is centred as one block between the
        // parent's top and bottom.
        backgroundLayoutParams.bottomToTop = R.id.qy_trueview_welfare_close;
        backgroundLayoutParams.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        if (!isLandscapeMode) {
            backgroundLayoutParams.topMargin = getPixels(context, 28);
        }
        interactionContainer.addView(backgroundLayout, backgroundLayoutParams);

        ImageView closeBtn = new ImageView(context);
        closeBtn.setImageResource(R.drawable.qy_ic_close);
        closeBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeBtn.setId(R.id.qy_trueview_welfare_close);
        Drawable circle = ContextCompat.getDrawable(context, R.drawable.qy_bg_white_stroke_2dp_round);
        closeBtn.setForeground(circle);
        ConstraintLayout.LayoutParams closeParams = new ConstraintLayout.LayoutParams(getPixels(context, 34), getPixels(context, 34));
        closeParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        closeParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        closeParams.topToBottom = R.id.qy_reward_interactive_background;
        closeParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        if (!isLandscapeMode) {
            closeParams.topMargin = getPixels(context, 28);
        }

        closeBtn.setOnClickListener(this);
        interactionContainer.addView(closeBtn, closeParams);

        // A tiny 5sp grey label pinned to the bottom-right corner. Its margins of 40 are raw
        // pixels, not dp.
        TextView textView = new TextView(context);
        textView.setText("");
        textView.setTextSize(5.0f);
        textView.setTextColor(Color.GRAY);

        ConstraintLayout.LayoutParams textViewParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        );

        textViewParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        textViewParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        textViewParams.setMargins(0, 0, 40, 40);

        interactionContainer.addView(textView, textViewParams);
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel. With density 2.75 and 17 dp: 46.75 +
     * 0.5 = 47.25, which truncates to 47.
     */
    private int getPixels(Context context, int px) {
        return (int)(context.getResources().getDisplayMetrics().density * px + 0.5F);
    }

    /**
     * Only schedules LatchDelayTask on the shared executor; the overlay is not shown here.
     */
    @Override
    public final void start() {
        TaskExecutors.executor.execute(new LatchDelayTask(this));
    }

    @Override
    public final boolean isPlaying() {
        return visible;
    }

    /**
     * resume() and pause() only start or pause countDownTimer when it is set; the animations are
     * not affected.
     */
    @Override
    public final void resume() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /**
     * Does nothing; the overlay keeps the layout it got at construction.
     */
    @Override
    public final void relayout() {

    }

    @Override
    public final void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        // Listeners are removed before cancel(), because cancel() would otherwise invoke their
        // cancel and end callbacks, such as CollapseAnimatorListener starting the pulse.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
        if (animatorSet2 != null) {
            animatorSet2.removeAllListeners();
            animatorSet2.cancel();
            animatorSet2 = null;
        }
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
        // Removing the overlay comes before onVideoFinished, so the listener sees the page without
        // it.
        pageView.removeView(interactionContainer);
        visible = false;
        if (listener != null) {
            listener.onVideoFinished(this);
        }
    }

    @Override
    public final void pause() {
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
    }

    @Override
    public final int getState() {
        return state;
    }

    /**
     * The slot id converted to a string; click events use it as a prefix for "_close" and
     * "_graphic".
     */
    @Override
    public final String getSessionId() {
        return "" + adSlot.id;
    }

    /**
     * This overlay has no CardItemHolder, so callers always get null.
     */
    @Override
    public final CardItemHolder getController() {
        return null;
    }

    /**
     * Static entry point that displays the overlay. It stamps arrivalTime, adds the container at
     * full size, sets visible and reports onVideoStarted before starting the pop-in.
     */
    public static void show(RewardInteractiveView rewardInteractiveView) {
        rewardInteractiveView.arrivalTime = SystemClock.elapsedRealtime();
        rewardInteractiveView.pageView.addView(rewardInteractiveView.interactionContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rewardInteractiveView.visible = true;
        if (rewardInteractiveView.listener != null) {
            rewardInteractiveView.listener.onVideoStarted(rewardInteractiveView);
        }
        LinearLayout linearLayout = rewardInteractiveView.backgroundLayout;
        // Calling show() again cancels the previous pop-in without firing its listeners, instead
        // of running two animations at once.
        if (rewardInteractiveView.animatorSet != null) {
            rewardInteractiveView.animatorSet.removeAllListeners();
            rewardInteractiveView.animatorSet.cancel();
            rewardInteractiveView.animatorSet = null;
        }

        // The background scales from 0 to 1 over 1500 ms while it makes one full 360° turn in 1000
        // ms, so the spin ends before the growth does.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(linearLayout, View.SCALE_X, 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(linearLayout, View.SCALE_Y, 0f, 1f);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(linearLayout, View.ROTATION, 0f, 360f);
        scaleX.setDuration(1500);
        scaleY.setDuration(1500);
        rotate.setDuration(1000);

        rewardInteractiveView.animatorSet = new AnimatorSet();
        rewardInteractiveView.animatorSet.playTogether(scaleX, scaleY, rotate);

        // The end of this animation is handled by CollapseAnimatorListener, which receives the
        // view and the background layout.
        rewardInteractiveView.animatorSet.addListener(new CollapseAnimatorListener(
                rewardInteractiveView, linearLayout));
        rewardInteractiveView.animatorSet.start();

    }

    /**
     * Replaces any running pulse with a new one that scales the layout 1 → 1.2 → 1 once per 1000
     * ms.
     */
    public static void startPulse(RewardInteractiveView rewardInteractiveView, LinearLayout linearLayout) {
        if (rewardInteractiveView.animatorSet2 != null) {
            rewardInteractiveView.animatorSet2.removeAllListeners();
            rewardInteractiveView.animatorSet2.cancel();
            rewardInteractiveView.animatorSet2 = null;
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(linearLayout, View.SCALE_X, 1f, 1.2f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(linearLayout, View.SCALE_Y, 1f, 1.2f, 1.0f);
        // -1 is ValueAnimator.INFINITE, so the pulse runs until destroy() or the next startPulse
        // cancels it.
        scaleX.setRepeatCount(-1);
        scaleY.setRepeatCount(-1);
        scaleX.setDuration(1000);
        scaleY.setDuration(1000);
        rewardInteractiveView.animatorSet2 = new AnimatorSet();
        rewardInteractiveView.animatorSet2.playTogether(scaleX, scaleY);
        rewardInteractiveView.animatorSet2.start();

    }

    /**
     * Dispatches by view id: container taps are ignored, the close button reports a functional
     * click and then destroys the overlay, and any other view (title, subtitle, logo) pauses the
     * countdown and reports a graphic click.
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (R.id.qy_reward_interactive_container == id) {
            return;
        } else if (R.id.qy_trueview_welfare_close == id) {
            if (listener != null) {
                TouchEventInfo eventBean2 = new TouchEventInfo();
                eventBean2.touchSource = ClickType.FUNCTIONAL_BTN;
                // The event is tagged with the session id plus "_close". Its timestamp is the time
                // on screen: elapsedRealtime minus arrivalTime, for example 5300 − 2300 = 3000 ms.
                eventBean2.downX = getSessionId() + "_close";
                eventBean2.timestamp = SystemClock.elapsedRealtime() - arrivalTime;
                ClickBean shrinkingBean = new ClickBean(eventBean2);
                listener.container.handleClick(shrinkingBean);
            }
            // destroy() runs even when there is no listener, so the close button always removes
            // the overlay.
            destroy();
        } else {
            if (countDownTimer != null) {
                countDownTimer.pause();
            }
            if (listener != null) {
                TouchEventInfo eventBean = new TouchEventInfo();
                eventBean.touchSource = ClickType.GRAPHIC;
                eventBean.downX = getSessionId() + "_graphic";
                eventBean.view = pageView;
                eventBean.timestamp = SystemClock.elapsedRealtime() - arrivalTime;
                // The tapped view's rectangle goes into the event's clickId.
                eventBean.clickId = ViewUtils.getViewRect(view);
                ClickBean shrinkingBean = new ClickBean(eventBean);
                listener.container.handleClick(shrinkingBean);
            }
        }
    }
}
