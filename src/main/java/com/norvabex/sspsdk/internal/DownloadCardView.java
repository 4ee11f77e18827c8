/*
 * Base card view for a download ad that hosts a DownloadButtonView and runs one of three attention
 * animations around it. startAnimation calls reset() first, which cancels the tracked AnimatorSet,
 * removes heartView and clears ripple views, so each call starts from a cleared card. heartView is
 * shared: mode 1 stores a heart image in it and mode 3 a ripple container, both under the same
 * view id. Subclasses supply sizing, binding and the lifecycle hooks; refresh() clears effects and
 * then calls onHide().
 */
package com.norvabex.sspsdk.internal;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.button.DownloadButtonView;

import java.util.ArrayList;

public abstract class DownloadCardView extends ConstraintLayout {

    /**
     * 爱心图片或水波纹容器视图
     */
    public View heartView;
    /**
     * 水波纹动画视图
     */
    public ArrayList<View> rippleViews;
    /**
     * 属性动画集合体
     */
    public AnimatorSet animatorSet;

    /**
     * 下载按钮
     */
    public DownloadButtonView downloadButton;

    public final AdConfig callback;

    /**
     * Context for the views built in startAnimation and for dp-to-pixel conversion.
     */
    public final AppCompatActivity activity;

    public DownloadCardView(AppCompatActivity activity, final AdConfig callback) {
        super(activity);

        this.activity = activity;
        this.setBackgroundColor(Color.WHITE);
        this.callback = callback;
    }

