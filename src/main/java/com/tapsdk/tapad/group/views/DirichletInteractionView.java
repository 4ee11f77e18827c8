/*
 * A LinearLayout that inflates an interaction button layout, shows a title and a shake-prompt
 * text, loops a fade on a shadow view while attached to a window, and reacts to download callbacks
 * by hiding, reshowing and relabeling itself. Every constructor runs initView, so the text and
 * shadow fields are set before attach or any callback uses them. Detaching cancels the fade and
 * clears shadowAnimator, which stops the loop from restarting.
 */
package com.tapsdk.tapad.group.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.R;

public class DirichletInteractionView extends LinearLayout implements ViewDownloadListener {
    public DirichletInteractionView(Context context) {
        super(context);
        initView(context);
    }

    public DirichletInteractionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DirichletInteractionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DirichletInteractionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
    public TextView titleText;
    public TextView shakeText;
    public View shadowView;
    public final AnimatorSet animatorSet = new AnimatorSet();
    /** The shadow's looping fade while attached; detach cancels it and ends its loop. */
    public ObjectAnimator shadowAnimator;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Alpha runs 0 to 1 to 0 over 3000 ms, so the shadow fades in for 1.5 s and out for 1.5 s
        // with a linear interpolator.
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(shadowView, "alpha", 0, 1, 0);
        shadowAnimator = alpha;
        alpha.setDuration(3000);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each run's end queues a restart 150 ms later; the identity check skips it if a
                // detach cleared the field or a reattach replaced it with a new animator.
                shadowView.postDelayed(() -> {
                    if (shadowAnimator == alpha) alpha.start();
                }, 150);
            }
        });
        alpha.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field is cleared before cancel because cancel also fires onAnimationEnd, and the
        // restart it posts must find the field no longer matching.
        ObjectAnimator alpha = shadowAnimator;
        shadowAnimator = null;
        if (alpha != null) {
            alpha.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    public final void initView(Context context) {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.dirichlet_interaction_view, this, true);
        titleText = findViewById(R.id.dirichlet_interaction_txt);
        shakeText = findViewById(R.id.dirichlet_interaction_shake_txt);
        shadowView = findViewById(R.id.dirichlet_interaction_shadow);
    }

    public View getClickView() {
        return findViewById(R.id.dirichlet_interaction_btn);
    }

    public void setInteractionText(String text) {
        titleText.setText(text);
        // The shake line is the localized prefix followed by the same label, so a text of "Get"
        // gives prefix plus "Get".
        shakeText.setText(getContext().getString(R.string.dirichlet_shake_txt) + text);
    }

    @Override
    public void onDownloadStart() {
        // The view stays hidden during the download; onDownloadComplete makes it visible again.
        setVisibility(GONE);
    }

    @Override
    public void onProgress(int progress) {
        
    }

    @Override
    public void onDownloadComplete() {
        setVisibility(VISIBLE);
        titleText.setText(R.string.dirichlet_btn_install_txt);
        shakeText.setText(getContext().getString(R.string.dirichlet_shake_txt) + getContext().getString(R.string.dirichlet_btn_install_txt));
    }

    @Override
    public void onDownloadPause() {

    }

    @Override
    public void onInstalled() {
        // Unlike onDownloadComplete, this does not change visibility, only both labels.
        titleText.setText(R.string.dirichlet_btn_open_txt);
        shakeText.setText(getContext().getString(R.string.dirichlet_shake_txt) + getContext().getString(R.string.dirichlet_btn_open_txt));
    }
}
