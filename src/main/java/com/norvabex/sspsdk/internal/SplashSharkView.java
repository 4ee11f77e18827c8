/*
 * Splash action view that inflates the shark layout and binds its icon, title and subtitle into
 * the AdActionView fields. startAnimation attaches a SharkCallbackAdapter and starts the shark
 * view; stopAnimation stops it. setupViews must run before either call, because sharkView is only
 * assigned there.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.view.LayoutInflater;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.interaction.QySharkView;

public class SplashSharkView extends AdActionView {

    public QySharkView sharkView;

    public SplashSharkView(Context context) {
        super(context);
    }

    public void setupViews(int orientation) {
        LayoutInflater.from(getContext()).inflate(R.layout.qy_layout_splash_shark, this, true);
        sharkView = findViewById(R.id.qy_splash_action_icon);
        // The shark view also serves as the base class's iconView.
        iconView = sharkView;
        titleView = findViewById(R.id.qy_splash_action_title);
        subTitleView = findViewById(R.id.qy_splash_action_sub_title);
    }

    @Override
    public final void startAnimation() {
        sharkView.setCallback(new SharkCallbackAdapter(this));
        sharkView.onStart();
    }

    @Override
    public final void stopAnimation() {
        sharkView.onStop();
    }

    public SplashSharkView(Context context, int style) {
        super(context);
    }
}