    /**
     * 按钮动画
     *
     * @param mode 1-爱心脉冲 2-按钮摇摆 3-点击水波
     */
    public final void startAnimation(int mode) {
        // Returns before reset(), so without a button any earlier effect is left as is.
        if (downloadButton == null) {
            return;
        }

        // reset() nulls heartView, so mode 1 creates a fresh heart image on each call.
        reset();
        if (mode == 1) {
            // 爱心脉冲；下载按钮原地放大一点点
            if (heartView == null) {
                ImageView imageHeart = new ImageView(activity);
                imageHeart.setImageResource(R.drawable.qy_lg_cycle);
                imageHeart.setId(R.id.qy_card_download_cycle_heart_img);
                imageHeart.setScaleType(ImageView.ScaleType.FIT_CENTER);
                heartView = imageHeart;
            }

            // The heart is added only when no view with this id is attached; constraining all four
            // sides to the button centers the 14 dp square on it.
            if (findViewById(R.id.qy_card_download_cycle_heart_img) == null) {
                LayoutParams layoutParams = new LayoutParams(DisplayUtils.dpToPx(activity, 14), DisplayUtils.dpToPx(activity, 14));
                layoutParams.topToTop = R.id.qy_card_download_btn;
                layoutParams.leftToLeft = R.id.qy_card_download_btn;
                layoutParams.rightToRight = R.id.qy_card_download_btn;
                layoutParams.bottomToBottom = R.id.qy_card_download_btn;
                layoutParams.dimensionRatio = "";
                addView(heartView, layoutParams);
            }

            animatorSet = AnimatorUtils.scaleAndFade(heartView, 2.5f, 2.5f, 0.0f);
            animatorSet.start();

            // The button is scaled in place by 1.08 on both axes while the heart set plays.
            animatorSet = AnimatorUtils.pulseScale(downloadButton, 1.08f, 1.08f);
            animatorSet.start();
        }
        else if (mode == 2) {
            // Mode 2 only animates the button itself; no extra views are added.
            animatorSet = AnimatorUtils.wobbleRotation(downloadButton);
            animatorSet.start();
        }
        else if (mode == 3) {
            // 点击手势与水波纹提示
            if (downloadButton != null) {
                // Ripple views left from an earlier mode 3 run are removed before new ones are
                // built.
                DisplayUtils.removeAnimatedViews(rippleViews);
                // 创建水波纹视图容器
                FrameLayout frRipple = new FrameLayout(activity);
                // The container reuses the heart id and is stored as heartView, so reset() removes
                // it just as it removes the heart image.
                frRipple.setId(R.id.qy_card_download_cycle_heart_img);
                // Sized to the button's current pixel size; before layout both are 0, so the
                // container would be zero-sized.
                LayoutParams layoutParams = new LayoutParams(downloadButton.getWidth(), downloadButton.getHeight());
                layoutParams.topToTop = R.id.qy_card_download_btn;
                layoutParams.leftToLeft = R.id.qy_card_download_btn;
                layoutParams.rightToRight = R.id.qy_card_download_btn;
                layoutParams.bottomToBottom = R.id.qy_card_download_btn;
                addView(frRipple, layoutParams);
                heartView = frRipple;

                // 定义一个点击点位置
                Point touchPoint = new Point(downloadButton.getWidth() * 3 / 4, downloadButton.getHeight() / 2);
                // 水波纹宽高，点击点宽高
                int rippleWidth = DisplayUtils.dpToPx(getContext(), 21);
                int rippleHeight = DisplayUtils.dpToPx(getContext(), 21);
                int handWidth = DisplayUtils.dpToPx(getContext(), 48);
                int handHeight = DisplayUtils.dpToPx(getContext(), 48);

                // 水波纹布局，背景填充为透明
                FrameLayout frLayout = new FrameLayout(frRipple.getContext());
                frLayout.setBackgroundColor(Color.TRANSPARENT);
                frRipple.addView(frLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // 把元素添加到list中
                ArrayList<View> animViewsList = new ArrayList<>();
                animViewsList.add(frLayout);

                // 水波纹，用来实现点击效果
                ImageView imgRipple = new ImageView(frRipple.getContext());
                final FrameLayout.LayoutParams rippleLp = new FrameLayout.LayoutParams(rippleWidth, rippleHeight);
                // The margins center the 21 dp ripple on the touch point: at 3x density it is 63
                // px, so x = 150 gives a left margin of 150 - 31 = 119.
                rippleLp.setMargins(touchPoint.x - rippleWidth / 2, touchPoint.y - rippleHeight / 2, 0, 0);
                imgRipple.setImageResource(R.drawable.qy_ic_ripple);
                imgRipple.setAlpha(0f);
                frLayout.addView(imgRipple, rippleLp);
                animViewsList.add(imgRipple);


                // 手势图片，用来实现提示点击效果
                ImageView imgHandClick = new ImageView(frRipple.getContext());
                final FrameLayout.LayoutParams handLp = new FrameLayout.LayoutParams(handWidth, handHeight);
                // 控制手势位置
                handLp.setMargins(touchPoint.x - handWidth / 15, touchPoint.y - handHeight / 15, 0, 0);
                imgHandClick.setImageResource(R.drawable.qy_lg_hand_click);
                frLayout.addView(imgHandClick, handLp);
                animViewsList.add(imgHandClick);

                // 透明占位视图
                View viewLine = new View(frRipple.getContext());
                // A 1x1 transparent view centered in the layout; its 400 ms scale animation below
                // carries a FrameRemoveListener for the layout and this view.
                FrameLayout.LayoutParams lineLp = new FrameLayout.LayoutParams(1, 1);
                lineLp.gravity = Gravity.CENTER;
                viewLine.setBackgroundColor(Color.TRANSPARENT);
                frLayout.addView(viewLine, lineLp);
                animViewsList.add(viewLine);


                // 提示文字
                if (!TextUtils.isEmpty(null)) {
                    TextView view = new TextView(frRipple.getContext());
                    FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    textLayoutParams.setMargins(0, DisplayUtils.dpToPx(frRipple.getContext(), 20) + (touchPoint.y + handHeight), 0, 0);
                    view.setText(null);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    view.setTextColor(Color.WHITE);
                    frLayout.addView(view, textLayoutParams);
                    animViewsList.add(view);
                }

                // 点击提示效果，手势缩放
                ObjectAnimator objAnim = ObjectAnimator.ofFloat(imgHandClick, "scaleX",
                        new float[]{1.0f, 1.0f, 0.8f, 1.0f, 1.0f});
                ObjectAnimator objectAnim2 = ObjectAnimator.ofFloat(imgHandClick, "scaleY",
                        new float[]{1.0f, 1.0f, 0.8f, 1.0f, 1.0f});
                // Both hand axes repeat forever (-1 is ValueAnimator.INFINITE) on a 1 s cycle and
                // dip to 0.8 at the middle keyframe, 0.5 s in.
                objAnim.setRepeatCount(-1);
                objAnim.setDuration(1000);
                objectAnim2.setRepeatCount(-1);
                objectAnim2.setDuration(1000);
                final AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(objAnim, objectAnim2);
                imgHandClick.setTag(animSet);


                // 水波纹动画
                ObjectAnimator objAnim3 = ObjectAnimator.ofFloat(imgRipple, "scaleX",
                        new float[]{0.8f, 2.0f});
                ObjectAnimator objectAnim4 = ObjectAnimator.ofFloat(imgRipple, "scaleY",
                        new float[]{0.8f, 2.0f});
                ObjectAnimator alpha = ObjectAnimator.ofFloat(imgRipple, "alpha",
                        new float[]{1.0f, 0.0f});
                objAnim3.setRepeatCount(-1);
                objAnim3.setDuration(1000);
                objectAnim4.setRepeatCount(-1);
                objectAnim4.setDuration(1000);
                alpha.setRepeatCount(-1);
                alpha.setDuration(1000);
                final AnimatorSet rippleSet = new AnimatorSet();
                rippleSet.playTogether(objAnim3, objectAnim4, alpha);
                // The 500 ms delay lines the ripple start up with the hand's 0.8 keyframe, and
                // both repeat every second, so each ripple grows from 0.8 to 2.0 and fades as the
                // hand presses.
                rippleSet.setStartDelay(500);
                imgRipple.setTag(rippleSet);
                rippleSet.addListener(new RippleEndListener(frLayout));

                // 占位视图缩放动画
                ObjectAnimator objAnim5 = ObjectAnimator.ofFloat(viewLine, "scaleX",
                        new float[]{0.0f, frRipple.getWidth()});
                ObjectAnimator objectAnim6 = ObjectAnimator.ofFloat(viewLine, "scaleY",
                        new float[]{0.0f, frRipple.getHeight()});
                objAnim5.setDuration(400);
                objectAnim6.setDuration(400);
                AnimatorSet lineSet = new AnimatorSet();
                lineSet.playTogether(objAnim5, objectAnim6);
                viewLine.setTag(lineSet);
                lineSet.addListener(new FrameRemoveListener(frLayout, viewLine));
                // All three sets start only after every view is attached; rippleViews is saved
                // last so the next reset() passes these views to removeAnimatedViews.
                lineSet.start();
                rippleSet.start();
                animSet.start();
                rippleViews = animViewsList;
            }
        }
    }

    /**
     * 重新定义宽高
     */
    public abstract void setSize(int width, int height);

    /**
     * 绑定广告
     */
    public abstract void bind(ViewRef viewRef);

    /**
     * 能否跳过
     */
    public boolean canSkip() {
        // Skipping is refused by default; subclasses override to allow it.
        return false;
    }

    /**
     * 进度回调
     */
    public void onProgress(int oldOrientation, long progress) {
    }

    /**
     * 释放
     */
    public void onRelease() {
    }

    /**
     * 隐藏
     */
    public void onHide() {
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Effects are cleared before the subclass's onHide() hook runs.
        reset();
        onHide();
    }

    public final void reset() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        // heartView is removed and nulled, so the next startAnimation rebuilds either the heart or
        // the ripple container.
        if (heartView != null) {
            removeView(heartView);
            heartView = null;
        }

        // 清理水波纹动画集合
        DisplayUtils.removeAnimatedViews(rippleViews);
    }
}
