/*
 * Overlay that inflates a ring with four directional arrows and animates them while it is attached
 * to a window. Attaching starts the ring pulse and a staggered arrow sequence. startArrowAnimation
 * posts an ElementDispatchTask for each arrow index 600 ms apart, then an ArrowRestartTask after
 * the sequence. All of these go through one handler, so detaching removes them and also stops the
 * arrow drawables. animateArrow moves one arrow along its facing axis and back.
 */
package com.norvabex.sspsdk.internal;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.interaction.QyRingView;

public final class BreathingRingView extends ConstraintLayout {

    public final QyRingView ringView;
    public final ImageView[] arrows = new ImageView[4]; // top, right, bottom, left
    /**
     * Created with no arguments, so it uses the looper of the constructing thread. Every delayed
     * task goes through it so that one call can cancel them all.
     */
    public final Handler handler = new Handler();

    public BreathingRingView(AppCompatActivity context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.qy_view_breathing_ring_arrows, this, true);
        setBackgroundColor(Color.TRANSPARENT);

        ringView = findViewById(R.id.qy_ring_view);
        arrows[0] = findViewById(R.id.qy_arrow_top);
        arrows[1] = findViewById(R.id.qy_arrow_right);
        arrows[2] = findViewById(R.id.qy_arrow_bottom);
        arrows[3] = findViewById(R.id.qy_arrow_left);
    }

    public static void animateArrow(BreathingRingView view, ImageView imageView) {
        // 判断当前图片方向
        float rotation = imageView.getRotation() % 360;
        float translation = 25f;
        // 旋转0/180的横向移动，其余纵向移动，方向根据朝向取反
        String propertyName;
        // Rotation 0 moves by -25 px on X, 180 moves by +25 on X, 90 moves by -25 on Y, and any
        // other value, such as 270, moves by +25 on Y.
        if (rotation == 0f || rotation == 180f) {
            propertyName = "translationX";
            if (rotation == 0) translation = -translation;
        } else {
            propertyName = "translationY";
            if (rotation == 90) translation = -translation;
        }
        // 位移渐入再回到原位
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, propertyName,
            0f, translation, 0f);
        // Same 600 ms as the delay step in startArrowAnimation.
        animator.setDuration(600);
        animator.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startArrowAnimation();
        ringView.startPulse();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every pending callback and message on this handler, including the
        // staggered and restart tasks.
        handler.removeCallbacksAndMessages(null);
        for (ImageView arrow : arrows) {
            Drawable drawable = arrow.getDrawable();
            if (drawable instanceof AnimatedVectorDrawable) {
                ((AnimatedVectorDrawable) drawable).stop();
            }
            arrow.clearAnimation();
        }
    }

    public void startArrowAnimation() {
        long delay = 600;
        for (int i = 0; i < arrows.length; i++) {
            final ImageView arrow = arrows[i];
            // Arrow i is scheduled at i * 600 ms: 0, 600, 1200 and 1800.
            handler.postDelayed(new ElementDispatchTask(this, i), delay * i);
            // 启动动画
            Drawable drawable = arrow.getDrawable();
            if (drawable instanceof AnimatedVectorDrawable) {
                ((AnimatedVectorDrawable) drawable).start();
            }
        }
        // 继续动画
        handler.postDelayed(new ArrowRestartTask(this), delay + delay * arrows.length);
    }

}
