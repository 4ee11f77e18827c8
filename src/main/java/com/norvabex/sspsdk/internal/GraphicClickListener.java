/*
 * Turns a click on a TapToContinueOverlay into a GRAPHIC ClickBean and passes it to the overlay's
 * event handler container.
 */
package com.norvabex.sspsdk.internal;

import android.os.SystemClock;
import android.view.View;

public final class GraphicClickListener implements View.OnClickListener {
  public final TapToContinueOverlay graphicTarget;

  public GraphicClickListener(TapToContinueOverlay target) {
    this.graphicTarget = target;
  }

  @Override
  public final void onClick(View view) {
    TouchEventInfo touchEvent = new TouchEventInfo();
    touchEvent.touchSource = ClickType.GRAPHIC;
    // downX carries a string id, the overlay's session id plus "_graphic", and timestamp is
    // milliseconds since the overlay's startTime on the elapsedRealtime clock.
    touchEvent.downX = this.graphicTarget.getSessionId() + "_graphic";
    touchEvent.view = view;
    touchEvent.timestamp = SystemClock.elapsedRealtime() - this.graphicTarget.startTime;
    touchEvent.clickId = ViewUtils.getViewRect(view);

    ClickBean clickEvent = new ClickBean(touchEvent);
    AdViewEventHandler listener = graphicTarget.listener;
    // With no listener set on the overlay the click is dropped.
    if (listener != null) {
      listener.container.handleClick(clickEvent);
    }
  }
}
