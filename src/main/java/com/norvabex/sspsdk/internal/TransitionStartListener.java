package com.norvabex.sspsdk.internal;

import android.transition.Transition;

/**
 * Fades in the page's animation view as soon as its transition begins.
 */
public final class TransitionStartListener extends TransitionListenerAdapter {
    public final RewardPageView view;

    public TransitionStartListener(RewardPageView rewardPageView) {
        this.view = rewardPageView;
    }

    @Override
    public final void onTransitionStart(Transition transition) {
        RewardPageView rewardPageView = view;
        AnimatorUtils.fadeIn(rewardPageView.animationView);
    }
}
