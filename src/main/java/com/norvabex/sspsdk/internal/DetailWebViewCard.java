/*
 * Ad card that builds its content only when setSize is called. Position 4 adds a container holding
 * a web view panel for the ad's detail URL, plus a download button beneath it in download mode 3.
 * Position 8 grows the card's height to the usable screen height. bind must supply a ViewRef
 * before showHalfWebView sends a half-web-view click through it. canSkip lets the web view's
 * history handle back navigation first, and refresh resets the card and destroys the web view.
 */
package com.norvabex.sspsdk.internal;

import android.animation.ValueAnimator;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.component.webview.QyWebViewDataBean;
import com.norvabex.sspsdk.component.webview.QyWebViewPanel;

/**
 * Card hosting a detail web view panel with an optional download button.
 */
public final class DetailWebViewCard extends DownloadCardView implements AdMarker {
    public final String adTag;
    public final String apkName;
    public final int downloadMode;
    public final long[] touchTimes = new long[2];
    public final AdData adInfo;
    public ViewRef callback2;
    public QyWebViewPanel webViewPanel;
    /**
     * Pixel heights filled in by setSize(4, arg). With arg 10 the two entries differ; otherwise
     * both equal the space left under a 16:9 band.
     */
    public int[] panelSizes;

    public DetailWebViewCard(AppCompatActivity activity, AdData adData, AdConfig adConfig) {
        super(activity, adConfig);
        setId(R.id.qy_card_view);

        adInfo = adData;
        apkName = adInfo.getExtraInfo().optString("apkName");
        adTag = adInfo.adTag;
        downloadMode = adInfo.downloadMode;
    }

    @Override
    public final void setSize(int position, int arg) {
        if (position == 4) {
            SlidePanelLayout panelLayout = new SlidePanelLayout(activity);
            panelLayout.setId(R.id.qy_card_webview_container);
            int downloadMode = this.downloadMode;
            // A height of 0 lets ConstraintLayout size the container from its top and bottom
            // constraints. In mode 3 it ends at the download button's top, so the web view stops
            // above the button; otherwise it runs to the card's bottom.
            ConstraintLayout.LayoutParams composeInfoLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
            composeInfoLayoutParams.topToTop = R.id.qy_card_view;
            if (downloadMode == 3) {
                // The button id is referenced before the button is added. ConstraintLayout
                // resolves constraint ids at layout time, so this order works.
                composeInfoLayoutParams.bottomToTop = R.id.qy_card_download_btn;
            } else {
                composeInfoLayoutParams.bottomToBottom = R.id.qy_card_view;
            }
            addView(panelLayout, composeInfoLayoutParams);

            QyWebViewDataBean dataBean = QyWebViewDataBean.create(adInfo.detailUrl, adInfo);
            dataBean.hideTitleBar();
            dataBean.disableProgressBar();
            dataBean.enableHalfScreen();
            webViewPanel = new QyWebViewPanel(activity);
            webViewPanel.bind(dataBean);
            webViewPanel.setListener(this);
            panelLayout.addView(webViewPanel);

            if (downloadMode == 3) {
                // The button is 20 dp narrower than the shorter screen side, so it fits the same
                // way in portrait and landscape.
                int minWidth = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                        activity.getResources().getDisplayMetrics().heightPixels);
                int buttonWidth = minWidth - DisplayUtils.dpToPx(activity, 20.0F);
                int buttonHeight = DisplayUtils.dpToPx(activity, 42.0F);
                downloadButton = new DownloadButtonView(getContext());
                downloadButton.setId(R.id.qy_card_download_btn);
                downloadButton.setWidth(buttonWidth);
                downloadButton.setHeight(buttonHeight);
                downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
                downloadButton.setCornerRadius(DisplayUtils.dpToPx(getContext(), 4f));
                if (downloadMode == 3) {
                    DownloadButtonController buttonController = new DownloadButtonController(downloadButton);
                    buttonController.setDownloadInfo(adTag, apkName);
                    downloadButton.setController(buttonController);
                }
                ConstraintLayout.LayoutParams buttonLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                // With left, right and bottom tied to the card and top tied to the container's
                // bottom, the button sits centred under the web view, 10 dp below it and 20 dp
                // above the card's bottom.
                buttonLayoutParams.bottomToBottom = R.id.qy_card_view;
                buttonLayoutParams.topToBottom = R.id.qy_card_webview_container;
                buttonLayoutParams.rightToRight = R.id.qy_card_view;
                buttonLayoutParams.leftToLeft = R.id.qy_card_view;
                buttonLayoutParams.bottomMargin = DisplayUtils.dpToPx(activity, 20.0F);
                buttonLayoutParams.topMargin = DisplayUtils.dpToPx(activity, 10.0F);
                addView(downloadButton, buttonLayoutParams);
            }
            int panelHeight = DisplayUtils.getScreenHeight(activity) - DisplayUtils.getStatusBarHeight(activity);
            // Example: screen height 2340, status bar 80 and width 1080 give 2260 - 1080*9/16 =
            // 2260 - 607 (integer division) = 1653.
            panelHeight = panelHeight - (activity.getResources().getDisplayMetrics().widthPixels * 9 / 16);
            // Only arg 10 enables sliding and gives the container a DataHolder. With the numbers
            // above, panelSizes becomes {2260*4/10 = 904, 1653}.
            if (arg == 10) {
                panelSizes = new int[]{(DisplayUtils.getScreenHeight(activity) - DisplayUtils.getStatusBarHeight(activity)) * 4 / 10, panelHeight};
                panelLayout.slideEnabled = true;
                panelLayout.ad = new DataHolder(this);
            } else {
                panelSizes = new int[]{panelHeight, panelHeight};
            }

            ModelHolder slideCard = new ModelHolder(this);
            panelLayout.models.add(slideCard);
            startAnimation(0);
        } else if (position == 8) {
            ValueAnimator mAnimator;
            // Animates from the card's current measured height to the screen height minus the
            // status bar over 500 ms. Each frame goes to a HeightAnimatorListener built on this
            // card.
            mAnimator = ValueAnimator.ofFloat(getMeasuredHeight(),
                    DisplayUtils.getScreenHeight(activity) - DisplayUtils.getStatusBarHeight(activity));
            mAnimator.setDuration(500);
            mAnimator.addUpdateListener(new HeightAnimatorListener(this));
            mAnimator.start();

            startAnimation(-1);
        }
    }

    @Override
    public final void refresh() {
        reset();
        // webViewPanel exists only after setSize(4, ...), hence the null check.
        if (webViewPanel != null) {
            webViewPanel.destroyWebView();
        }
    }

    @Override
    public final boolean canSkip() {
        // Returns true only when it moved the web view back one page in its history; otherwise it
        // returns false and does nothing.
        if (webViewPanel != null && webViewPanel.canGoBack()) {
            webViewPanel.goBack();
            return true;
        }
        return false;
    }

    public final void showHalfWebView() {
        ClickType clickAreaType = ClickType.HALF_WEBVIEW;
        TouchEventInfo touchEventInfo = new TouchEventInfo();
        touchEventInfo.touchSource = clickAreaType;
        touchEventInfo.view = webViewPanel;
        touchEventInfo.clickId = ViewUtils.getViewRect(touchEventInfo.view);
        ClickBean data = new ClickBean(touchEventInfo);
        // callback2 is set only by bind, so this throws NullPointerException if bind has not run.
        callback2.container.handleClick(data);
    }

    @Override
    public final void bind(ViewRef viewRef) {
        callback2 = viewRef;
    }
}
