/*
 * Overlay shown when a roll ad finishes, inflated from a layout with an icon, a name and a button
 * area. It acts as a touch listener that reports each press to a ReportBridge.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

public final class RollAdCompleteOverlay extends LinearLayout implements View.OnTouchListener {

    public final QYNiceImageView iconView;
    public final TextView nameView;
    public final LinearLayout buttonView;
    public ReportBridge listener;
    public DownloadButtonView downloadButton;

    public RollAdCompleteOverlay(Context context) {
        super(context);
        inflate(context, R.layout.qy_layout_roll_ad_complete_overlay, this);
        iconView = findViewById(R.id.qy_roll_ad_player_complete_overlay_icon);
        nameView = findViewById(R.id.qy_roll_ad_player_complete_overlay_name);
        buttonView = findViewById(R.id.qy_roll_ad_player_complete_overlay_btn);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Every touch is consumed, even when no listener is set, so views underneath never receive
        // it.
        if (this.listener == null) {
            return true;
        }
        // Only ACTION_DOWN is reported, so each press produces a single click.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch on the button area counts as a button click; a touch on any other view using
            // this listener counts as a graphic click.
            ClickType touchSource = v.equals(this.buttonView) ? ClickType.LAYER_BUTTON : ClickType.LAYER_GRAPHIC;
            TouchEventInfo info = new TouchEventInfo();
            info.touchSource = touchSource;
            info.view = v;
            info.clickId = ViewUtils.getViewRect(v);
            ClickBean click = new ClickBean(info.withPosition(event.getRawX(), event.getRawY()));
            DownloadButtonView downloadButtonView = this.downloadButton;
            // When a download button is attached, its current state and click tag travel with the
            // click.
            if (downloadButtonView != null) {
                click.setClickState(downloadButtonView.getState());
                click.clickTag = this.downloadButton.getClickTag();
            }
            listener.onResult(click);
        }
        return true;
    }
}
