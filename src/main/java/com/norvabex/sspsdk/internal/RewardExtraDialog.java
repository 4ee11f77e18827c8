package com.norvabex.sspsdk.internal;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.imageview2.QYImageView2;
import com.norvabex.sspsdk.component.webview.QyWebViewDataBean;
import com.norvabex.sspsdk.ssp.activity.QyDetailPageActivityNew;

/**
 * Extra dialog laid over the reward page. It acts as a PlayerController, so the page callback gets
 * onVideoStarted and onVideoFinished for it the same way it does for a player.
 */
public final class RewardExtraDialog implements PlayerController, View.OnClickListener {
    /**
     * 激励展示容器
     */
    public final AdController container;
    public final AdViewEventHandler callback;
    /**
     * 弹窗被展示的时间戳
     */
    public long showTimeMillis = 0;
    public final ConstraintLayout rootView;
    public final TrackingSlot config;
    public String imageUrl = GlobalConfig.resourceUrl("https://img.example/reward/dialog_bg.png");
    public final long durationSeconds;
    public AdAutoDestroyTimer countDownTimer;
    public boolean shown = false;
    public boolean destroyed = false;

    public RewardExtraDialog(AdController container, AdData adInfo,
                             TrackingSlot config, AdViewEventHandler callback) {
        this.container = container;
        this.config = config;
        this.callback = callback;

        int imageIndex = adInfo.index;
        // status is read as seconds. show() starts the auto-destroy timer only when it is
        // positive; for example, 5 becomes 5000 ms.
        this.durationSeconds = config.status;
        String msg = adInfo.config.otherTitle;
        // A non-empty token replaces the default image URL.
        if (!TextUtils.isEmpty(config.token)) {
            imageUrl = config.token;
        }

        rootView = (ConstraintLayout) LayoutInflater.from(container.getContext())
                .inflate(R.layout.qy_layout_reward_extra_dialog, null);

        rootView.setOnClickListener(this);

        QYImageView2 imageView = rootView.findViewById(R.id.qy_dialog_img);
        imageView.loadImage(imageUrl);

        TextView title = rootView.findViewById(R.id.qy_dialog_msg);
        FontDownloader.updateTextAsync(container.getContext(), title, msg);

        // "%erc" in the template is replaced by the ad's index. For example, index 2 turns "x%erc"
        // into "x2". The result becomes the title text.
        String url = config.url.replace("%erc", "" + imageIndex);
        boolean hasDigit = false;
        if (url != null) {
            for (int i = 0; i < url.length(); i++) {
                if (Character.isDigit(url.charAt(i))) {
                    hasDigit = true;
                    break;
                }
            }
        }
        if (hasDigit) {
            // 数字段使用大号字体，其余文字使用小号字体
            SpannableString spannableString = new SpannableString(url);
            int len = url.length();
            // Splits the text into alternating runs of digits and non-digits. Digit runs get 45dp
            // and the rest 24dp. For example, "get 30 days" becomes "get " at 24, "30" at 45 and "
            // days" at 24.
            for (int i = 0; i < len; ) {
                int end = i;
                boolean isDigit = Character.isDigit(url.charAt(end));
                // end starts at i and the first character always matches isDigit, so every pass
                // advances at least one character.
                while (end < len && Character.isDigit(url.charAt(end)) == isDigit) {
                    end++;
                }
                spannableString.setSpan(new AbsoluteSizeSpan(isDigit ? 45 : 24, true), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = end;
            }
            title.setText(spannableString);
        } else {
            title.setText(url);
        }

        TextView buttonLeft = rootView.findViewById(R.id.qy_dialog_button_left);
        // A button without text is hidden and gets no click listener, so onClick only reads
        // startEvent or endEvent after it was set here.
        if (config.startEvent == null || TextUtils.isEmpty(config.startEvent.message)) {
            buttonLeft.setVisibility(View.GONE);
        } else {
            buttonLeft.setText(config.startEvent.message);
            // Code 1 on the left button and code 0 on the right button switch the background
            // style; other codes keep the layout default.
            if (config.startEvent.code == 1) {
                buttonLeft.setBackgroundResource(R.drawable.qy_gradient_corners_vip_btn);
            }

            buttonLeft.setOnClickListener(this);
        }

        TextView buttonRight = rootView.findViewById(R.id.qy_dialog_button_right);
        if (config.endEvent == null || TextUtils.isEmpty(config.endEvent.message)) {
            buttonRight.setVisibility(View.GONE);
        } else {
            buttonRight.setText(config.endEvent.message);
            if (config.endEvent.code == 0) {
                buttonRight.setBackgroundResource(R.drawable.qy_gradient_corners_vip_text_hollow_btn);
            }

            buttonRight.setOnClickListener(this);
        }
        rootView.findViewById(R.id.qy_reward_interactive_close).setOnClickListener(this);

    }

    /**
     * Handles a button's action code. 0 opens msg in the SDK web page, 14 opens it as a deep link,
     * 67 passes it to the customMade registration hook, -1 closes this dialog and -2 closes the
     * whole ad. Every listed code reports a click first; any other code does nothing.
     */
    public void handleAction(int action, String msg) {
        TouchEventInfo touchEventInfo = new TouchEventInfo();
        touchEventInfo.touchSource = ClickType.FUNCTIONAL_BTN;
        // 用户点击按钮的时间戳，减去弹窗展示的时间戳，获得弹窗已展示时长
        touchEventInfo.timestamp = SystemClock.elapsedRealtime() - showTimeMillis;
        ClickBean clickBean = new ClickBean(touchEventInfo);

        switch (action) {
            case 0:
                clickBean.clickSource = "rwddg_ext_btn";
                callback.container.handleClick(clickBean);

                if (!StringUtils.isEmpty(msg)) {
                    Intent intent = new Intent();
                    intent.setClass(SdkContext.appContext, QyDetailPageActivityNew.class);
                    intent.setAction("android.intent.action.VIEW");
                    QyWebViewDataBean webViewBean = new QyWebViewDataBean();
                    webViewBean.setUrl(msg);
                    webViewBean.enableDefaultConfig();
                    intent.putExtra("dataBean", webViewBean);
                    // NEW_TASK is required because the activity is started from the application
                    // context, not from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A failure to start is logged and swallowed; the click has already been
                    // reported.
                    try {
                        SdkContext.appContext.startActivity(intent);
                    } catch (Exception e) {
                        Logger.error("ssp_clickAction", "open Web view: ", e);
                    }
                }

                break;
            case 14:
                clickBean.clickSource = "rwddg_ext_btn";
                callback.container.handleClick(clickBean);

                IntentUtils.openDeepLink(false, SdkContext.appContext, msg, null);
                break;
            case 67:
                clickBean.clickSource = "rwddg_ext_btn";
                callback.container.handleClick(clickBean);

                if (SdkConfig.customMade != null) {
                    SdkConfig.customMade.registration(msg);
                }
                break;
            case -1:
                clickBean.clickSource = "rwddg_close";
                callback.container.handleClick(clickBean);
                destroy();
                break;
            case -2:
                // For -2 the timer is paused so it does not destroy the dialog while the ad is
                // closing. The dialog view itself is not removed here.
                if (countDownTimer != null) {
                    countDownTimer.pause();
                }
                clickBean.clickSource = "rwddg_close_ad";
                callback.container.handleClick(clickBean);
                callback.container.closeAd();
                break;
            default:
                break;
        }
    }

    @Override
    public void start() {
        show();
    }

    @Override
    public CardItemHolder getController() {
        return null;
    }

    @Override
    public boolean isPlaying() {
        return shown;
    }

    @Override
    public void resume() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    public void destroy() {
        // The destroyed flag makes this run once. The close button, action -1 and the timer can
        // all call it, but view removal and onVideoFinished happen only the first time.
        if (!destroyed) {
            destroyed = true;
            if (countDownTimer != null) {
                countDownTimer.pause();
            }
            this.container.removeView(rootView);
            shown = false;
            AdViewEventHandler callback = this.callback;
            if (callback != null) {
                callback.onVideoFinished(this);
            }
        }
    }

    @Override
    public int getState() {
        return 1;
    }

    @Override
    public String getSessionId() {
        return "rwddg";
    }

    @Override
    public void relayout() {
    }

    @Override
    public void pause() {
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
    }

    public void show() {
        // The show time is recorded before the view is added, so reported click durations count
        // from display.
        showTimeMillis = SystemClock.elapsedRealtime();
        this.container.addView(rootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shown = true;
        if (callback != null) {
            callback.onVideoStarted(this);
        }

        if (durationSeconds > 0) {
            countDownTimer = new AdAutoDestroyTimer(this, durationSeconds * 1_000L);
            synchronized (countDownTimer) {
                countDownTimer.start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps whose view id is the container are consumed without any action.
        if (R.id.qy_reward_interactive_container == id) {
            // 点击容器本身不做处理
        } else if (R.id.qy_reward_interactive_close == id) {
            TouchEventInfo touchEventInfo = new TouchEventInfo();
            touchEventInfo.touchSource = ClickType.FUNCTIONAL_BTN;
            // 用户点击按钮的时间戳，减去弹窗展示的时间戳，获得弹窗已展示时长
            touchEventInfo.timestamp = SystemClock.elapsedRealtime() - showTimeMillis;
            touchEventInfo.downX = "rwddg_close";
            ClickBean clickBean = new ClickBean(touchEventInfo);
            callback.container.handleClick(clickBean);
            destroy();
        } else if (R.id.qy_dialog_button_left == id) {
            handleAction(config.startEvent.level, config.startEvent.detail);
        } else if (R.id.qy_dialog_button_right == id) {
            handleAction(config.endEvent.level, config.endEvent.detail);
        }
    }
}
