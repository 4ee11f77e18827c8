/*
 * Base banner container that keeps ad data, display strings and subviews, which are filled in from
 * outside this class, and reports what happens to them to a BannerListener. The listener is held
 * only through a weak reference. On each press, dispatchTouchEvent records the coordinates. A
 * later onClick packs those coordinates, a ClickType and the download button state into a
 * ClickBean, and notifyClick forwards it. initImageView registers this view as the image loader's
 * listener, so onResult passes image states to the same listener. A tap on adLogo opens a feedback
 * popup instead of reporting a click. Subclasses can refine resolveClickType.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvabex.sspsdk.QyBannerStyle;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.component.interaction.QySharkView;

import java.lang.ref.WeakReference;

public class AdBannerView extends ConstraintLayout  implements View.OnClickListener, ObjectResultCallback {

    public AdData adData;
    public TextView titleView = null;
    public AdLabelView infoView = null;
    public TextView descView = null;
    public DownloadButtonView downloadButton = null;
    public ImageView adLogo = null;
    public View contentView = null;
    // label shown over the image click area
    public TextView actionLabel = null;
    public View targetView = null;
    public QyBannerStyle bannerStyle;
    public View imageView = null;
    public boolean visible = true;
    public View animatedView;
    public TextView overlayText;
    public boolean autoPlay = false;


    /**
     * The listener is not kept alive by this view; once it is collected, state changes and clicks
     * are dropped without notice.
     */
    public WeakReference<BannerListener> listenerRef;

    public String title;
    public String subtitle;
    public String clickUrl;
    public String packageName;
    public String landingUrl;
    public String imageUrl;
    public int clickCount;
    public String extraInfo;
    public String apkName;
    public String deepLink;
    public String ctaText;

    public AdBannerView(Context context) {
        super(context);
    }

    @Override
    public final void onResult(Object value) {

        // The value must be a boxed Integer: any other type throws ClassCastException, and null
        // throws NullPointerException on unboxing.
        int playerState = (int) value;
        if (listenerRef != null) {
            BannerListener playerListener = listenerRef.get();
            if (playerListener != null) {
                playerListener.onStateChanged(playerState);
            }
        }
    }

    /**
     * imageUrl must be assigned before this call, because it is handed to the image view here. The
     * view also gets the fixed id qy_banner_core.
     */
    public void initImageView() {
        imageView = new QYNiceImageView(getContext());
        imageView.setId(R.id.qy_banner_core);

        ((QYNiceImageView) imageView).setImageLoadListener(this);
        ((QYNiceImageView) imageView).setImageUrl(imageUrl);

        ((QYNiceImageView) imageView).setScaleType(ImageView.ScaleType.FIT_CENTER);

    }

    public String getImageRadio(){
        // bannerStyle must be set before this call, or a NullPointerException follows.
        return bannerStyle.getImageRadio();

    }

    public void clearViews() {

        removeAllViews();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN updates the coordinates, so a click reports where the press began.
        // Until the first press the local pairs stay at -999 and the raw pair at 0.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            localX = ev.getX();
            localY = ev.getY();
            touchX = ev.getX();
            touchY = ev.getY();

            rawX = ev.getRawX();
            rawY = ev.getRawY();
        }
        // The event is always passed on, so recording coordinates never consumes a touch.
        return super.dispatchTouchEvent(ev);
    }

    public float rawX = 0;
    public float rawY = 0;
    public float localX = -999;
    public float localY = -999;
    public float touchX = -999;
    public float touchY = -999;
    public boolean clicked = false;

    @Override
    public final void onClick(View view) {
        ClickBean clickBean;

        ClickType clickType;

        // The logo opens a FeedbackPopup anchored to itself and returns early, so no ClickBean is
        // built and the listener hears nothing.
        if (view == adLogo) {
            FeedbackPopup feedbackPopup = new FeedbackPopup(getContext());
            feedbackPopup.listener = new AdInfoDialogListener(this);
            feedbackPopup.showAt(adLogo);
            return;

        }
        if (view == downloadButton) {

            // The download button reports DIRECT_ACTION_BTN only when createActionLabel has
            // produced an action label; otherwise it reports BUTTON.
            clickType = this.actionLabel == null ? ClickType.BUTTON : ClickType.DIRECT_ACTION_BTN;

        } else {
            clickType = resolveClickType(view);
        }

        TouchEventInfo touchInfo = new TouchEventInfo();
        touchInfo.touchSource = clickType; // 指定点击类型
        touchInfo.view = view; // 传入目标视图
        touchInfo.clickId = ViewUtils.getViewRect(view);
        TouchEventInfo positioned = touchInfo.withPosition(rawX, rawY); // 传入点击坐标
        // 传入触摸坐标
        positioned.rawX = localX;
        positioned.rawY = localY;
        positioned.upX = touchX;
        positioned.upY = touchY;

        clickBean = new ClickBean(positioned); // 生成 ClickBean

        // Click state and apk name are attached only when a download button exists; otherwise
        // ClickBean keeps its own defaults.
        if (downloadButton != null) {
            clickBean.setClickState(downloadButton.getState());
            clickBean.apkName = downloadButton.getApkName();
        }
        notifyClick(clickBean);

    }


    /**
     * Every non-button, non-logo view counts as GRAPHIC here; subclasses override this to tell
     * areas apart.
     */
    public ClickType resolveClickType(View view) {

        return ClickType.GRAPHIC;
    }

    public final void notifyClick(ClickBean cb) {
        // The flag is set before the animation is stopped, so it is true even if stopping fails.
        clicked = true;
        try {
            // The shake view is stopped and hidden once a click happens. Any exception from this
            // is ignored, so the listener is still notified.
            if (this.animatedView instanceof QySharkView){
                QySharkView view = (QySharkView) this.animatedView;
                view.onStop();
                this.animatedView.setVisibility(GONE);
            }
        } catch (Exception e) {
        }
        if (listenerRef != null) {
            BannerListener playerListener = listenerRef.get();
            if (playerListener != null) {
                playerListener.onInteraction(cb);
            }
        }
    }

    /**
     * Moves and scales animatedView so its centre lands on targetView's centre, using
     * getLeft/getTop in parent coordinates. Example: animated left 0, width 100 (centre 50) and
     * target left 200, width 40 (centre 220) give offsetLeft 170 and scaleX 0.4. animatedView must
     * be non-null whenever targetView is set.
     */
    public static void animateToTarget(AdBannerView adBannerView) {
        if (adBannerView.targetView != null) {
            // 获取原始视图的位置和大小
            int animatedViewWidth = adBannerView.animatedView.getWidth();
            int animatedViewHeight = adBannerView.animatedView.getHeight();
            // 获取目标视图的位置和大小
            int targetViewWidth = adBannerView.targetView.getWidth();
            int targetViewHeight = adBannerView.targetView.getHeight();

            // 计算相对位置差异，确定偏移量
            int[] animatedViewLocation = new int[]{adBannerView.animatedView.getLeft(), adBannerView.animatedView.getTop()};
            int targetViewLocation = adBannerView.targetView.getLeft();
            int targetViewLocationY = adBannerView.targetView.getTop();

            // 计算偏移量
            float offsetLeft = targetViewLocation + (targetViewWidth / 2f) - (animatedViewLocation[0] + (animatedViewWidth / 2f));
            float offsetTop = targetViewLocationY + (targetViewHeight / 2f) - (animatedViewLocation[1] + (animatedViewHeight / 2f));

            // 动画移动原始视图到目标视图的位置
            adBannerView.animatedView.animate()
                    .translationXBy(offsetLeft)
                    .translationYBy(offsetTop)
                    .scaleX(targetViewWidth / (float) animatedViewWidth)  // 逐步缩放宽度
                    .scaleY(targetViewHeight / (float) animatedViewHeight) // 逐步缩放高度
                    .setDuration(1000)
                    .start();
            // The overlay text is hidden as soon as the animation starts, not when it ends.
            if (adBannerView.overlayText != null) {
                adBannerView.overlayText.setVisibility(View.INVISIBLE);
            }

        }
    }

    public final void createActionLabel() {
        // Without app info, actionLabel keeps its previous value, initially null, which makes
        // download button clicks report BUTTON.
        if (adData.hasAppInfo()) {

            actionLabel = AppInfoViews.createAppInfoView(getContext(), adData.appInfo);
            actionLabel.setGravity(Gravity.CENTER);

            actionLabel.setTextColor(0xFFFFFFFF);
            actionLabel.setBackgroundResource(R.color.qy_text_color_black_40alpha);
            actionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

        }

    }
}
