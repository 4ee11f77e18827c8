/*
 * A full-screen, dimmed dialog that cannot be cancelled, shown over a reward ad to decide between
 * keeping the ad and leaving it. The caller sets adInfo, dialogConfig and eventListener before the
 * dialog is first shown, because onCreate reads them. onCreate chooses a layout and fills the
 * buttons and message, replacing placeholders such as %cd with the seconds left, which
 * getRemainingSeconds works out. dispatchTouchEvent records where each touch went down. onClick
 * later puts that position into a ClickBean, reports it through eventListener.presenter, dismisses
 * the dialog, and closes the ad for the negative button.
 */
package com.norvabex.sspsdk.ssp.reward;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.internal.CardItemHolder;
import com.norvabex.sspsdk.internal.ClickBean;
import com.norvabex.sspsdk.internal.ClickType;
import com.norvabex.sspsdk.internal.AdData;
import com.norvabex.sspsdk.internal.AdSlotInfo;
import com.norvabex.sspsdk.internal.ExitDialogListener;
import com.norvabex.sspsdk.internal.FontDownloader;
import com.norvabex.sspsdk.internal.TemplateUtils;
import com.norvabex.sspsdk.internal.TouchEventInfo;
import com.norvabex.sspsdk.internal.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class QYExitDialog extends Dialog implements View.OnClickListener {
    /**
     * Set from elapsedRealtime in onCreate; onClick subtracts it so each click report carries the
     * milliseconds since the dialog was created.
     */
    public long showTime;
    public AdData adInfo;
    public ExitDialogListener eventListener;
    public CardItemHolder dialogConfig;
    /**
     * onCreate forces 2 whenever adInfo.scenarioType is 1. Otherwise 1 selects the icon layout,
     * and 4, which only a caller can set, swaps in the gift-box background.
     */
    public int layoutType = 0; // 0 普通文字挽留 1 有icon的挽留弹窗 2 金币看广告挽留
    /**
     * Seconds of the current ad already played; getRemainingSeconds subtracts it from that ad's
     * length.
     */
    public int elapsedSeconds = 0;
    /**
     * First index in adInfo.response.ads counted as still to play; the default of 1 leaves out
     * index 0.
     */
    public int startIndex = 1;

    /**
     * Default layout; onCreate replaces it only in the gold or icon cases.
     */
    public int layoutRes = R.layout.qy_layout_exit_dialog_no_icon;
    /**
     * Prefix of every reported clickSource, so the default gives values such as "edg_close" or
     * "edg_button".
     */
    public String eventPrefix = "edg";

    public int touchRawX;
    public int touchRawY;
    /**
     * These stay at -999 until the first ACTION_DOWN arrives, so a click with no recorded touch
     * reports -999.
     */
    public float touchDownX = -999, touchDownY = -999, touchX = -999, touchY = -999;

    public QYExitDialog(AppCompatActivity activity) {
        super(activity, R.style.qy_custom_dialog_style);
        // 这里设置的是，重新定义弹框的背景样式
    }

    /**
     * Seconds still playable: every ad from startIndex to the end of the response list, plus what
     * is left of the current ad. Example with edgeConfig.page 2: queued ads of 15000 and 30000 ms,
     * current ad 20000 ms, elapsedSeconds 5, gives 15 + 30 + 15 = 60.
     */
    public int getRemainingSeconds() {
        int remainingSeconds = 0;
        // 点击行为
        int clkBehavior = adInfo.config.edgeConfig.page;
        // 计算仓库剩余时长，startIndex 之前的广告不计入，当前激励的剩余时长待会再计算
        // clkBehavior == 2 每个广告按实际视频时长计算
        AdSlotInfo response = adInfo.response;
        // With no ad list, only the current ad's remaining time is counted.
        if (response.ads != null) {
            for (int i = startIndex; i < response.ads.size(); i++) {
                AdData item = (AdData) response.ads.get(i);
                // Page mode 2 uses the raw video length in whole seconds through integer division,
                // so 15999 ms counts as 15. Any other mode uses getPlayableSeconds.
                remainingSeconds += clkBehavior == 2 ? item.videoDuration / 1000 : item.getPlayableSeconds();
            }
        }
        // 计算当前广告剩余可播时长
        int curRestDuration = clkBehavior == 2 ? Math.max(adInfo.videoDuration / 1000 - elapsedSeconds, 0) : Math.max(adInfo.getPlayableSeconds() - elapsedSeconds, 0);
        // The Math.max clamp stops an over-played current ad from lowering the total: 20 s elapsed
        // on a 15 s ad adds 0, not -5.
        remainingSeconds += curRestDuration;
        return remainingSeconds;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is recorded, so touchX/touchY always equal the down point. Dialog
        // dispatch runs before the child view's onClick fires on the later ACTION_UP, so the
        // values are ready by then.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            touchX = event.getX();
            touchY = event.getY();
            touchRawX = (int) event.getRawX();
            touchRawY = (int) event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        // Without a listener a click does nothing at all, and the dialog stays open.
        if (eventListener == null) {
            return;
        }
        int viewId = view.getId();
        TouchEventInfo touchInfo = new TouchEventInfo();
        // Milliseconds since onCreate set showTime.
        touchInfo.timestamp = SystemClock.elapsedRealtime() - showTime;
        ClickBean clickBean = new ClickBean(touchInfo);

        // The positive button only reports prefix + "_close" and dismisses the dialog.
        if (viewId == R.id.qy_dialog_positive_btn) {
            clickBean.clickArea = ClickType.FUNCTIONAL_BTN;
            clickBean.clickSource = eventPrefix + "_close";
            ClickEvent clickEvent = ClickEvent.BUTTON_POSITIVE;
            eventListener.presenter.reportClick(clickBean);
            this.dismiss();
            if (clickEvent == ClickEvent.BUTTON_NEGATIVE) {
                eventListener.presenter.closeAd();
            }
        } else if (viewId == R.id.qy_dialog_negative_btn) {
            clickBean.clickArea = ClickType.FUNCTIONAL_BTN;
            clickBean.clickSource = eventPrefix + "_close_ad";
            eventListener.presenter.reportClick(clickBean);
            this.dismiss();
            eventListener.presenter.closeAd();
        } else {
            clickBean.clickArea = ClickType.REWARD_EXIT_DIALOG;
            clickBean.clickView = view;
            clickBean.clickSource = eventPrefix + ((viewId == R.id.qy_dialog_conversion_btn) ? "_button" : "_graphic");
            clickBean.updatePosition(touchDownX, touchDownY, touchX, touchY);
            clickBean.clickPosition = (int) touchRawX + "_" + (int) touchRawY;
            clickBean.clickValue = ViewUtils.getViewRect(view);
            ClickEvent clickEvent = ClickEvent.BUTTON_CONVERT;
            eventListener.presenter.reportClick(clickBean);
            this.dismiss();
            if (clickEvent == ClickEvent.BUTTON_NEGATIVE) {
                eventListener.presenter.closeAd();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taken here, not at construction, so click timestamps count from when the dialog builds
        // its content.
        showTime = SystemClock.elapsedRealtime();

        // A scenarioType of 1 always wins and selects the gold layout whatever layoutType holds.
        // Otherwise only layoutType 1 changes the layout, and any other value keeps layoutRes.
        if (adInfo != null) {
            if (adInfo.scenarioType == 1) {
                layoutType = 2;
                layoutRes = R.layout.qy_layout_exit_dialog_gold;
            } else {
                if (layoutType == 1) {
                    layoutRes = R.layout.qy_layout_exit_dialog_with_icon;
                }
            }
        }

        // This must run before any findViewById below, which search this content.
        setContentView(layoutRes); //设置内容布局
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // -1 is MATCH_PARENT, so the dialog window covers the whole screen behind its dim.
            params.width = -1;
            params.height = -1;
            params.dimAmount = 0.8f; // 遮罩层透明度
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The back key and taps outside cannot close the dialog; only the button handlers in
        // onClick dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Each lookup is null-checked, so a layout without a given view simply skips that step.
        TextView positiveBtn = (TextView) findViewById(R.id.qy_dialog_positive_btn);
        if (positiveBtn != null) {
            positiveBtn.setOnClickListener(this);
            // dialogConfig.key also feeds the conversion button below; an empty value keeps the
            // layout's own text.
            String positiveBtnText = dialogConfig.key;
            if (!TextUtils.isEmpty(positiveBtnText)) {
                positiveBtn.setText(positiveBtnText);
            }
        }

        TextView negativeBtn = (TextView) findViewById(R.id.qy_dialog_negative_btn);
        if (negativeBtn != null) {
            negativeBtn.setOnClickListener(this);
            String negativeBtnText = dialogConfig.value;
            if (!TextUtils.isEmpty(negativeBtnText)) {
                negativeBtn.setText(negativeBtnText);
            }
        }

        QYNiceImageView iconImg = (QYNiceImageView) findViewById(R.id.qy_dialog_icon);
        if (iconImg != null) {
            // The icon is clickable only when it has a non-empty URL to show.
            String iconUrl = adInfo.iconUrl;
            if (!TextUtils.isEmpty(iconUrl)) {
                iconImg.setImageUrl(iconUrl);
                iconImg.setOnClickListener(this);
            }
        }

        TextView convBtn = (TextView) findViewById(R.id.qy_dialog_conversion_btn);
        if (convBtn != null) {
            String convValue = dialogConfig.key;
            // A non-empty key has "%erc" replaced with the reward coins, so "Get %erc" with 50
            // coins becomes "Get 50". An empty key falls back to the ad's own button text.
            if (!TextUtils.isEmpty(convValue)) {
                // 金币数支持替换
                convBtn.setText(convValue.replace("%erc", adInfo.rewardCoins + ""));
            } else {
                convBtn.setText(adInfo.getButtonText());
            }
            convBtn.setOnClickListener(this);
        }

        TextView detailTxt = (TextView) findViewById(R.id.qy_dialog_detail);

        // The creative's title fills the detail text, which also reports clicks as "_graphic".
        String desc = adInfo.getCreative().optString("title");
        if (detailTxt != null) {
            detailTxt.setText(desc);
            detailTxt.setOnClickListener(this); // 点击非btn也触发响应逻辑
        }

        // 修改背景
        if (layoutType == 4) {
            // layoutType 4 is never assigned in this class, so only a caller can trigger this
            // background swap.
            ViewGroup qyExitDialogBackground = (ViewGroup) findViewById(R.id.qy_exit_dialog_background);
            if (qyExitDialogBackground != null) {
                // 设置新的背景
                qyExitDialogBackground.setBackgroundResource(R.drawable.qy_bg_reward_exit_dialog);
            }
            ImageView dialogImg = (ImageView) findViewById(R.id.qy_dialog_img);
            if (dialogImg != null) {
                dialogImg.setImageResource(R.drawable.qy_lg_gift_box_big_2);
                dialogImg.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }

        // Any exception while filling the message, such as a layout with no message view, is
        // swallowed, so the dialog still shows.
        try {
            TextView textMsg = (TextView) findViewById(R.id.qy_dialog_msg);
            String dialog_msg;
            // A non-empty edgeConfig.label takes priority over adInfo.exitMessage.
            if (!TextUtils.isEmpty(adInfo.config.edgeConfig.label)) {
                dialog_msg = adInfo.config.edgeConfig.label;
            } else {
                dialog_msg = adInfo.exitMessage;
            }
            FontDownloader.updateTextAsync(getContext(), textMsg, adInfo.config.otherTitle);

            ArrayList entries = dialogConfig.entries;
            // Template entries win over the plain message. They substitute %cd (seconds left),
            // %erc (coins) and a fixed "0秒" for %nrt. The plain-message path replaces only %cd and
            // %erc: "Watch %cd s" with 60 seconds left becomes "Watch 60 s".
            if (entries != null && !entries.isEmpty()) {
                HashMap<String, String> valueMap = new HashMap<>();
                valueMap.put("%cd", getRemainingSeconds() + "");
                valueMap.put("%erc", adInfo.rewardCoins + "");
                valueMap.put("%nrt", "0秒");
                String replacedText = TemplateUtils.fillTemplate(dialogConfig.entries, valueMap);
                textMsg.setText(replacedText);
            } else if (!TextUtils.isEmpty(dialog_msg)) {
                textMsg.setText(dialog_msg.replace("%cd", getRemainingSeconds() + "").replace("%erc", adInfo.rewardCoins + ""));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 重写onWindowFocusChanged，获得焦点时重新进入沉浸式模式，隐藏导航栏和状态栏
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are reapplied only when focus is gained; losing focus changes
        // nothing.
        if (hasFocus) {
            Window decorWindow = getWindow();
            if (decorWindow != null) {
                decorWindow.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                | 0x00001000 // View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            }
        }
    }
}
