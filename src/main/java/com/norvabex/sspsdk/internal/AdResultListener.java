/*
 * Receives a ViewResult, stores it as the ad controller's session, then posts a
 * DownloadStatusNotifier for that controller and result to AdConstants.DEFAULT_INSTANCE.
 */
package com.norvabex.sspsdk.internal;

public final class AdResultListener implements ResultCallback {
  public final BaseNativeAd adController;

  public AdResultListener(BaseNativeAd adController) {
    this.adController = adController;
  }

  @Override
  public final void onResult(ViewResult viewResult) {
    adController.adSession = viewResult;
    AdConstants.DEFAULT_INSTANCE.post(new DownloadStatusNotifier(adController, viewResult));
  }
}
