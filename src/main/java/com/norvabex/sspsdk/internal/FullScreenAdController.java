/*
 * Handles a full-screen ad's views and events. bindView hooks clicks onto the ad's views. onClick
 * sorts a click by the view it came from and builds a ClickBean with touch data and the download
 * button's state, then reports and performs the click. The report methods send tracking events and
 * forward to the optional interaction listener. The touch fields are not written here and stay at
 * -999 until other code assigns them.
 */
package com.norvabex.sspsdk.internal;

import android.view.View;

import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.button.DownloadButtonView;

import java.util.HashMap;

/**
 * @ClassName: FullScreenAdController
 * @Description: 全屏广告的动作管理。
 */
public class FullScreenAdController implements View.OnClickListener {

	public final AdData ad;
	// 下载按钮。
	public DownloadButtonView downloadButton;
	// 广告交互监听。
	public IQyFullScreenAd.AdInteractionListener interactionListener;
	// 广告视图。
	public AdCardView adView;

	// 点击手势的数据。
	public float downX = -999f;
	public float downY = -999f;

	public float upX = -999f;
	public float upY = -999f;

	public float width = -999f;
	public float height = -999f;

	public boolean clicked = false;
	public long lastTouchTime;

	public FullScreenAdController(AdData ad) {
		this.ad = ad;
	}

	public void bindView(AdCardView adView) {
		this.adView = adView;
		downloadButton = adView.findViewById(R.id.qy_full_screen_ad_button);
		downloadButton.setOnClickListener(this);
		// With clickableType 2 only the button is clickable; otherwise the creative and the
		// background also react to taps.
		if (ad.creativeConfig.clickableType != 2) {
			adView.findViewById(R.id.qy_full_screen_main_creative).setOnClickListener(this);
			adView.findViewById(R.id.qy_full_screen_background).setOnClickListener(this);
		}
	}

	public final void reportShow() {
		HashMap<ReportKeys, Object> eventExt = new HashMap<>(4);
		// Reads adView, so bindView must have run and release must not have.
		eventExt.put(ReportKeys.KEY_VIEW_COORDINATE, ViewUtils.getViewRect(adView));
		eventExt.put(ReportKeys.KEY_AD_VIEW_RECT, adView.getWidth() + "_" + adView.getHeight());
		AdEventTracker.getInstance().dispatchAdEvent(12, ad, eventExt);
		if (interactionListener != null) {
			interactionListener.onAdShow();
		}
	}

	public void reportPlayStart() {
		AdEventTracker.getInstance().dispatchAdEvent(13, ad, null);
	}

	public void reportVideoComplete() {
		AdEventTracker.getInstance().dispatchAdEvent(18, ad, null);
		if (interactionListener != null) {
			interactionListener.onVideoComplete();
		}
	}

	@Override
	public final void onClick(View view) {
		clicked = true;
		// Any view not matched below, such as the creative or the background, counts as GRAPHIC.
		ClickType clickArea = ClickType.GRAPHIC;
		// A null view is classed AUTO_ACT and skips the touch coordinates, using the bound adView
		// instead.
		if (view == null) {
			clickArea = ClickType.AUTO_ACT;
		} else if (view.getId() == R.id.qy_full_screen_ad_close_icon) {
			clickArea = ClickType.CLOSE_ACT;
		} else if (view.getId() == R.id.qy_full_screen_ad_button) {
			if (ad.isDirectAction()) {
				clickArea = ClickType.DIRECT_ACTION_BTN;
			} else {
				clickArea = ClickType.BUTTON;
			}
		} else if (view.getId() == R.id.qy_full_screen_action) {
			if (ad.creativeConfig.gestureType == 2) {
				clickArea = ClickType.TWIST;
			} else {
				clickArea = ClickType.SHAKE;
			}
		}
		ClickBean clickBean;
		if (view != null) {
			TouchEventInfo touchInfo = new TouchEventInfo();
			touchInfo.rawX = downX;
			touchInfo.rawY = downY;
			touchInfo.upX = upX;
			touchInfo.upY = upY;
			TouchEventInfo positioned = touchInfo.withPosition(width, height);
			positioned.view = view;
			positioned.clickId = ViewUtils.getViewRect(view);
			positioned.touchSource = clickArea;
			clickBean = new ClickBean(positioned);
		} else {
			TouchEventInfo touchInfo = new TouchEventInfo();
			touchInfo.view = adView;
			touchInfo.touchSource = clickArea;
			clickBean = new ClickBean(touchInfo);
		}
		if (downloadButton != null) {
			clickBean.setClickState(downloadButton.getState());
			clickBean.clickTag = downloadButton.getClickTag();
		}
		// The click is reported before it is performed, and a result of 4 from performClick adds
		// event 25.
		reportClick(clickBean);
		int ret = ClickActionHandler.performClick(SdkContext.appContext, ad, clickBean);
		if (ret == 4) {
			AdEventTracker.getInstance().dispatchAdEvent(25, ad, null);
		}
	}

	public final void reportClick(ClickBean clickBean) {
		// Position is 2 for AUTO_ACT, 1 for CLOSE_ACT and 0 for anything else; a null clickArea is
		// treated as GRAPHIC, giving 0.
		int position = ClickType.AUTO_ACT.equals(clickBean.clickArea == null ? ClickType.GRAPHIC : clickBean.clickArea) ? 2 : 0;
		if (position == 0) {
			position = ClickType.CLOSE_ACT.equals(clickBean.clickArea == null ? ClickType.GRAPHIC : clickBean.clickArea) ? 1 : 0;
		}
		int ret = ad.handleClick(position);
		AdEventTracker.getInstance().dispatchAdEvent(21, ad, ViewUtils.buildReportParams(clickBean, adView));
		// Event 21 is sent whatever handleClick returns; a return of 0 only keeps onAdClick from
		// reaching the listener.
		if (ret == 0) {
			return;
		}
		if (interactionListener != null) {
			interactionListener.onAdClick();
		}
	}

	public void reportClose() {
		// Event 17 depends on the ad's setting, but the listener's onAdClose is called either way.
		if (ad.isCloseReportEnabled()) {
			AdEventTracker.getInstance().dispatchAdEvent(17, ad, null);
		}
		if (interactionListener != null) {
			interactionListener.onAdClose();
		}
	}

	/** The page is gone: its views let go of this controller. */
	public void release() {
		if (downloadButton != null) {
			downloadButton.setOnClickListener(null);
		}
		adView = null;
	}

	public void reportError(String error) {
		if (interactionListener != null) {
			// Errors always reach the listener with code 14.
			interactionListener.onError(14, error);
		}
	}
}
