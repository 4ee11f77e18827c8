package com.norvabex.sspsdk.internal;

import android.view.View;

/**
 * Click handler of the reward view's images: a click goes the same way as a click on the view.
 */
public final class RewardViewHandler implements View.OnClickListener {
    public final BaseRewardView view;

    public RewardViewHandler(BaseRewardView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.onClick(v);
    }
}
