package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * A tap layer over the ad for ads that carry an overlay animation: a tap runs the open action, and
 * a successful open takes the layer down.
 */
public final class OverlayManager {
    public interface OpenAction {
        boolean open();
    }

    public interface DismissListener {
        void onDismiss();
    }

    public static final class OverlayBuilder {
        public final Activity activity;
        public String scene;
        public DismissListener dismissListener;
        public OpenAction openAction;
        public FrameLayout container;
        public AdInfo adInfo;

        public OverlayBuilder(Activity activity) {
            this.activity = activity;
        }

        public OverlayBuilder setAdInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public OverlayManager build() {
            return new OverlayManager(this);
        }
    }

    public final OverlayBuilder builder;
    public View layer;

    public OverlayManager(OverlayBuilder builder) {
        this.builder = builder;
    }

    /**
     * Does nothing for an ad without an overlay animation.
     */
    public OverlayManager show() {
        if (layer != null || builder.adInfo == null || builder.adInfo.getLottieOverlayJson() == null) {
            return this;
        }
        ViewGroup parent = builder.container != null ? builder.container
                : (ViewGroup) builder.activity.findViewById(android.R.id.content);
        if (parent == null) {
            return this;
        }
        layer = new View(builder.activity);
        layer.setOnClickListener(v -> {
            if (builder.openAction != null && builder.openAction.open()) {
                dismiss();
            }
        });
        parent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public void dismiss() {
        if (layer == null) {
            return;
        }
        if (layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer = null;
        if (builder.dismissListener != null) {
            builder.dismissListener.onDismiss();
        }
    }
}
