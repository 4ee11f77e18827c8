package com.norvabex.sspsdk.internal;

import android.view.MotionEvent;
import android.view.View;

import com.norvabex.sspsdk.R;

public final class BannerTouchListener implements View.OnTouchListener {
    public final AdBannerView listener;

    public BannerTouchListener(AdBannerView adBannerView) {
        this.listener = adBannerView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.qy_banner_view) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                this.listener.onClick(v);
            }
            return true;
        }

        return false;
    }
}
