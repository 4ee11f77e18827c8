package com.norvabex.sspsdk.internal;

/**
 * Told by RewardTemplateAdLoader once its native ad has loaded; a successful load registers the
 * reward card's interaction views with that ad.
 */
public final class AdConditionCallback implements ObjectResultCallback {
    public final RewardCardView cardView;

    public AdConditionCallback(RewardCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public final void onResult(Object result) {
        if (Boolean.TRUE.equals(result)) {
            cardView.registerInteractionViews();
        }
    }
}
