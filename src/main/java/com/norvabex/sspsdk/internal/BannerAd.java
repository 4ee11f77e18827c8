/*
 * Builds one banner ad's view tree from an ad record and a slot's settings, and serves it through
 * the IQyBanner interface. The constructor reads the slot and picks a video or plain banner view.
 * It copies ad fields into that view. Unless the creative type is html, it creates the close icon,
 * badge and optional download button and lays them out with ConstraintLayout rules chosen by the
 * banner style. For interactive ads it then attaches a 1x1 EmptyView with an ImpressionListener
 * and may start its polling. The remaining methods return the built view, style and render type,
 * pass a registered listener on to the video parts, and tear everything down in destroy.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.constraintlayout.widget.Guideline;

import com.norvabex.sspsdk.IQyBanner;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyBannerStyle;
import com.norvabex.sspsdk.QyVideoPlayOption;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Builds its whole view tree in the constructor and keeps the parts in public fields. The
 * BannerInteractionListener and ImpressionListener it creates are handed this instance, and the
 * IQyBanner methods read the same fields back.
 */
public class BannerAd implements IQyBanner {
    public final Context context;
    /**
     * Shared with the views this class builds: bannerView.adData and the video state point at this
     * same object.
     */
    public final AdData adData;
    public EmptyView sdkExceptionView;
    /**
     * Either an AdBannerView or its BannerAdView subtype for video ads; stays null after the
     * empty-URL return.
     */
    public AdBannerView bannerView;

    /**
     * Set only by setBannerInteractionListener; null until a listener is registered.
     */
    public IAdInteractionListener interactionListener;
    /**
     * Created only for video ads. It stays null for image ads and when construction stops on an
     * empty creative URL, which is why setBannerInteractionListener checks it.
     */
    public BannerViewState videoController;
    /**
     * Held strongly here because bannerView reaches it only through a WeakReference. Without this
     * field the listener could be collected while the view is still in use.
     */
    public final BannerInteractionListener bannerListener;
    /**
     * Copied from the slot and also stored in bannerView.bannerStyle; the layout switch reads the
     * view's copy.
     */
    public QyBannerStyle bannerStyle;
    /**
     * Starts false and is only read in this class. If it is true when a listener is registered,
     * that listener gets onRenderSuccess straight away rather than missing an earlier render.
     */
    public final AtomicBoolean renderSucceeded = new AtomicBoolean(false);

