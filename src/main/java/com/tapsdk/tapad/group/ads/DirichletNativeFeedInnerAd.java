/*
 * Defines the shared base for native feed ads: subclasses supply the raw creative view and its
 * text, image and app metadata, and this class wraps that view, supplies default logo placement
 * and routes SDK events to the caller's listeners. getAdView builds one DirichletAdView wrapper
 * around the subclass view and keeps it until destroy clears it. Each ad is created with a
 * MainThreadAdListener, and the listener setters store the caller's callbacks on it. Most
 * callbacks run the base handling on the calling thread, then post the caller's callback to the
 * main looper.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tapsdk.tapad.AdSdkManager;
import com.tapsdk.tapad.group.AdType;
import com.tapsdk.tapad.group.ads.entities.ComplianceInfo;
import com.tapsdk.tapad.group.ads.entities.ImageInfo;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.group.views.DirichletAdNativeContainer;
import com.tapsdk.tapad.group.views.DirichletAdView;

import java.util.List;

public abstract class DirichletNativeFeedInnerAd extends DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> {

  /**
   * Plain flag kept for callers; nothing in this class reads it.
   */
  private boolean isSelfDoubleWindow;
  /**
   * Logo placement set by the caller; while null, getLogoLayoutParams builds a default.
   */
  FrameLayout.LayoutParams logoParams;

  /**
   * Cached wrapper around the subclass view; volatile so the double-checked creation in getAdView
   * publishes it fully to other threads, and reset to null by destroy.
   */
  private volatile DirichletAdView feedMediaView;

  private Context getViewContext(View content) {
    return content != null ? content.getContext() : null;
  }

  /**
   * Returns null when the subclass has no view, the raw view when it has no context, otherwise the
   * shared wrapper.
   */
  public View getAdView() {
    final View contentView = getInternalAdView();

    // The listener is told about every request, including one where the view is null.
    getListener().spaceGetView(this, contentView);

    if (contentView == null) {
      return null;
    }

    final Context context = getViewContext(contentView);
    if (context == null) {
      return contentView;
    }

    // Lazily wrap the content view once, double-checked since it may be requested from several threads
    if (feedMediaView == null) {
      synchronized (this) {
        if (feedMediaView == null) {
          // Once set, the wrapper is returned on later calls even if getInternalAdView would now
          // give a different view, until destroy clears it.
          feedMediaView = new DirichletAdView(context);
          feedMediaView.setAdContent(contentView, "native_feed", config.networkType);
        }
      }
    }

    return feedMediaView;
  }

  /**
   * Supplies the creative view that getAdView wraps; a null return makes getAdView return null.
   */
  protected abstract View getInternalAdView();

  public abstract String getTitle();

  public abstract String getDescription();

  public abstract int getImageMode();

  public abstract int getInteractionType();

  @Deprecated
  public abstract String getApkSize();

  public abstract long getApkSizeBytes();

  public abstract String getIconUrl();

  public abstract float getScore();

  public abstract List<ImageInfo> getImageInfoList();

  public abstract ComplianceInfo getComplianceInfo();

  /**
   * Installs a MainThreadAdListener, which the listener setters below depend on.
   */
  public DirichletNativeFeedInnerAd() {
    super(new MainThreadAdListener());
  }

  public void setLogoLayoutParams(FrameLayout.LayoutParams params) {
    logoParams = params;
  }

  /**
   * A new default object is built on each call when no params were set, so changes to one returned
   * object do not affect later calls.
   */
  public FrameLayout.LayoutParams getLogoLayoutParams(Context context) {
    if (logoParams != null) {
      return logoParams;
    }

    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
    // Default puts the logo at the bottom end corner, inset 8dp from the right and bottom edges
    // via dp2px for the given context.
    layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
    layoutParams.setMargins(0, 0, UIUtils.dp2px(context, 8.0F), UIUtils.dp2px(context, 8.0F));
    return layoutParams;
  }

  @Override
  public void destroy() {
    // Base teardown runs first, then the wrapper is torn down and cleared so a later getAdView
    // would build a new one.
    super.destroy();
    if (feedMediaView != null) {
      feedMediaView.destroy();
    }
    feedMediaView = null;
  }

  public boolean isSelfDoubleWindow() {
    return isSelfDoubleWindow;
  }

  public void setIsSelfDoubleWindow(boolean isSelfDoubleWindow) {
    this.isSelfDoubleWindow = isSelfDoubleWindow;
  }

  @Override
  public AdType getAdType() {
    return AdType.NativeFeedAd;
  }

  /**
   * Returns null unless the installed listener is a MainThreadAdListener; the setters below
   * likewise do nothing in that case.
   */
  public DirichletDownloadConfirmListener getDownloadConfirmListener() {
    if (getListener() instanceof MainThreadAdListener) {
      return ((MainThreadAdListener) getListener()).downloadConfirmListener;
    }
    return null;
  }

  public void setDownloadConfirmListener(DirichletDownloadConfirmListener downloadConfirmListener) {
    if (getListener() instanceof MainThreadAdListener) {
      ((MainThreadAdListener) getListener()).downloadConfirmListener = downloadConfirmListener;
    }
  }

  /**
   * Synchronized on this ad, the same lock getAdView uses; here only the interaction listener is
   * stored.
   */
  public synchronized void registerViewForInteraction(final Activity activity, DirichletAdNativeContainer dirichletAdNativeContainer, List<View> clickViews,
                                                      List<View> creativeViews, DirichletNativeFeedAd.AdInteractionListener adInteractionListener) {
    if (getListener() instanceof MainThreadAdListener) {
      ((MainThreadAdListener) getListener()).interactionListener = adInteractionListener;
    }
  }

  public void setVideoAdListener(DirichletNativeFeedAd.VideoAdListener videoAdListener) {
    if (getListener() instanceof MainThreadAdListener) {
      ((MainThreadAdListener) getListener()).videoAdListener = videoAdListener;
    }
  }

  public void setDownloadListener(DirichletAppDownloadListener downloadListener) {
    if (getListener() instanceof MainThreadAdListener) {
      ((MainThreadAdListener) getListener()).appDownloadListener = downloadListener;
    }
  }

  /**
   * Extends the base event listener so every callback first runs the inherited handling, then
   * forwards to the caller's listener when one is set; the listener fields are read again when the
   * posted task runs.
   */
  public static final class MainThreadAdListener extends DirichletAdEventListener<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> {

    public DirichletNativeFeedAd.AdInteractionListener interactionListener;
    public DirichletDownloadConfirmListener downloadConfirmListener;
    public DirichletNativeFeedAd.VideoAdListener videoAdListener;
    public DirichletAppDownloadListener appDownloadListener;

    /**
     * Bound to the main looper at construction, so posted callbacks run on the UI thread whatever
     * thread reports the event.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onClick(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad, View view, MotionEvent motionEvent) {
      super.onClick(ad, view, motionEvent);
      if (interactionListener != null) {
        // Clicks on the ad and on the creative both reach the caller as onAdClick.
        mainHandler.post(() -> interactionListener.onAdClick(view, ad.outerAd.get()));
      }
    }

    @Override
    public final void onCreativeClick(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad, View view, MotionEvent motionEvent) {
      super.onCreativeClick(ad, view, motionEvent);
      if (interactionListener != null) {
        mainHandler.post(() -> interactionListener.onAdClick(view, ad.outerAd.get()));
      }
    }

    @Override
    public final void onDestroy(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad) {
      super.onDestroy(ad);
    }

    @Override
    public final void onDownloadCancel(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad) {
      super.onDownloadCancel(ad);
      // Unlike most callbacks here, download confirm and cancel are passed on directly on the
      // reporting thread rather than posted.
      if (downloadConfirmListener != null) {
        downloadConfirmListener.onDownloadCancel();
      }
    }

    @Override
    public final void onDownloadComplete(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad, long apkLength, long version, String adLabelTag, String packageName) {
      super.onDownloadComplete(ad, apkLength, version, adLabelTag, packageName);
      if (appDownloadListener != null) {
        mainHandler.post(() -> appDownloadListener.onDownloadComplete());
      }
    }

    @Override
    public final void onDownloadConfirm(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad) {
      super.onDownloadConfirm(ad);
      if (downloadConfirmListener != null) {
        downloadConfirmListener.onDownloadConfirm();
      }
    }

    @Override
    public final void onDownloadError(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad, long apkLength, long version, long fileLength, String adLabelTag, String packageName, int currentStatus, String urlapk) {
      super.onDownloadError(ad, apkLength, version, fileLength, adLabelTag, packageName, currentStatus, urlapk);
      if (appDownloadListener != null) {
        mainHandler.post(() -> appDownloadListener.onDownloadError());
      }
    }

    @Override
    public final void onDownloadPause(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad, long apkLength, long version, long fileLength, String adLabelTag, String packageName) {
      super.onDownloadPause(ad, apkLength, version, fileLength, adLabelTag, packageName);
      if (appDownloadListener != null) {
        mainHandler.post(() -> appDownloadListener.onDownloadPause());
      }
    }

    @Override
    public final void onDownloadProgress(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad, long apkLength, long version, int progress, String adLabelTag) {
      // This overload skips the inherited handling and passes the progress value through
      // unchanged.
      if (appDownloadListener != null) {
        mainHandler.post(() -> appDownloadListener.onUpdateDownloadProgress(progress));
      }
    }

    @Override
    public final void onDownloadProgress(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad, long apkLength, long version, long fileLength, String adLabelTag, String packageName) {
      if (appDownloadListener != null) {
        // A zero version would divide by zero below, so that report is dropped.
        if (version == 0L) {
          return;
        }
        // version acts as the total here: fileLength 512 with version 2048 gives 512*100/2048 =
        // 25.
        int percentage = (int) (fileLength * 100L / version);
        mainHandler.post(() -> appDownloadListener.onUpdateDownloadProgress(percentage));
      }
    }

    @Override
    public final void onDownloadStart(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad, long apkLength, String adLabelTag, String packageName) {
      super.onDownloadStart(ad, apkLength, adLabelTag, packageName);
      if (appDownloadListener != null) {
        mainHandler.post(() -> appDownloadListener.onDownloadStart());
      }
    }

    @Override
    public final void onDownloadWindowConfirm(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad) {
      super.onDownloadWindowConfirm(ad);
      if (interactionListener != null) {
        // Passed on directly on the reporting thread, not posted.
        interactionListener.onDownloadWindowConfirm(ad.outerAd.get());
      }
    }

    @Override
    public final void onInstalled(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad, long apkLength, String adLabelTag, String packageName) {
      super.onInstalled(ad, apkLength, adLabelTag, packageName);
      if (appDownloadListener != null) {
        mainHandler.post(() -> appDownloadListener.onInstalled());
      }
    }

    @Override
    public final void onItemShow(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad, View view) {
      super.onItemShow(ad, view);
      if (interactionListener != null) {
        // Both onItemShow and onShow report to the caller as onAdShow, so the caller may see it
        // from either path.
        mainHandler.post(() -> interactionListener.onAdShow(ad.outerAd.get()));
      }
    }

    @Override
    public final void onRenderFail(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad,
                                   View view, int errorCode, String errorMsg) {
      // Render results go only to the inherited handling; no caller listener is told.
      super.onRenderFail(ad, view, errorCode, errorMsg);
    }

    @Override
    public final void onRenderSuccess(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad,
                                      View view, float width, float height) {
      super.onRenderSuccess(ad, view, width, height);
    }

    @Override
    public final void onShow(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad, View view) {
      super.onShow(ad, view);
      if (interactionListener != null) {
        mainHandler.post(() -> interactionListener.onAdShow(ad.outerAd.get()));
      }
    }

    @Override
    public final void onVideoComplete(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad, long loopCount) {
      // The inherited handling always gets 0 as the loop count, and the video listener is not told
      // of completion.
      super.onVideoComplete(ad, 0L);
    }

    @Override
    public final void onVideoError(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad, int errorCode, String errorMsg) {
      super.onVideoError(ad, errorCode, errorMsg);
      if (videoAdListener != null) {
        mainHandler.post(() -> reportVideoError(ad, errorCode, errorMsg));
      }
    }

    private void reportVideoError(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad, int errorCode, String errorMsg) {
      int errorCodeHighRange = 200011;
      // Caller sees a fixed code of 200011, with the source code kept in the message: code 5 and
      // message "timeout" become trackPrefix, the track id, 5 and timeout joined by commas.
      errorMsg = AdSdkManager.getInstance().trackPrefix + "," + ad.getAdnTrackId() + "," + errorCode + "," + errorMsg;
      videoAdListener.onVideoError(ad.outerAd.get(), errorCodeHighRange, errorMsg);
    }

    @Override
    public final void onVideoPause(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad) {
      super.onVideoPause(ad);
      if (videoAdListener != null) {
        mainHandler.post(() -> videoAdListener.onVideoPause(ad.outerAd.get()));
      }
    }

    @Override
    public final void onVideoPrepared(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad) {
      super.onVideoPrepared(ad);
      if (videoAdListener != null) {
        mainHandler.post(() -> videoAdListener.onVideoPrepared(ad.outerAd.get()));
      }
    }

    @Override
    public final void onVideoStart(DirichletAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> ad) {
      // Prepared, start and pause all post to the video listener with the outer ad from
      // outerAd.get().
      super.onVideoStart(ad);
      if (videoAdListener != null) {
        mainHandler.post(() -> videoAdListener.onVideoStart(ad.outerAd.get()));
      }
    }
  }

}
