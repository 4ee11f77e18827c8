/*
 * Base for native ad objects: the IQyNativeAd getters read from AdData and its creative JSON, and
 * registration attaches a hidden EmptyView to the host container and binds touch and click
 * listeners to the host's views. Clicks end in handleAdClick, which builds a ClickBean, reports
 * events through AdEventTracker, runs ClickActionHandler.performClick and notifies the interaction
 * listener. For click-through type 3 the constructor registers touchHandler with
 * DownloadTaskManager, and download status can be forwarded to a listener. setActionStart and
 * setActionStop register and unregister a ShakeTriggerTask with the shared ShakeController, and
 * destroy undoes the view, download and shake registrations.
 */
package com.norvabex.sspsdk.internal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norvabex.sspsdk.IQyAppComplianceInfo;
import com.norvabex.sspsdk.IQyAppDownloadListener;
import com.norvabex.sspsdk.IQyNativeAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class BaseNativeAd implements IQyNativeAd {
  public final QyAdSlot adSlot;
  public final AdData adInfo;
  public final Context context;
  public final JSONObject adJson;
  public final QyImage coverImage;
  public QyImage iconImage;
  public VideoAdCallback adLoader;
  public IQyAppDownloadListener downloadListener;
  public IQyVideoAdListener videoListener;
  public IQyNativeAdInteractionListener interactionListener;

  public volatile int state = 0;

  /**
   * Download task status returned by DownloadTaskManager, present only for click-through type 3;
   * handleAdClick copies its width and value into the ClickBean.
   */
  public ViewResult adSession;
  public ApkDownloadConfig adRequest;

  /**
   * Created on the first registerViewForInteraction call and reused afterwards; handleAdClick
   * reads its touch coordinates, so clicks need a prior registration.
   */
  public EmptyView nativeView = null;
  /**
   * Set to true by each clickable, non-negative click in handleAdClick; nothing in this class
   * resets it.
   */
  public final AtomicBoolean clickHandled = new AtomicBoolean(false);
  public ViewInfo overlayConfig;
  public ShakeTriggerTask actionListener;
  /**
   * Pairs setActionStart with setActionStop so the ShakeTriggerTask is registered with
   * ShakeController at most once at a time and is only unregistered after a registration.
   */
  public boolean actionStarted = false;
  public ViewGroup container;
  /**
   * Start at -999 and are applied through withPosition to the TouchEventInfo of every click in
   * handleAdClick.
   */
  public float touchX = -999.0F, touchY = -999.0F;
  public View adView;
  public abstract void onViewReady();

  /**
   * The same instance is passed to DownloadTaskManager when status is queried in the constructor
   * and when the listener is removed in destroy, so the removal matches the registration.
   */
  public final AdResultListener touchHandler = new AdResultListener(this);

  static {
    new NativeAdStaticInit();
  }

  public BaseNativeAd(Context context, QyAdSlot adSlot, AdData adInfo) {
    this.adSlot = adSlot;
    this.adInfo = adInfo;
    adInfo.renderState = 1;
    this.context = context;
    adJson = adInfo.getCreativeJson();
    coverImage = new QyImage(adInfo.getCoverUrl());

    // The optional appIcon URL goes through ViewUtils.toHttps; when it is missing or empty
    // iconImage stays null and getIcon returns null.
    String url = adJson.optString("appIcon");
    if (!TextUtils.isEmpty(url)) {
      iconImage = new QyImage(ViewUtils.toHttps(url));
    }

    // Only click-through type 3 ads get a download config built from the creative's apkName and
    // the ad's download URL, and their task status is queried at once with touchHandler as the
    // listener.
    if (IntOps.equalsChecked(3, adInfo.clickThroughType)) {
      if (IntOps.equalsChecked(3, adInfo.clickThroughType)) {
        DownloadParams params = new DownloadParams();
        params.apkName = adInfo.getCreativeJson().optString("apkName");
        params.downloadUrl = adInfo.downloadUrl;
        adRequest = new ApkDownloadConfig(params);
        adSession = DownloadTaskManager.getInstance().queryTaskStatus(adRequest, touchHandler);
      }
    }
  }

  @Override
  public final int getActionType() {
    // Returns 4 when the ad style is 4 or the config's action type is 1, and 0 otherwise;
    // setActionStart acts only on 4.
    if (adInfo.adStyle == 4 || adInfo.config.actionType == 1) {
      return 4;
    }
    return 0;
  }

  @Override
  public final Map getAdExtra() {
    return adInfo.getExtraMap();
  }

  @Override
  public final View getAdView() {
    return adView;
  }

  @Override
  public final IQyAppComplianceInfo getAppComplianceInfo() {
    // Returns null when the ad has no compliance info.
    if (adInfo.hasComplianceInfo()) {
      return new AppComplianceInfo(adInfo.name, adInfo.complianceJson);
    }
    return null;
  }

  @Override
  public String getButtonText() {
    return adInfo.getButtonLabel();
  }

  // Maps the internal click-through kind to the public interaction type code.
  @Override
  public final int getClickThroughType() {
    // Example: type 3 gives 11; any value outside 1 to 5 throws NullPointerException.
    switch (adInfo.clickThroughType) {
      case 1:
        return -1;
      case 2:
        return 0;
      case 3:
        return 11;
      case 4:
        return 14;
      case 5:
        return 67;
      default:
        throw new NullPointerException();
    }
  }

  @Override
  public final QyImage getCoverImage() {
    return coverImage;
  }

  @Override
  public final String getDspName() {
    return adInfo.dspName;
  }

  @Override
  public final long getDuration() {
    return adInfo.duration;
  }

  @Override
  public final int getHeight() {
    // optInt yields 0 when the creative JSON has no height; getWidth behaves the same for width.
    return adJson.optInt("height");
  }

  @Override
  public final QyImage getIcon() {
    return iconImage;
  }

  @Override
  public final String getName() {
    return adInfo.name;
  }

  @Override
  public final int getTemplateType() {
    return adInfo.templateType;
  }

  @Override
  public final String getTitle() {
    // optString yields an empty string when the creative JSON has no title.
    return adJson.optString("title");
  }

  @Override
  public final int getWidth() {
    return adJson.optInt("width");
  }

  @Override
  public final void registerViewForInteraction(
      ViewGroup container,
      List clickViews,
      List creativeViews,
      View dislikeView,
      IQyNativeAdInteractionListener listener) {
    // Passes null for the direct-action views, which bindClickListeners skips.
    registerViewForInteraction(
        container, clickViews, creativeViews, null, dislikeView, listener);
  }

  @Override
  public final void registerViewForInteraction(
      ViewGroup container,
      List clickViews,
      List creativeViews,
      List directActionViews,
      View dislikeView,
      IQyNativeAdInteractionListener listener) {
    // The message reads "container and clickViews must not be empty"; creativeViews,
    // directActionViews and dislikeView may be null.
    if (container == null || clickViews == null) {
      throw new IllegalArgumentException("container和clickViews不能为空");
    }

    this.container = container;
    // The first registration creates the EmptyView, wires a WindowListener to it and adds it to
    // the container; later calls reuse the existing EmptyView.
    if (nativeView == null) {
      ViewInfo info = new ViewInfo();
      info.view = container;
      info.viewType = 100;
      info.viewIndex = 50;
      overlayConfig = info;
      EmptyView emptyView = new EmptyView(context, overlayConfig);
      nativeView = emptyView;
      emptyView.listener =
          new WindowListener(this);
      container.addView(emptyView);
    }
    EmptyView view = nativeView;
    // Marks the view as attached and starts its polling unless it already reports itself visible.
    view.attached = true;
    if (!view.visible) {
      view.startPolling();
    }
    bindClickListeners(clickViews, ClickType.GRAPHIC);
    bindClickListeners(creativeViews, ClickType.BUTTON);
    bindClickListeners(directActionViews, ClickType.DIRECT_ACTION_BTN);
    // The dislike view is wrapped in a one-element list so it gets the NEGATIVE area; a null
    // dislikeView is skipped inside bindClickListeners.
    List list = new ArrayList(1);
    list.add(dislikeView);
    bindClickListeners(list, ClickType.NEGATIVE);
    // The listener is stored after binding, and handleAdClick and handleClose read whichever
    // listener is stored when a click arrives.
    interactionListener = listener;
  }

  @Override
  public final synchronized void setActionStart() {
    Logger.log("ssp_native_ad", adInfo, "setActionStart 1");
    // Runs at most once per start/stop pair and only for action type 4; the ShakeTriggerTask is
    // created on first use and reused afterwards.
    if (!actionStarted && getActionType() == 4) {
      AdConfig config = adInfo.config;

      if (actionListener == null) {
        // The flag passed is true only when the config's action type is 1.
        actionListener = new ShakeTriggerTask(this, config.actionType == 1);
      }

      actionStarted = true;

      // ShakeController is a singleton, so these values overwrite settings made by any other ad.
      // Config values are used for type 1, with cycle count at least 1. Otherwise the timer uses
      // 1000 ms, threshold 12 and one trigger.
      if (config.actionType == 1) {
        ShakeController timer = ShakeController.getInstance();
        timer.windowMillis = config.durationMs;
        timer.requiredCount = Math.max(config.cycleCount, 1);
        timer.threshold = config.maxAlpha;
      } else {
        ShakeController timer = ShakeController.getInstance();
        timer.windowMillis = 1000;
        timer.threshold = 12.0F;
        timer.requiredCount = 1;
      }
      Logger.log("ssp_native_ad", adInfo, "setActionStart 2");
      ShakeController.getInstance().register(actionListener);
    }
  }

  @Override
  public final synchronized void setActionStop() {
    Logger.log("ssp_native_ad", adInfo, "setActionStop 1");
    // Does nothing unless setActionStart has registered the task, so destroy can call it whether
    // or not a start happened.
    if (actionStarted && actionListener != null) {
      actionStarted = false;
      ShakeController.getInstance().unregister(actionListener);
      Logger.log("ssp_native_ad", adInfo, "setActionStop 2");
    }
  }

  @Override
  public final void setActivityForDownloadApp(Activity activity) {
    WeakReference activityRef = new WeakReference(activity);
  }

  @Override
  public final void setAppVideoAdListener(IQyVideoAdListener listener) {
    videoListener = listener;
  }

  @Override
  public final void setDownloadListener(IQyAppDownloadListener listener) {
    // Ignored unless the click-through type is 3; otherwise the current adSession is handed to a
    // DownloadStatusNotifier run on AdConstants.DEFAULT_INSTANCE.
    if (IntOps.equalsChecked(3, adInfo.clickThroughType)) {
      downloadListener = listener;
      ViewResult session = adSession;
      AdConstants.DEFAULT_INSTANCE.execute(new DownloadStatusNotifier(this, session));
    }
  }

  @Override
  public void destroy() {
    // Undoes registration in order: stops the EmptyView's polling and removes it from the
    // container, then drops the download listener, then stops the shake action.
    if (nativeView != null) {
      nativeView.stopPolling();
      if (container != null) {
        container.removeView(nativeView);
      }
    }

    if (adRequest != null) {
      DownloadTaskManager.getInstance().removeListener(adRequest, touchHandler);
    }

    setActionStop();
  }

  @Override
  public void setMute(boolean muted) {}

  /**
   * Each non-null view gets a TouchClickListener and a NativeAdClickListener tagged with the area;
   * these replace any touch or click listener already on the view, since a View holds one of each.
   */
  public final void bindClickListeners(List list, ClickType area) {
    if (list == null || list.isEmpty()) return;

    for (View view : (List<View>) list) {
      if (view == null) {
        continue;
      }
      view.setOnTouchListener(
          new TouchClickListener(this));
      view.setOnClickListener(
          new NativeAdClickListener(this, area));
    }
  }

  public void handleClose(View anchor) {
    // Reports event 21 with the NEGATIVE click area, then event 17 only when the ad has a close
    // event, then tells the interaction listener if one is set.
    Map params = new HashMap(1);
    params.put(ReportKeys.KEY_CLICK_AREA, ClickType.NEGATIVE);
    AdEventTracker.getInstance().dispatchAdEvent(21, adInfo, params);
    if (adInfo.hasCloseEvent()) {
      AdEventTracker.getInstance().dispatchAdEvent(17, adInfo, null);
    }

    if (interactionListener != null) interactionListener.onAdClose(this);
  }

  public static void handleAdClick(
      BaseNativeAd self, ClickType area, View view) {
    Integer adId = self.adInfo.adId;
    Logger.log("ssp_native_ad", "setOnGenericMotionListener: ", adId);

    // NEGATIVE clicks always close; any other click does nothing when the ad is not clickable.
    if (area.equals(ClickType.NEGATIVE)) {
      self.handleClose(view);
    } else if (self.adInfo.isClickable()) {
      self.clickHandled.set(true);
      TouchEventInfo touchEvent = new TouchEventInfo();
      touchEvent.touchSource = area;
      touchEvent.view = view;
      touchEvent.clickId = ViewUtils.getViewRect(view);

      // Needs nativeView, which registerViewForInteraction creates; its touch coordinates fill
      // both the raw and up positions before withPosition applies this ad's touchX and touchY.
      float sx = self.nativeView.touchX;
      float sy = self.nativeView.touchY;
      touchEvent.rawX = sx;
      touchEvent.rawY = sy;
      touchEvent.upX = sx;
      touchEvent.upY = sy;

      touchEvent = touchEvent.withPosition(self.touchX, self.touchY);

      ClickBean clickEvent = new ClickBean(touchEvent);

      // adSession exists only for click-through type 3, so other ads send a ClickBean without
      // click state or tag.
      if (self.adSession != null) {
        clickEvent.setClickState(self.adSession.width);
        clickEvent.clickTag = self.adSession.value;
      }

      Map reportParams = ViewUtils.buildReportParams(clickEvent, self.container);

      // Stays -1 unless the slot's ad type is 2; then resolveShakeState gets 4 for a
      // SHAKE_TEMPLATE click area and 0 otherwise, with a null area counted as GRAPHIC.
      int shakeState = -1;
      if (self.adSlot.getAdType() == 2) {
        shakeState =
            self.adInfo.resolveShakeState(
                ClickType.SHAKE_TEMPLATE
                        == (clickEvent.clickArea == null
                            ? ClickType.GRAPHIC
                            : clickEvent.clickArea)
                    ? 4
                    : 0);
      }

      // Event 21 is sent with the report params before the click action runs; event 25 follows
      // only when performClick returns 4.
      AdEventTracker.getInstance().dispatchAdEvent(21, self.adInfo, reportParams);

      // Copied before performClick, which reads it from adInfo.
      self.adInfo.autoDownloadInLandingPage = self.adSlot.isAutoDownloadInLandingPage();
      int result = ClickActionHandler.performClick(self.context, self.adInfo, clickEvent);
      if (result == 4) {
        AdEventTracker.getInstance().dispatchAdEvent(25, self.adInfo, null);
      }

      // The listener hears the click unless resolveShakeState returned 0; for ad types other than
      // 2 shakeState stays -1, so it always hears it.
      if (shakeState != 0 && self.interactionListener != null) {
        self.interactionListener.onAdClicked(view, self);
      }
    }
  }
}
