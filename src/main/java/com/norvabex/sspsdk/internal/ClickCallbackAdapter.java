/*
 * Adapts an ActionViewClickCallback result into a click on an AdCardView: onResult ignores the
 * ClickBean and calls the card's clickListener with its clickView.
 */
package com.norvabex.sspsdk.internal;

public final class ClickCallbackAdapter implements ActionViewClickCallback {
  public final AdCardView callbackTarget;

  public ClickCallbackAdapter(AdCardView target) {
    this.callbackTarget = target;
  }

  @Override
  public final void onResult(ClickBean watermark) {
    AdCardView target = callbackTarget;
    target.clickListener.onClick(target.clickView);
  }
}
