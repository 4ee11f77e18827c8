package com.tapsdk.tapad.internal.ui.lottie;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

/**
 * The reward page's floating hand animation: a Lottie view that plays the animation at the URL it
 * is given.
 */
public class DirichletLottieView extends LottieAnimationView {

    public DirichletLottieView(Context context) {
        super(context);
    }

    public DirichletLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoScaleToFill(boolean autoScaleToFill) {
        if (autoScaleToFill) {
            setScaleType(ScaleType.FIT_XY);
        }
    }

    public void setLoop(boolean loop) {
        setRepeatCount(loop ? LottieDrawable.INFINITE : 0);
    }

    /** Plays as soon as the animation has loaded. */
    public void setAutoPlay(boolean autoPlay) {
        if (autoPlay) {
            playAnimation();
        }
    }
}