    public BannerAd(Context context, QyAdSlot adSlot, AdData adData) {
        // context, adData and bannerListener are final, so Java requires them to be assigned on
        // every path. They come before the empty-URL check so that the early return still leaves
        // them set.
        this.bannerListener = new BannerInteractionListener(BannerAd.this);
        this.context = context;
        this.adData = adData;

        // With no creative URL nothing is built. bannerView, bannerStyle, videoController and
        // sdkExceptionView stay null, so getBannerView returns null, getRenderType reports image,
        // and destroy skips both of its cleanups.
        if(StringUtils.isEmpty(adData.creativeUrl)) {
            Logger.log("ssp_banner", "init: empty url", null);
            return;
        }

        /* Get value. */
        bannerStyle = adSlot.getQyBannerStyle();
        // The play option and mute flag are only used when the ad is a video, in the block further
        // down.
        QyVideoPlayOption qyVideoPlayOption = adSlot.getQyVideoPlayOption();
        boolean muteEnabled = adSlot.isMute();
        // This writes into the AdData passed in, so any other holder of the same object sees the
        // slot's auto-download setting.
        adData.autoDownloadInLandingPage = adSlot.isAutoDownloadInLandingPage();
        // This one check decides the view class. getRenderType and destroy later test for
        // BannerAdView instead of calling isVideo again.
        boolean isVideoAd = adData.isVideo();

        /* Create ad bannerView. */
        bannerView = isVideoAd ? new BannerAdView(context) : new AdBannerView(context);
        // The view reaches bannerListener only through this WeakReference, so it does not keep the
        // listener alive by itself; the final field in BannerAd is the strong reference.
        bannerView.listenerRef = new WeakReference<>(bannerListener);

        if (isVideoAd) {
            // The cast holds because the ternary above created a BannerAdView exactly when
            // isVideoAd is true.
            BannerAdView bannerVideoView = (BannerAdView) bannerView;
            // The video state takes the same adData, the slot's play option, and the mute flag in
            // its loaded field. Its autoPlay is true unless the ad is non-interactive, and the
            // video view then receives it as adInfo.
            videoController = new BannerViewState(adData);
            videoController.videoPlayOption = qyVideoPlayOption;
            videoController.loaded = muteEnabled;
            videoController.autoPlay = !adData.isNonInteractive();
            bannerVideoView.adInfo = videoController;
        }

        /* Set value. */
        bannerView.visible = adSlot.isSupportNegativeFeedback();
        // The value from getHideMuteButton is stored in bannerView.autoPlay a few lines down;
        // nothing else in this constructor uses it.
        boolean supportVideoMute = adSlot.getHideMuteButton();
        // Every style below anchors children to R.id.qy_banner_view, so this id is what those
        // constraints resolve against.
        bannerView.setId(R.id.qy_banner_view);
        bannerView.adData = adData;
        bannerView.bannerStyle = bannerStyle;
        bannerView.autoPlay = supportVideoMute;
        // These copy ad fields into bannerView fields whose names differ from their sources.
        // landingUrl gets the creative type, deepLink the app name, title the app icon, extraInfo
        // the download URL, and clickCount the action type. The layout code reads only the
        // bannerView fields.
        bannerView.imageUrl = adData.creativeUrl;
        bannerView.landingUrl = adData.creativeType;
        bannerView.ctaText = adData.getCtaText();
        bannerView.deepLink = adData.appName;
        bannerView.title = adData.appIcon;
        bannerView.extraInfo = adData.downloadUrl;
        bannerView.clickCount = adData.actionType;
        bannerView.subtitle = adData.subtitle;
        // clickUrl gets the creative JSON's title string. optString returns an empty string when a
        // key is missing, and the styles that test for empty text turn that into a hidden or
        // invisible title.
        JSONObject click = adData.getCreativeJson();
        bannerView.clickUrl = click.optString("title");
        bannerView.apkName = click.optString("apkName");

        // When landingUrl, which holds the creative type, equals html, no native children or click
        // bindings are created. The view then keeps only the fields set above plus, for
        // interactive ads, the EmptyView added at the end.
        if (!"html".equals(bannerView.landingUrl)) {
            if (bannerView.adData.isNonInteractive()) {
                // Non-interactive ads get a plain View as contentView. It is added before every
                // other child, so it draws underneath them.
                bannerView.contentView = new View(bannerView.getContext());
                bannerView.addView(bannerView.contentView);
            }
            // adLogo is the close icon: it gets the close drawable and the qy_banner_close_icon
            // id, and bannerView handles its clicks. It is created for every non-html ad but added
            // to the layout only when bannerView.visible, the slot's negative-feedback flag, is
            // true.
            bannerView.adLogo = new ImageView(bannerView.getContext());
            bannerView.adLogo.setId(R.id.qy_banner_close_icon);
            bannerView.adLogo.setImageResource(R.drawable.qy_ic_close_black);
            bannerView.adLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            bannerView.adLogo.setOnClickListener(bannerView);
            // Every style branch below adds bannerView.imageView, and this call comes before the
            // switch.
            bannerView.initImageView();

            /* 添加角标. */
            bannerView.infoView = new AdLabelView(bannerView.getContext());
            // The badge is created for every non-html ad, and every style branch adds it to the
            // layout.
            bannerView.infoView.setId(R.id.qy_ad_badge);
            bannerView.infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            // needDspIcon from extraJson wins when present. Otherwise it defaults to 1, or to 0
            // when SdkConfig.hasQcPrefix() is true.
            bannerView.infoView.applyAdLabel(bannerView.adData.extraJson.optInt("needDspIcon", !SdkConfig.hasQcPrefix() ? 1 : 0), bannerView.adData.dspName, bannerView.adData.dspLogo);

            /* 创建下载按钮. */
            if (IntOps.equalsChecked(1, bannerView.clickCount)) {
                /* Do nothing. */
            } else {
                // The button is built for every action type except 1, as compared by
                // IntOps.equalsChecked, at 85 by 30 dp. Styles that place it check downloadButton
                // for null because type 1 leaves it unset.
                bannerView.downloadButton = new DownloadButtonView(bannerView.getContext());
                bannerView.downloadButton.setId(R.id.qy_banner_download_btn);
                bannerView.downloadButton.setWidth(DisplayUtils.dpToPx(bannerView.getContext(), 85));
                bannerView.downloadButton.setHeight(DisplayUtils.dpToPx(bannerView.getContext(), 30));
                bannerView.downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);    //设置下载Button文字大小为12dp

                // click相关操作控制.
                if (bannerView.adData.isNonInteractive()) {
                    /* Do nothing. */
                } else {
                    // Interactive ads wire the button to bannerView's click handler.
                    // Non-interactive ads keep the button but give it no listener, no controller
                    // and no text.
                    final DownloadButtonController buttonController =
                            new DownloadButtonController(bannerView.downloadButton);
                    bannerView.downloadButton.setOnClickListener(bannerView);

                    // For action type 3 the button is driven by a DownloadButtonController fed
                    // with extraInfo, which holds adData.downloadUrl, and the apk name from the
                    // creative JSON. Any other type just shows the CTA text.
                    if (IntOps.equalsChecked(3, bannerView.clickCount)) {
                        buttonController.setDownloadInfo(bannerView.extraInfo, bannerView.apkName);
                        bannerView.downloadButton.setController(buttonController);
                    } else {
                        bannerView.downloadButton.setText(bannerView.adData.getCtaText());
                    }
                }
            }

            /* Create layouts. */
            switch (bannerView.bannerStyle) {
                // Title-in style: the image fills the banner, and the white bold title, badge,
                // close icon and a square placeholder are laid over it, anchored to
                // qy_banner_core.
                case QYBANNER_TITLEIN: {
                    // 创建图片View.
                    ConstraintLayout.LayoutParams imgParams = new Constraints.LayoutParams(0, 0);
                    // A 0 by 0 size with all four sides tied to the banner lets dimensionRatio,
                    // taken from getImageRadio, decide the image size.
                    imgParams.topToTop = imgParams.leftToLeft = imgParams.rightToRight = imgParams.bottomToBottom = R.id.qy_banner_view;
                    imgParams.dimensionRatio = bannerView.getImageRadio();
                    bannerView.addView(bannerView.imageView, imgParams);

                    // ** 填充标题. **
                    bannerView.titleView = new TextView(bannerView.getContext());
                    bannerView.titleView.setId(R.id.qy_banner_title);
                    // In this style the title stays visible even when clickUrl is empty, because
                    // no visibility is set here.
                    bannerView.titleView.setText(bannerView.clickUrl);
                    bannerView.titleView.setTextColor(Color.WHITE);
                    bannerView.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    bannerView.titleView.getPaint().setFakeBoldText(true);
                    bannerView.titleView.setSingleLine();
                    bannerView.titleView.setEllipsize(TextUtils.TruncateAt.END);
                    ConstraintLayout.LayoutParams titleParams =
                            new Constraints.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    // The title sits at the bottom of qy_banner_core, 12 dp from the left and 7 dp
                    // up. The 60 dp right margin keeps its single ellipsized line clear of the
                    // placeholder tied to the right.
                    titleParams.leftToLeft = titleParams.rightToRight = titleParams.bottomToBottom = R.id.qy_banner_core;
                    titleParams.leftMargin = DisplayUtils.dpToPx(bannerView.getContext(), 12);
                    titleParams.rightMargin = DisplayUtils.dpToPx(bannerView.getContext(), 60);
                    titleParams.bottomMargin = DisplayUtils.dpToPx(bannerView.getContext(), 7);
                    bannerView.addView(bannerView.titleView, titleParams);

                    // ** 添加 target 图标占位 View. **
                    bannerView.targetView = new View(bannerView.getContext());
                    bannerView.targetView.setId(R.id.qy_banner_shark_target_icon);
                    // A 0 by 0 size with a 1:1 ratio and top and bottom tied to the title makes
                    // the placeholder a square as tall as the title line, 12 dp in from the right.
                    ConstraintLayout.LayoutParams emptyViewParams = new ConstraintLayout.LayoutParams(0, 0);
                    emptyViewParams.dimensionRatio = "1:1";
                    emptyViewParams.rightToRight = R.id.qy_banner_core;
                    emptyViewParams.topToTop = R.id.qy_banner_title;
                    emptyViewParams.bottomToBottom = R.id.qy_banner_title;
                    emptyViewParams.rightMargin = DisplayUtils.dpToPx(bannerView.getContext(), 12);
                    bannerView.addView(bannerView.targetView, emptyViewParams);

                    // ** 填充角标. **
                    ConstraintLayout.LayoutParams infoViewParams =
                            new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    infoViewParams.topToTop = R.id.qy_banner_core;
                    infoViewParams.leftToLeft = R.id.qy_banner_core;
                    infoViewParams.topMargin = DisplayUtils.dpToPx(bannerView.getContext(), 5);
                    infoViewParams.leftMargin = DisplayUtils.dpToPx(bannerView.getContext(), 5);
                    // The badge sits 5 dp from the top-left of qy_banner_core; most styles repeat
                    // this placement.
                    bannerView.addView(bannerView.infoView, infoViewParams);

                    // ** 填充右上关闭按钮. **
                    if (bannerView.visible) {
                        // The close icon is 15 by 15 dp, 5 dp in from the top-right corner.
                        ConstraintLayout.LayoutParams closeParams = new Constraints.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                        closeParams.topToTop = R.id.qy_banner_core;
                        closeParams.rightToRight = R.id.qy_banner_core;
                        closeParams.topMargin = DisplayUtils.dpToPx(bannerView.getContext(), 5);
                        closeParams.rightMargin = DisplayUtils.dpToPx(bannerView.getContext(), 5);
                        closeParams.width = DisplayUtils.dpToPx(bannerView.getContext(), 15);
                        closeParams.height = DisplayUtils.dpToPx(bannerView.getContext(), 15);
                        bannerView.addView(bannerView.adLogo, closeParams);
                    }

                    // ** 填充下载按钮. **
                    if (IntOps.equalsChecked(3, bannerView.clickCount)) {
                        // Only action type 3 puts the button in this style, and it is added as
                        // GONE. For other types besides 1, the button built above is not placed
                        // here.
                        bannerView.downloadButton.setVisibility(View.GONE);
                        bannerView.addView(bannerView.downloadButton);
                    }
                    break;
                }
                case QYBANNER_TITLEBELOW: {
                    // createActionLabel can leave actionLabel null, so the overlay is added
                    // further down only after a null check.
                    bannerView.createActionLabel();

                    // 创建图片View.
                    ConstraintLayout.LayoutParams imgParams = new Constraints.LayoutParams(0, 0);
                    // The image is tied to top, left and right only. Its height comes from the
                    // ratio, and its bottom is left free for the text row below.
                    imgParams.leftToLeft = imgParams.rightToRight = imgParams.topToTop = R.id.qy_banner_view;
                    imgParams.dimensionRatio = bannerView.getImageRadio();
                    bannerView.addView(bannerView.imageView, imgParams);

                    // ** 填充角标. **
                    ConstraintLayout.LayoutParams infoViewParams =
                            new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    infoViewParams.leftToLeft = R.id.qy_banner_core;
                    infoViewParams.topToTop = R.id.qy_banner_core;
                    infoViewParams.topMargin = DisplayUtils.dpToPx(bannerView.getContext(), 5);
                    infoViewParams.leftMargin = DisplayUtils.dpToPx(bannerView.getContext(), 5);
                    bannerView.addView(bannerView.infoView, infoViewParams);

                    // ** 添加 target 图标占位 View. **
                    bannerView.targetView = new View(bannerView.getContext());
                    bannerView.targetView.setId(R.id.qy_banner_shark_target_icon);
                    // The 27 by 27 dp placeholder sits 14 dp in from the bottom-right corner of
                    // qy_banner_core.
                    ConstraintLayout.LayoutParams sharkIconParams = new ConstraintLayout.LayoutParams(DisplayUtils.dpToPx(bannerView.getContext(), 27), DisplayUtils.dpToPx(bannerView.getContext(), 27));
                    sharkIconParams.rightToRight = R.id.qy_banner_core;
                    sharkIconParams.bottomToBottom = R.id.qy_banner_core;
                    sharkIconParams.rightMargin = DisplayUtils.dpToPx(bannerView.getContext(), 14);
                    sharkIconParams.bottomMargin = DisplayUtils.dpToPx(bannerView.getContext(), 14);
                    bannerView.addView(bannerView.targetView, sharkIconParams);

                    // ** 填充覆盖View. **
                    if (bannerView.actionLabel != null) {
                        Constraints.LayoutParams overlayViewParams =
                                new Constraints.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                        overlayViewParams.leftToLeft = overlayViewParams.rightToRight = overlayViewParams.topToTop = R.id.qy_banner_core;
                        // Width 0 with left and right tied to qy_banner_core makes the label span
                        // that view's width across its top.
                        bannerView.addView(bannerView.actionLabel, overlayViewParams);
                    }

                    // ** 填充标题和名称. **
                    Guideline guideline = new Guideline(bannerView.getContext());
                    // The vertical guideline sits at 60 percent of the width, where 0 is
                    // ConstraintLayout's parent id. The title and name both end at it, leaving the
                    // right part of the row to the close icon and download button.
                    guideline.setId(R.id.qy_banner_title_btn_guideline_v);
                    ConstraintLayout.LayoutParams gdparams = new Constraints.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    gdparams.leftToLeft = 0;
                    gdparams.rightToRight = 0;
                    gdparams.guidePercent = 0.60f;
                    gdparams.orientation = ConstraintLayout.LayoutParams.VERTICAL;
                    bannerView.addView(guideline, gdparams);

                    //标题
                    bannerView.titleView = new TextView(bannerView.getContext());
                    bannerView.titleView.setId(R.id.qy_banner_title);
                    bannerView.titleView.setText(bannerView.clickUrl);
                    bannerView.titleView.setTextColor(Color.BLACK);
                    bannerView.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    bannerView.titleView.getPaint().setFakeBoldText(true);
                    bannerView.titleView.setSingleLine();
                    bannerView.titleView.setEllipsize(TextUtils.TruncateAt.END);
                    // An empty title is GONE, so the name below falls back to its goneTopMargin of
                    // 7 dp, the same gap the title would have had.
                    bannerView.titleView.setVisibility(!StringUtils.isEmpty(bannerView.clickUrl) ? View.VISIBLE : View.GONE);

                    ConstraintLayout.LayoutParams titleParams = new Constraints.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    titleParams.startToStart = R.id.qy_banner_core;
                    titleParams.endToStart = R.id.qy_banner_title_btn_guideline_v;
                    titleParams.topToBottom = R.id.qy_banner_core;
                    titleParams.topMargin = DisplayUtils.dpToPx(bannerView.getContext(), 7);
                    bannerView.addView(bannerView.titleView, titleParams);

                    // 名称
                    bannerView.descView = new TextView(bannerView.getContext());
                    // descView shows deepLink, which holds adData.appName, in gray.
                    bannerView.descView.setId(R.id.qy_banner_name);
                    bannerView.descView.setText(bannerView.deepLink);
                    bannerView.descView.setTextColor(Color.GRAY);
                    bannerView.descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    bannerView.descView.getPaint().setFakeBoldText(true);
                    bannerView.descView.setSingleLine();
                    bannerView.descView.setEllipsize(TextUtils.TruncateAt.END);
                    ConstraintLayout.LayoutParams dscParams = new Constraints.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    dscParams.startToStart = R.id.qy_banner_core;
                    dscParams.topToBottom = R.id.qy_banner_title;
                    dscParams.rightToLeft = R.id.qy_banner_title_btn_guideline_v;
                    dscParams.bottomToBottom = R.id.qy_banner_view;
                    dscParams.topMargin = DisplayUtils.dpToPx(bannerView.getContext(), 2);
                    dscParams.bottomMargin = DisplayUtils.dpToPx(bannerView.getContext(), 7);
                    dscParams.goneTopMargin = DisplayUtils.dpToPx(bannerView.getContext(), 7);
                    bannerView.addView(bannerView.descView, dscParams);

                    // ** 填充关闭按钮. **
                    if (bannerView.visible) {
                        // Here the close icon sits in the row under qy_banner_core, between it and
                        // the banner's bottom, 10 dp in from the right.
                        ConstraintLayout.LayoutParams closeParams = new Constraints.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                        closeParams.topToBottom = R.id.qy_banner_core;
                        closeParams.bottomToBottom = R.id.qy_banner_view;
                        closeParams.rightToRight = R.id.qy_banner_view;
                        closeParams.rightMargin = DisplayUtils.dpToPx(bannerView.getContext(), 10);
                        closeParams.width = DisplayUtils.dpToPx(bannerView.getContext(), 15);
                        closeParams.height = DisplayUtils.dpToPx(bannerView.getContext(), 15);
                        bannerView.addView(bannerView.adLogo, closeParams);
                    }

                    // ** 填充下载按钮. **
                    if (!IntOps.equalsChecked(1, bannerView.clickCount)
                            && bannerView.downloadButton != null) {
                        // The button shares that row. With the close icon present it ends at the
                        // icon's left edge, otherwise at the banner's right edge. It anchors to
                        // qy_banner_close_icon only when visible is true, because the icon is
                        // added only then.
                        ConstraintLayout.LayoutParams downParams = new Constraints.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                        downParams.topToBottom = R.id.qy_banner_core;
                        downParams.bottomToBottom = R.id.qy_banner_view;
                        if (bannerView.visible) {
                            downParams.rightToLeft = R.id.qy_banner_close_icon;
                        } else {
                            downParams.rightToRight = R.id.qy_banner_view;
                        }
                        downParams.rightMargin = DisplayUtils.dpToPx(bannerView.getContext(), 10);
                        bannerView.addView(bannerView.downloadButton, downParams);
                    }
                    break;
                }
                case QYBANNER_TITLEABOVE: {
                    // Title-above style: a header band with the app icon and title, then the
                    // image, badge, optional label, and a bottom row with the name, download
                    // button and close icon.
                    bannerView.createActionLabel();

                    // 添加iconView.
                    QYNiceImageView iconView = new QYNiceImageView(bannerView.getContext());
                    // The circular icon loads bannerView.title, which holds adData.appIcon, and is
                    // GONE when that value is empty.
                    iconView.setId(R.id.qy_banner_icon);
                    iconView.loadImage(bannerView.title);
                    iconView.setCircle();
                    iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    iconView.setVisibility(StringUtils.isEmpty(bannerView.title) ? View.GONE : View.VISIBLE);
                    // A 36 dp icon plus its 10 dp top and bottom margins makes a 56 dp header
                    // band, the same 56 dp used as the image's top margin below.
                    int imageSize = DisplayUtils.dpToPx(bannerView.getContext(), 36);
                    ConstraintLayout.LayoutParams iconParams =
                            new ConstraintLayout.LayoutParams(imageSize, imageSize);
                    iconParams.leftToLeft = R.id.qy_banner_view;
                    iconParams.topToTop = R.id.qy_banner_view;
                    iconParams.bottomToTop = R.id.qy_banner_core;
                    iconParams.leftMargin = DisplayUtils.dpToPx(bannerView.getContext(), 12);
                    iconParams.topMargin = DisplayUtils.dpToPx(bannerView.getContext(), 10);
                    iconParams.bottomMargin = DisplayUtils.dpToPx(bannerView.getContext(), 10);
                    bannerView.addView(iconView, iconParams);

                    // ** 填充标题. **
                    bannerView.titleView = new TextView(bannerView.getContext());
                    bannerView.titleView.setId(R.id.qy_banner_title);
                    bannerView.titleView.setText(bannerView.clickUrl);
                    bannerView.titleView.setTextColor(Color.BLACK);
                    bannerView.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    bannerView.titleView.getPaint().setFakeBoldText(true);
                    bannerView.titleView.setSingleLine();
                    bannerView.titleView.setEllipsize(TextUtils.TruncateAt.END);
                    bannerView.titleView.setVisibility(StringUtils.isEmpty(bannerView.clickUrl) ? View.GONE : View.VISIBLE);
                    ConstraintLayout.LayoutParams titleParams = new Constraints.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    titleParams.startToEnd = R.id.qy_banner_icon;
                    titleParams.endToEnd = R.id.qy_banner_view;
                    titleParams.topToTop = R.id.qy_banner_view;
                    titleParams.bottomToTop = R.id.qy_banner_core;
                    titleParams.leftMargin = DisplayUtils.dpToPx(bannerView.getContext(), 8);
                    // When the icon is GONE, goneLeftMargin gives the title a 12 dp left gap,
                    // matching the icon's own left margin, instead of the 8 dp gap beside the
                    // icon. The 74 dp right margin applies in both cases.
                    titleParams.goneLeftMargin = DisplayUtils.dpToPx(bannerView.getContext(), 12);
                    titleParams.rightMargin = DisplayUtils.dpToPx(bannerView.getContext(), 74);
                    bannerView.addView(bannerView.titleView, titleParams);

                    // 创建图片View.
                    ConstraintLayout.LayoutParams imgParams = new Constraints.LayoutParams(0, 0);
                    imgParams.leftToLeft = imgParams.rightToRight = imgParams.topToTop = R.id.qy_banner_view;
                    imgParams.dimensionRatio = bannerView.getImageRadio();
                    // The image drops 56 dp from the top when the icon or the title shows. Only
                    // when both are GONE does it start at 0: an ad with an empty app icon and an
                    // empty title gets no header band.
                    imgParams.topMargin = DisplayUtils.dpToPx(bannerView.getContext(),
                            iconView.getVisibility() == View.GONE && bannerView.titleView.getVisibility() == View.GONE ? 0 : 56);
                    bannerView.addView(bannerView.imageView, imgParams);

                    // ** 添加 target 图标占位 View. **
                    bannerView.targetView = new View(bannerView.getContext());
                    bannerView.targetView.setId(R.id.qy_banner_shark_target_icon);
                    ConstraintLayout.LayoutParams sharkIconParams = new ConstraintLayout.LayoutParams(DisplayUtils.dpToPx(bannerView.getContext(), 27), DisplayUtils.dpToPx(bannerView.getContext(), 27));
                    sharkIconParams.rightToRight = R.id.qy_banner_core;
                    sharkIconParams.bottomToBottom = R.id.qy_banner_core;
                    sharkIconParams.rightMargin = DisplayUtils.dpToPx(bannerView.getContext(), 14);
                    sharkIconParams.bottomMargin = DisplayUtils.dpToPx(bannerView.getContext(), 14);
                    bannerView.addView(bannerView.targetView, sharkIconParams);

                    // ** 填充覆盖View. **
                    if (bannerView.actionLabel != null) {
                        ConstraintLayout.LayoutParams overlayViewParams =
                                new Constraints.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                        overlayViewParams.leftToRight = overlayViewParams.rightToRight = overlayViewParams.topToTop = R.id.qy_banner_core;
                        bannerView.addView(bannerView.actionLabel, overlayViewParams);
                    }

                    // ** 填充角标. **
                    ConstraintLayout.LayoutParams infoViewParams =
                            new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    infoViewParams.leftToLeft = R.id.qy_banner_core;
                    infoViewParams.topToTop = R.id.qy_banner_core;
                    infoViewParams.topMargin = DisplayUtils.dpToPx(bannerView.getContext(), 5);
                    infoViewParams.leftMargin = DisplayUtils.dpToPx(bannerView.getContext(), 5);
                    bannerView.addView(bannerView.infoView, infoViewParams);

                    // ** 填充名称. **
                    bannerView.descView = new TextView(bannerView.getContext());
                    bannerView.descView.setId(R.id.qy_banner_name);
                    bannerView.descView.setText(bannerView.deepLink);
                    bannerView.descView.setTextColor(0xFF6D7380);
                    bannerView.descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    bannerView.descView.getPaint().setFakeBoldText(true);
                    bannerView.descView.setSingleLine();
                    bannerView.descView.setEllipsize(TextUtils.TruncateAt.END);
                    // The name is GONE when the app name is empty. It runs from the icon's left
                    // edge to the download button's left edge, below qy_banner_core.
                    bannerView.descView.setVisibility(StringUtils.isEmpty(bannerView.deepLink) ? View.GONE : View.VISIBLE);
                    ConstraintLayout.LayoutParams descParams = new Constraints.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    descParams.leftToLeft = R.id.qy_banner_icon;
                    descParams.topToBottom = R.id.qy_banner_core;
                    descParams.rightToLeft = R.id.qy_banner_download_btn;
                    descParams.bottomToBottom = R.id.qy_banner_view;
                    bannerView.addView(bannerView.descView, descParams);

                    // ** 填充关闭按钮. **
                    if (bannerView.visible) {
                        ConstraintLayout.LayoutParams closeParams = new Constraints.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                        closeParams.topToBottom = R.id.qy_banner_core;
                        closeParams.bottomToBottom = R.id.qy_banner_view;
                        closeParams.rightToRight = R.id.qy_banner_view;
                        closeParams.rightMargin = DisplayUtils.dpToPx(bannerView.getContext(), 10);
                        closeParams.width = DisplayUtils.dpToPx(bannerView.getContext(), 15);
                        closeParams.height = DisplayUtils.dpToPx(bannerView.getContext(), 15);
                        bannerView.addView(bannerView.adLogo, closeParams);
                    }
                    // 填充下载按钮.
                    if (!IntOps.equalsChecked(1, bannerView.clickCount)
                            && bannerView.downloadButton != null) {
                        // Same right-side placement as the title-below style, but with
                        // wrap-content size and 8 dp top and bottom margins.
                        ConstraintLayout.LayoutParams downParams = new Constraints.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                        downParams.topToBottom = R.id.qy_banner_core;
                        downParams.bottomToBottom = R.id.qy_banner_view;
                        if (bannerView.visible) {
                            downParams.rightToLeft = R.id.qy_banner_close_icon;
                        } else {
                            downParams.rightToRight = R.id.qy_banner_view;
                        }
                        downParams.topMargin = DisplayUtils.dpToPx(bannerView.getContext(), 8);
                        downParams.bottomMargin = DisplayUtils.dpToPx(bannerView.getContext(), 8);
                        downParams.rightMargin = DisplayUtils.dpToPx(bannerView.getContext(), 10);
                        bannerView.addView(bannerView.downloadButton, downParams);
                    }
                    break;
                }
                // The strip style has two layouts. The banner_pic template shows only the image
                // with badge, close icon and hidden button. Any other template is a row of a 100
                // by 50 dp thumbnail, a two-line title and a 70 by 36 dp button.
                case QYBANNER_STRIP: {
                    /* 横条 */
                    // 创建图片View.
                    if (TextUtils.equals("banner_pic", bannerView.adData.templateId)) {
                        ConstraintLayout.LayoutParams imgParams = new ConstraintLayout.LayoutParams(0, 0);
                        // All four sides are tied to the banner with a ratio, so the picture fills
                        // the strip.
                        imgParams.leftToLeft = imgParams.rightToRight = imgParams.topToTop = imgParams.bottomToBottom = R.id.qy_banner_view;
                        imgParams.dimensionRatio = bannerView.getImageRadio();
                        bannerView.addView(bannerView.imageView, imgParams);

                        // 添加角标
                        ConstraintLayout.LayoutParams infoViewParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                        infoViewParams.topToTop = R.id.qy_banner_core;
                        infoViewParams.leftToLeft = R.id.qy_banner_core;
                        infoViewParams.topMargin = DisplayUtils.dpToPx(bannerView.getContext(), 5);
                        infoViewParams.leftMargin = DisplayUtils.dpToPx(bannerView.getContext(), 5);
                        bannerView.addView(bannerView.infoView, infoViewParams);

                        // 添加右上关闭按钮
                        if (bannerView.visible) {
                            ConstraintLayout.LayoutParams closeParams = new Constraints.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                            closeParams.topToTop = R.id.qy_banner_core;
                            closeParams.rightToRight = R.id.qy_banner_core;
                            closeParams.topMargin = DisplayUtils.dpToPx(bannerView.getContext(), 5);
                            closeParams.rightMargin = DisplayUtils.dpToPx(bannerView.getContext(), 5);
                            closeParams.width = DisplayUtils.dpToPx(bannerView.getContext(), 15);
                            closeParams.height = DisplayUtils.dpToPx(bannerView.getContext(), 15);
                            bannerView.addView(bannerView.adLogo, closeParams);
                        }

                        // 添加下载按钮
                        if (IntOps.equalsChecked(3, bannerView.clickCount)) {
                            // As in the other full-image layouts, only action type 3 adds the
                            // button, and it is GONE.
                            bannerView.downloadButton.setVisibility(View.GONE);
                            bannerView.addView(bannerView.downloadButton);
                        }
                    } else {
                        // One 5 dp value is reused for most gaps in this row layout. The button's
                        // 18 dp right margin is the exception.
                        int margin = DisplayUtils.dpToPx(bannerView.getContext(), 5);
                        // 标题
                        bannerView.titleView = new TextView(bannerView.getContext());
                        bannerView.titleView.setId(R.id.qy_banner_title);
                        bannerView.titleView.setText(bannerView.clickUrl);
                        bannerView.titleView.setTextColor(Color.BLACK);
                        bannerView.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        bannerView.titleView.getPaint().setFakeBoldText(true);
                        bannerView.titleView.setEllipsize(TextUtils.TruncateAt.END);
                        bannerView.titleView.setLines(2);
                        // An empty title is INVISIBLE rather than GONE, so it keeps its space and
                        // the download button tied to its end stays in place.
                        bannerView.titleView.setVisibility(TextUtils.isEmpty(bannerView.clickUrl) ? View.INVISIBLE : View.VISIBLE);

                        // 创建图片View.
                        ConstraintLayout.LayoutParams imgParams = new Constraints.LayoutParams(DisplayUtils.dpToPx(bannerView.getContext(), 100), DisplayUtils.dpToPx(bannerView.getContext(), 50));
                        // The thumbnail is centered vertically at the start with 5 dp margins. It
                        // has no dimension ratio, so its fixed size is used.
                        imgParams.bottomToBottom = imgParams.topToTop = imgParams.startToStart = R.id.qy_banner_view;
                        imgParams.leftMargin = margin;
                        imgParams.bottomMargin = margin;
                        imgParams.topMargin = margin;
                        bannerView.addView(bannerView.imageView, imgParams);

                        // The button is centered vertically at the end, with its start tied to the
                        // title's end and 18 dp from the right edge.
                        if (!IntOps.equalsChecked(1, bannerView.clickCount) && bannerView.downloadButton != null) {
                            ConstraintLayout.LayoutParams downParams = new Constraints.LayoutParams(DisplayUtils.dpToPx(bannerView.getContext(), 70), DisplayUtils.dpToPx(bannerView.getContext(), 36));
                            downParams.topToTop = R.id.qy_banner_view;
                            downParams.bottomToBottom = R.id.qy_banner_view;
                            downParams.endToEnd = R.id.qy_banner_view;
                            downParams.startToEnd = R.id.qy_banner_title;
                            downParams.topMargin = margin;
                            downParams.bottomMargin = margin;
                            downParams.leftMargin = margin;
                            downParams.rightMargin = DisplayUtils.dpToPx(bannerView.getContext(), 18);
                            bannerView.addView(bannerView.downloadButton, downParams);
                        }
                        // The title fills the space between qy_banner_core's end and the download
                        // button's start, with 5 dp on every side.
                        ConstraintLayout.LayoutParams titleParams = new Constraints.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                        titleParams.topToTop = R.id.qy_banner_view;
                        titleParams.startToEnd = R.id.qy_banner_core;
                        titleParams.endToStart = R.id.qy_banner_download_btn;
                        titleParams.bottomToBottom = R.id.qy_banner_view;
                        titleParams.rightMargin = margin;
                        titleParams.leftMargin = margin;
                        titleParams.topMargin = margin;
                        titleParams.bottomMargin = margin;
                        bannerView.addView(bannerView.titleView, titleParams);

                        // 添加角标
                        ConstraintLayout.LayoutParams infoViewParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                        // In this row layout the badge sits at the banner's bottom-start corner
                        // with no margins.
                        infoViewParams.bottomToBottom = R.id.qy_banner_view;
                        infoViewParams.startToStart = R.id.qy_banner_view;
                        bannerView.addView(bannerView.infoView, infoViewParams);

                        // 添加右上关闭按钮
                        if (bannerView.visible) {
                            // The 15 dp close icon is at the banner's top-right corner with 5 dp
                            // margins.
                            ConstraintLayout.LayoutParams closeParams = new Constraints.LayoutParams(DisplayUtils.dpToPx(bannerView.getContext(), 15), DisplayUtils.dpToPx(bannerView.getContext(), 15));
                            closeParams.topToTop = R.id.qy_banner_view;
                            closeParams.rightToRight = R.id.qy_banner_view;
                            closeParams.rightMargin = margin;
                            closeParams.topMargin = margin;
                            bannerView.addView(bannerView.adLogo, closeParams);
                        }
                    }
                    break;
                }
                case QYBANNER_TITLEBUTTON: {
                    // Title-button style: the image, title, a large rounded download button and
                    // the action label are stacked top to bottom, with the image's bottom tied to
                    // the title's top.
                    bannerView.createActionLabel();
                    ConstraintLayout.LayoutParams imgParams = new ConstraintLayout.LayoutParams(0, 0);
                    imgParams.leftToLeft = imgParams.rightToRight = imgParams.topToTop = R.id.qy_banner_view;
                    imgParams.bottomToTop = R.id.qy_banner_title;
                    imgParams.dimensionRatio = bannerView.getImageRadio();
                    // A verticalBias of 0 with the packed chain style pulls the image to the top
                    // of its available space.
                    imgParams.verticalBias = 0f;
                    imgParams.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
                    // The image corners are rounded to 8 dp before the view is added.
                    DisplayUtils.clipToRoundedCorners(bannerView.imageView, DisplayUtils.dpToPx(bannerView.getContext(), 8));
                    bannerView.addView(bannerView.imageView, imgParams);

                    // ** 填充角标. **
                    ConstraintLayout.LayoutParams infoViewParams =
                            new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    infoViewParams.topToTop = R.id.qy_banner_core;
                    infoViewParams.leftToLeft = R.id.qy_banner_core;
                    infoViewParams.topMargin = DisplayUtils.dpToPx(bannerView.getContext(), 5);
                    infoViewParams.leftMargin = DisplayUtils.dpToPx(bannerView.getContext(), 5);
                    bannerView.addView(bannerView.infoView, infoViewParams);

                    // ** Title **
                    bannerView.titleView = new TextView(bannerView.getContext());
                    bannerView.titleView.setId(R.id.qy_banner_title);
                    bannerView.titleView.setText(bannerView.clickUrl);
                    bannerView.titleView.setTextColor(Color.WHITE);
                    bannerView.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    bannerView.titleView.getPaint().setFakeBoldText(true);
                    bannerView.titleView.setEllipsize(TextUtils.TruncateAt.END);
                    bannerView.titleView.setMaxLines(2);
                    // As in the strip row, an empty title is INVISIBLE, so the image above and the
                    // button below still have the title to anchor to.
                    bannerView.titleView.setVisibility(TextUtils.isEmpty(bannerView.clickUrl) ? View.INVISIBLE : View.VISIBLE);
                    ConstraintLayout.LayoutParams titleParams = new Constraints.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    titleParams.topToBottom = titleParams.leftToLeft = titleParams.rightToRight = R.id.qy_banner_core;
                    titleParams.topMargin = DisplayUtils.dpToPx(bannerView.getContext(), 8);
                    bannerView.addView(bannerView.titleView, titleParams);

                    // ** 填充下载按钮. **
                    if (IntOps.equalsChecked(1, bannerView.clickCount)) {
                        // For action type 1 this leaves the whole case, so the action label
                        // overlay further down is skipped as well.
                        break;
                    } else {
                        if (bannerView.downloadButton != null) {
                            // The 198 by 49 dp button sits 30 dp under the title, centered on
                            // qy_banner_core. Its bottom ties to the developer-info view when the
                            // ad has developer info, and to the banner's bottom otherwise.
                            ConstraintLayout.LayoutParams downParams = new Constraints.LayoutParams(DisplayUtils.dpToPx(bannerView.getContext(), 198), DisplayUtils.dpToPx(bannerView.getContext(), 49));
                            downParams.topToBottom = R.id.qy_banner_title;
                            downParams.bottomToBottom = bannerView.adData.hasDeveloperInfo() ? R.id.qy_card_app_developer_info : R.id.qy_banner_view;
                            downParams.startToStart = downParams.endToEnd = R.id.qy_banner_core;
                            downParams.topMargin = DisplayUtils.dpToPx(bannerView.getContext(), 30);
                            // The radius is half the button height, which gives fully round ends.
                            // If dpToPx returns 98 px for 49 dp, the radius is 49 px; an odd
                            // height such as 147 px gives 73 px by integer division.
                            bannerView.downloadButton.setCornerRadius(DisplayUtils.dpToPx(bannerView.getContext(), 49) / 2);
                            bannerView.downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                            bannerView.addView(bannerView.downloadButton, downParams);
                        }
                    }

                    // ** 填充覆盖View. **
                    if (bannerView.actionLabel != null) {
                        // The label spans qy_banner_core's width between the download button and
                        // the banner's bottom.
                        Constraints.LayoutParams overlayViewParams =
                                new Constraints.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                        overlayViewParams.topToBottom = R.id.qy_banner_download_btn;
                        overlayViewParams.bottomToBottom = R.id.qy_banner_view;
                        overlayViewParams.leftToLeft = overlayViewParams.rightToRight = R.id.qy_banner_core;
                        // These 8 margins are raw pixels. Every other margin in this file goes
                        // through DisplayUtils.dpToPx.
                        overlayViewParams.topMargin = 8;
                        overlayViewParams.bottomMargin = 8;
                        bannerView.addView(bannerView.actionLabel, overlayViewParams);
                    }
                    break;
                }
                default: {
                    // Any other style: the image fills the banner, with the target placeholder,
                    // badge, optional close icon and hidden type-3 button laid over it, and no
                    // title.
                    ConstraintLayout.LayoutParams imgParams = new ConstraintLayout.LayoutParams(0, 0);
                    imgParams.leftToLeft = imgParams.rightToRight = imgParams.topToTop = imgParams.bottomToBottom = R.id.qy_banner_view;
                    imgParams.dimensionRatio = bannerView.getImageRadio();
                    bannerView.addView(bannerView.imageView, imgParams);

                    /* 添加 target 图标占位 View. */
                    bannerView.targetView = new View(bannerView.getContext());
                    bannerView.targetView.setId(R.id.qy_banner_shark_target_icon);
                    // The 27 dp placeholder sits 14 dp in from the bottom-right corner of
                    // qy_banner_core.
                    ConstraintLayout.LayoutParams sharkIconParams = new ConstraintLayout.LayoutParams(
                            DisplayUtils.dpToPx(bannerView.getContext(), 27), DisplayUtils.dpToPx(bannerView.getContext(), 27));
                    sharkIconParams.rightToRight = R.id.qy_banner_core;
                    sharkIconParams.bottomToBottom = R.id.qy_banner_core;
                    sharkIconParams.rightMargin = DisplayUtils.dpToPx(bannerView.getContext(), 14);
                    sharkIconParams.bottomMargin = DisplayUtils.dpToPx(bannerView.getContext(), 14);
                    bannerView.addView(bannerView.targetView, sharkIconParams);

                    //填充角标
                    ConstraintLayout.LayoutParams infoLayoutParams =
                            new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    infoLayoutParams.topToTop = R.id.qy_banner_core;
                    infoLayoutParams.leftToLeft = R.id.qy_banner_core;
                    infoLayoutParams.topMargin = DisplayUtils.dpToPx(bannerView.getContext(), 5);
                    infoLayoutParams.leftMargin = DisplayUtils.dpToPx(bannerView.getContext(), 5);
                    bannerView.addView(bannerView.infoView, infoLayoutParams);

                    if (bannerView.visible) {
                        //填充右上关闭按钮
                        ConstraintLayout.LayoutParams closeLayoutParams = new Constraints.LayoutParams(
                                DisplayUtils.dpToPx(bannerView.getContext(), 15), DisplayUtils.dpToPx(bannerView.getContext(), 15));
                        closeLayoutParams.rightToRight = R.id.qy_banner_core;
                        closeLayoutParams.topToTop = R.id.qy_banner_core;
                        closeLayoutParams.topMargin = DisplayUtils.dpToPx(bannerView.getContext(), 5);
                        closeLayoutParams.rightMargin = DisplayUtils.dpToPx(bannerView.getContext(), 5);
                        bannerView.addView(bannerView.adLogo, closeLayoutParams);
                    }

                    // 填充下载按钮.
                    if (IntOps.equalsChecked(3, bannerView.clickCount)) {
                        // Only action type 3 adds the button here, and it is GONE.
                        bannerView.downloadButton.setVisibility(View.GONE);
                        bannerView.addView(bannerView.downloadButton);
                    }
                    break;
                }
            }

            /* Bind click listener. */
            if (bannerView.adData.isNonInteractive()) {
                // do nothing
            } else {
                // Interaction type 7 gets a BannerTouchListener on the whole banner instead of a
                // click listener. Every other interactive ad uses bannerView as its own click
                // handler, and non-interactive ads get neither.
                if (bannerView.adData.interactionType == 7) {
                    bannerView.setOnTouchListener(new BannerTouchListener(bannerView));
                } else {
                    bannerView.setOnClickListener(bannerView);
                }
            }
        }

