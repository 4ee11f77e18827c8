package com.tapsdk.tapad.internal.ui.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Place of the reward page's floating hand animation. No animation library is bundled, so it
 * keeps the settings and shows its image resource (the layout's placeholder) instead of playing
 * the animation at the URL.
 */
public class DirichletLottieView extends ImageView {
    public boolean autoScaleToFill;
    public boolean loop;
    public boolean autoPlay;
    public String animationUrl;

    public DirichletLottieView(Context context) {
        super(context);
    }

    public DirichletLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoScaleToFill(boolean autoScaleToFill) {
        this.autoScaleToFill = autoScaleToFill;
        if (autoScaleToFill) {
            setScaleType(ScaleType.FIT_XY);
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setAnimationFromUrl(String url) {
        this.animationUrl = url;
    }
}
