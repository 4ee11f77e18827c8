/*
 * Splash action view that shows a twist gesture icon with a title and subtitle. It starts and
 * stops the icon's animation.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.view.LayoutInflater;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.interaction.QyTwistView;

public class TwistSplashView extends AdActionView {

    public QyTwistView twistView;
    public boolean template;

    public TwistSplashView(Context context) {
        super(context);
    }

    public TwistSplashView(Context context, int mode) {
        super(context);
    }

    /**
     * twistView is assigned only in setupTwist, so setupTwist must run before startAnimation or
     * stopAnimation.
     */
    @Override
    public final void startAnimation() {
        twistView.onStart();
        // A new TwistTemplateClickListener is set on every start.
        twistView.setCallback(new TwistTemplateClickListener(this));
    }

    @Override
    public final void stopAnimation() {
        twistView.onStop();
    }

    public void setupTwist(int angle) {
        // The layout is inflated into this view, and its icon becomes the actionView used by the
        // base class.
        LayoutInflater.from(getContext()).inflate(R.layout.qy_layout_splash_twist, this, true);
        twistView = findViewById(R.id.qy_splash_action_icon);
        actionView = twistView;
        twistView.setMode(angle);
        titleView = findViewById(R.id.qy_splash_action_title);
        subTitleView = findViewById(R.id.qy_splash_action_sub_title);
    }
}