        /* sdkExceptionView. */
        if (adData.isNonInteractive()) {
            // do nothing
        } else {
            // This block sits outside the html check, so it runs for html creatives too. The
            // EmptyView is 1 by 1 pixel and centered, so it adds no visible content.
            FrameLayout.LayoutParams boundParams = new FrameLayout.LayoutParams(1, 1);
            boundParams.gravity = Gravity.CENTER;
            // The ViewInfo points back at bannerView with viewType 100 and viewIndex 50, which go
            // to EmptyView as given.
            ViewInfo exceptionViewInfo = new ViewInfo();
            exceptionViewInfo.view = bannerView;
            exceptionViewInfo.viewType = 100;
            exceptionViewInfo.viewIndex = 50;
            sdkExceptionView = new EmptyView(context, exceptionViewInfo);
            bannerView.addView(sdkExceptionView, boundParams);
            // The listener and attached flag are set after addView. Polling starts only if the
            // view's visible flag is still false at this point, and destroy is what stops it.
            sdkExceptionView.listener = new ImpressionListener(BannerAd.this, bannerView);
            sdkExceptionView.attached = true;
            // 监听view状态
            if (!sdkExceptionView.visible)
                sdkExceptionView.startPolling();
        }
    }

    /**
     * 获取广告额外信息
     */
    @Override
    public final Map getAdExtra() {
        // adData is set before any early return, so this works even for a banner that has no view.
        return adData.getAdExtra();
    }

    /*
     * 获取 Banner View.
     */
    @Override
    public final View getBannerView() {
        // Null when construction stopped on an empty creative URL.
        return bannerView;
    }

    /*
     * 获取 Banner 样式.
     */
    @Override
    public final QyBannerStyle getQyBannerStyle() {
        // Also null when construction stopped on an empty creative URL.
        return bannerStyle;
    }

    /*
     * 获取素材类型.
     */
    @Override
    public final String getRenderType() {
        // Decided by the view class, not by adData.isVideo(). With no view, the instanceof test
        // fails and the result is image.
        return bannerView instanceof BannerAdView ? "video" : "image";
    }

    /*
     * 注册 Banner 监听器.
     */
    @Override
    public final void setBannerInteractionListener(IAdInteractionListener listener) {
        // The listener is stored for every ad. For video ads it is also copied to the video state
        // and the video view, but only when videoController exists.
        interactionListener = listener;
        if (bannerView instanceof BannerAdView) {
            if (videoController != null) {
                videoController.interactionListener = listener;
                ((BannerAdView) bannerView).interactionListener = listener;
            }
        }
        // Replays a render success that happened before registration, so a listener registered
        // late still receives it.
        if (renderSucceeded.get()) interactionListener.onRenderSuccess();
    }

    public void onBannerInit() {
    }

    public void onBannerRelease() {
    }

    public void onBannerRefresh() {
    }

    @Override
    public void destroy() {
        // Only video banners flush the reporter's statistics, ad event and monitor queues, in that
        // order.
        if (bannerView instanceof BannerAdView) {
            PingbackReporter reporter = PingbackReporter.getInstance();
            reporter.flushStatisticsPingbacks();
            reporter.flushAdEvents();
            reporter.flushMonitorPingbacks();
        }

        if (bannerView != null) {
            // clearViews runs for any built banner. bannerView itself stays referenced, so
            // getBannerView still returns it after destroy.
            bannerView.clearViews();
        }
        if (sdkExceptionView != null) {
            // Polling is stopped and the field is cleared, so a second destroy call skips this
            // step. Non-interactive ads never had an EmptyView and skip it too.
            sdkExceptionView.stopPolling();
            sdkExceptionView = null;
        }
    }

}
