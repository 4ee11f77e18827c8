package com.norvabex.sspsdk.internal;

import android.transition.Transition;

/**
 * Fades in the page's animation view as soon as its transition begins.
 */
public final class TransitionStartListener extends TransitionListenerAdapter {
    public final AdController view;

    public TransitionStartListener(AdController rewardPageView) {
        this.view = rewardPageView;
    }

    @Override
    public final void onTransitionStart(Transition transition) {
        AdController rewardPageView = view;
        AnimatorUtils.fadeIn(rewardPageView.animationView);
    }
}
