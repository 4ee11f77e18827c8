/*
 * Runs the reward-ad screen: a fragment that shows the ad's cards, counts down to a reward, and
 * reports clicks, shakes and the reward to the ad found by its track id. The host calls init
 * before the view is created; onCreateView then builds the main and second cards and the
 * notification bar, and starts the countdown. Timer state is shared through atomic flags: pause,
 * rewarded, remindShown and remindShowing. These flags decide when the countdown may restart, when
 * a reminder popup appears and when the reward fires. Download callbacks, the floating layer and
 * the reminder popup can all shorten the countdown through accelerateReward. Every user-triggered
 * click goes through performClick, which clicks the main card's creative view.
 */
package com.tapsdk.tapad.group.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tapsdk.tapad.AdDisplayConfig;
import com.tapsdk.tapad.ActionHandler;
import com.tapsdk.tapad.AdPolicy;
import com.tapsdk.tapad.ClickHandler;
import com.tapsdk.tapad.DimenUtils;
import com.tapsdk.tapad.ExposureConditionParser;
import com.tapsdk.tapad.NotificationConfig;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.ReminderInfo;
import com.tapsdk.tapad.RewardManager;
import com.tapsdk.tapad.ShakeTriggerListener;
import com.tapsdk.tapad.group.ads.DirichletAd;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;
import com.tapsdk.tapad.group.config.DirichletAdInfo;
import com.tapsdk.tapad.group.config.ThreadManager;
import com.tapsdk.tapad.group.utils.DirichletADLogger;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.internal.reward.views.NotificationFrameLayout;
import com.tapsdk.tapad.internal.reward.views.RewardPopupWindow;
import com.tapsdk.tapad.internal.ui.lottie.DirichletLottieView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the download-state listener for the interaction views and as the shake listener that
 * RewardManager calls while the fragment is resumed.
 */
public class DirichletRewardFragment extends Fragment implements ViewDownloadListener, ShakeTriggerListener {
    private ViewGroup root;
    private DirichletAdInfo dirichletAdInfo;
    private AdDisplayConfig adUIConfig;
    ViewGroup complianceV2;
    /**
     * Holds the one running countdown; pauseTimer cancels it and startTimer replaces it, and the
     * pause flag keeps two from running at once.
     */
    CountDownTimer timer;
    NotificationFrameLayout notificationView;
    private String trackId;
    /**
     * Only cancelled in onDestroy when non-null; nothing shown here assigns it.
     */
    Timer accelerateTip = null;
    /**
     * Makes accelerateReward run its body at most once, whichever of the floating layer, onClick
     * or a download callback triggers it first.
     */
    private AtomicBoolean haveAccelerate = new AtomicBoolean(false);
    RewardPopupWindow popupWindow;
    /**
     * Timestamp of the last accepted click, shared by performClick (1 s debounce) and
     * onShakeTrigger (3 s guard).
     */
    private long lastClickTime;
    /**
     * Set once when the reward is granted; it stops startTimer, switches the close button to
     * finishing the activity directly, and picks the reward-obtained texts.
     */
    private AtomicBoolean rewarded = new AtomicBoolean(false);
    /**
     * True means no countdown is running; it starts true so the first startTimer call can flip it
     * and create the timer.
     */
    private AtomicBoolean pause = new AtomicBoolean(true);
    // 剩余时间 30秒, 倒计时
    private long millisInFuture = 30000;
    // 展示进度的时间
    private long rewardDisplayMillis = 0;
    /**
     * Guarantees the reminder popup is created at most once per fragment instance, even though
     * onTick may ask for it on every tick past the threshold.
     */
    private final AtomicBoolean remindShown = new AtomicBoolean(false);
    /**
     * True only between the popup's onRemindShown and onRemindDismissed; while set, startTimer
     * refuses to run and download events accelerate the reward.
     */
    private final AtomicBoolean remindShowing = new AtomicBoolean(false);

    /**
     * Reports a click for area code 0 on ACTION_UP. It returns false so the touch is not consumed
     * and the button's own click handling still runs.
     */
    View.OnTouchListener touchListener = (v, event) -> {
        if (event.getAction() == MotionEvent.ACTION_UP && !TextUtils.isEmpty(trackId)) {
            DirichletAd ad = DirichletAd.searchForTrackId(trackId);
            if (ad instanceof DirichletRewardVideoInnerAd) {
                DirichletRewardVideoInnerAd dirichletRewardVideoInnerAd = (DirichletRewardVideoInnerAd) ad;
                dirichletRewardVideoInnerAd.getListener().selfNativeClick(
                        dirichletRewardVideoInnerAd,
                        getActivity(), v, event, AdPolicy.getClickArea(0), null);
            }
        }
        return false;
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Set by onShown; the countdown only opens the reminder popup after this is true, so the popup
     * cannot appear before the host reports the ad as shown.
     */
    private AtomicBoolean isOnShown = new AtomicBoolean(false);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init must have been called first. Without the ad info, display config or track id,
        // nothing can be bound, so the activity is finished and no view is returned.
        if (dirichletAdInfo == null || adUIConfig == null || trackId == null) {
            DirichletADLogger.e("fragment 找不到 reward info");
            if (getActivity() != null) {
                getActivity().finish();
            }
            return null;
        }
        root = (ViewGroup) inflater.inflate(R.layout.dirichlet_reward_fragment, container, false);

        // Resets the countdown flags and the remaining time to 30 s for each newly created view,
        // so a recreated view starts its countdown again.
        pause = new AtomicBoolean(true);
        rewarded = new AtomicBoolean(false);
        millisInFuture = 30000;
        // initView must come before initDirichletAdConfig, because it fills interactionViews,
        // which that method then styles; reversing them would style an empty list.
        initView();

        initDirichletAdConfig();
        initOrientation();
        return root;
    }

    /**
     * Styles every registered interaction view. With shakeEnabled, the shake icon goes left of the
     * title and the shake hint is shown; otherwise both are removed. With an exposure condition,
     * the shadow is hidden and the button background is picked by type: 1 is red, 3 is green, any
     * other value gets the default.
     */
    private void initDirichletAdConfig() {
        if (adUIConfig == null) {
            return;
        }
        for (DirichletInteractionView view : interactionViews) {
            if (adUIConfig.shakeEnabled) {
                Drawable drawable;
                // 存在摇一摇创意优化
                drawable = view.getResources().getDrawable(R.drawable.dirichlet_shake_icon);
                view.titleText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                view.shakeText.setVisibility(View.VISIBLE);
            } else {
                view.titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                view.shakeText.setVisibility(View.GONE);
            }


            if (adUIConfig != null && adUIConfig.exposureCondition != null) {
                view.shadowView.setVisibility(View.GONE);
                if (adUIConfig.exposureCondition.type == 1) {
                    view.findViewById(R.id.dirichlet_interaction_txt_container).setBackgroundResource(R.drawable.tapad_button_red_bg);
                } else if (adUIConfig.exposureCondition.type == 3) {
                    view.findViewById(R.id.dirichlet_interaction_txt_container).setBackgroundResource(R.drawable.tapad_button_green_bg);
                } else {
                    view.findViewById(R.id.dirichlet_interaction_txt_container).setBackgroundResource(R.drawable.tapad_button_2_bg);
                }
            }
        }
    }

    /**
     * Binds the bottom small card from the ad info and registers its interaction view and icon.
     * Because this runs before initSecondView, the main card's view sits at index 0 of
     * interactionViews, which performClick relies on.
     */
    private void initMainView() {
        DirichletSmallComplianceCard bottomCard = root.findViewById(R.id.dirichlet_reward_bottom_small_card);
        DirichletAdInfo adInfo = dirichletAdInfo;
        AdDisplayConfig adDisplayConfig = adUIConfig;
        DirichletInteractionIcon interactionIcon = bottomCard.findViewById(R.id.dirichlet_ad_icon);
        bottomCard.interactionIcon = interactionIcon;
        // Converts an 18 dp corner radius to pixels for the rounded icon; on a density of 3 this
        // gives 54 px.
        int res = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                interactionIcon.iconImage.getResources().getDisplayMetrics());
        Glide.with(interactionIcon.iconImage.getContext())
                .load(adInfo.getAdIconUrl())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(res)))
                .into(interactionIcon.iconImage);
        ((TextView) (bottomCard.findViewById(R.id.dirichlet_ad_title))).setText(adInfo.getTitle());
        ((TextView) (bottomCard.findViewById(R.id.dirichlet_ad_desc))).setText(adInfo.getDescription());
        bottomCard.interactionView = bottomCard.findViewById(R.id.dirichlet_interaction_view);
        DirichletComplianceInfo complianceInfo = bottomCard.findViewById(R.id.dirichlet_compliance_info_container);
        // App ads show the download label and the compliance block bound to the ad info; other ads
        // hide that block and use the proceed label.
        if (adInfo.isAppAd()) {
            bottomCard.interactionView.setInteractionText(bottomCard.getContext().getResources().getString(R.string.dirichlet_btn_download_txt));
            complianceInfo.setVisibility(View.VISIBLE);
            complianceInfo.bindInfo(adInfo, adDisplayConfig);
        } else {
            complianceInfo.setVisibility(View.GONE);
            bottomCard.interactionView.setInteractionText(bottomCard.getContext().getResources().getString(R.string.dirichlet_btn_proceed_txt));
        }
        bottomCard.findViewById(R.id.dirichlet_ad_logo_txt).setVisibility(View.GONE);
        // The logo comes as encoded image bytes; they are decoded and sized to 28 by 10 dp,
        // replacing the hidden text logo.
        if (adInfo.getAdLogoBitmap() != null) {
            ImageView logoIcon = bottomCard.findViewById(R.id.dirichlet_ad_logo_icon);
            logoIcon.setImageBitmap(BitmapFactory.decodeByteArray(adInfo.getAdLogoBitmap(), 0, adInfo.getAdLogoBitmap().length));
            logoIcon.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.dp2px(bottomCard.getContext(), 28), UIUtils.dp2px(bottomCard.getContext(), 10)));
        }

        if (adUIConfig != null && adUIConfig.exposureCondition != null) {
            ((TextView) bottomCard.findViewById(R.id.dirichlet_ad_title)).setTextColor(0xFF333333);
            ((TextView) bottomCard.findViewById(R.id.dirichlet_ad_desc)).setTextColor(0xFF999999);
        }

        // In landscape the card uses the all-corners-rounded background; in portrait it uses the
        // template background.
        if (adUIConfig != null && adUIConfig.exposureCondition != null) {
            bottomCard.setBackgroundResource(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? R.drawable.tapad_reward_component_template_bg_all_radius : R.drawable.tapad_reward_component_template_bg);
        }

        if (bottomCard.getInteractionView() != null) {
            interactionViews.add(bottomCard.getInteractionView());
            // Attaching the touch listener is best-effort: if the button lookup or the call
            // throws, the card still works without click reporting from that touch.
            try {
                bottomCard.getInteractionView().findViewById(R.id.dirichlet_interaction_btn).setOnTouchListener(touchListener);
            } catch (Exception ignore) {
            }
        }
        if (bottomCard.getInteractionIcon() != null) {
            interactionIcons.add(bottomCard.getInteractionIcon());
        }
    }

    /**
     * Does the same binding as initMainView for the big card on the second view, which becomes
     * visible once the reward is granted. It skips the text colours and background styling, and
     * adds its interaction view second in interactionViews.
     */
    private void initSecondView() {
        DirichletBigComplianceCard card = root.findViewById(R.id.dirichlet_reward_second_big_card);
        DirichletAdInfo adInfo = dirichletAdInfo;
        AdDisplayConfig adDisplayConfig = adUIConfig;
        DirichletInteractionIcon interactionIcon = card.findViewById(R.id.dirichlet_ad_icon);
        card.interactionIcon = interactionIcon;
        int res = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                interactionIcon.iconImage.getResources().getDisplayMetrics());
        Glide.with(interactionIcon.iconImage.getContext())
                .load(adInfo.getAdIconUrl())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(res)))
                .into(interactionIcon.iconImage);
        ((TextView) (card.findViewById(R.id.dirichlet_ad_title))).setText(adInfo.getTitle());
        ((TextView) (card.findViewById(R.id.dirichlet_ad_desc))).setText(adInfo.getDescription());
        card.interactionView = card.findViewById(R.id.dirichlet_interaction_view);
        DirichletComplianceInfo complianceInfo = card.findViewById(R.id.dirichlet_compliance_info_container);
        if (adInfo.isAppAd()) {
            card.interactionView.setInteractionText(card.getContext().getResources().getString(R.string.dirichlet_btn_download_txt));
            complianceInfo.setVisibility(View.VISIBLE);
            complianceInfo.bindInfo(adInfo, adDisplayConfig);
        } else {
            complianceInfo.setVisibility(View.GONE);
            card.interactionView.setInteractionText(card.getContext().getResources().getString(R.string.dirichlet_btn_proceed_txt));
        }
        card.findViewById(R.id.dirichlet_ad_logo_txt).setVisibility(View.GONE);
        if (adInfo.getAdLogoBitmap() != null) {
            ImageView logoIcon = card.findViewById(R.id.dirichlet_ad_logo_icon);
            logoIcon.setImageBitmap(BitmapFactory.decodeByteArray(adInfo.getAdLogoBitmap(), 0, adInfo.getAdLogoBitmap().length));
            logoIcon.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.dp2px(card.getContext(), 28), UIUtils.dp2px(card.getContext(), 10)));
        }

        if (card.getInteractionView() != null) {
            interactionViews.add(card.getInteractionView());
            try {
                card.getInteractionView().findViewById(R.id.dirichlet_interaction_btn).setOnTouchListener(touchListener);
            } catch (Exception ignore) {
            }
        }
        if (card.getInteractionIcon() != null) {
            interactionIcons.add(card.getInteractionIcon());
        }
    }

    /**
     * The compareAndSet makes the reward report and the switch to the second view happen once,
     * even if the timer's onFinish and accelerateReward both call this. pauseTimer at the end runs
     * on every call.
     */
    public void getRewardFinished() {
        if (rewarded.compareAndSet(false, true)) {
            DirichletAd ad = DirichletAd.searchForTrackId(trackId);
            if (ad instanceof DirichletRewardVideoInnerAd) {
                DirichletRewardVideoInnerAd dirichletRewardVideoInnerAd = (DirichletRewardVideoInnerAd) ad;
                // Reports a verified reward using the amount and name from the ad slot; the last
                // two arguments are a fixed 0 and an empty string.
                dirichletRewardVideoInnerAd.getListener().onRewardVerify(
                        dirichletRewardVideoInnerAd, true, ad.getAdSlot().rewardAmount, ad.getAdSlot().rewardName,
                        0, ""
                );
            }
            // The reward is reported even when the fragment is detached; only the view changes
            // below are skipped, since root may no longer belong to a live screen.
            if (!isAdded()) {
                return;
            }
            TextView tv = root.findViewById(R.id.dirichlet_reward_timing_txt);
            tv.setText("奖励已获得");
            root.findViewById(R.id.dirichlet_reward_main_view).setVisibility(View.GONE);
            root.findViewById(R.id.dirichlet_reward_second_view).setVisibility(View.VISIBLE);
            ImageView imageView = root.findViewById(R.id.dirichlet_ad_second_img_back);
            if (dirichletAdInfo != null && imageView != null) {
                // Builds a blurred, darkened background from the icon shown in the second view's
                // image. It runs on a background executor, and the result is posted back to the
                // view's thread.
                Runnable runnable = () -> {
                    Drawable drawable = imageView.getDrawable();
                    if (!(drawable instanceof BitmapDrawable)) {
                        return;
                    }
                    Bitmap originalBitmap = ((BitmapDrawable) drawable).getBitmap();
                    final int radius = 20;
                    Bitmap result = null;
                    if (originalBitmap != null) {
                        // 获取原始图像的宽度和高度
                        int width = originalBitmap.getWidth();
                        int height = originalBitmap.getHeight();

                        // 计算缩放比例
                        float scaleSize = Math.min((float) radius / width, (float) radius / height);

                        // 缩放图像到指定大小
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap,
                                Math.max(1, (int) (width * scaleSize)),
                                Math.max(1, (int) (height * scaleSize)),
                                false);
                        Bitmap blurredBitmap;
                        if (scaledBitmap != null) {
                            int scaledWidth = scaledBitmap.getWidth();
                            int scaledHeight = scaledBitmap.getHeight();
                            // 获取图像像素数据
                            int[] pixels = new int[scaledWidth * scaledHeight];
                            scaledBitmap.getPixels(pixels, 0, scaledWidth, 0, 0, scaledWidth, scaledHeight);

                            // 创建临时像素数组用于水平和垂直计算
                            int[] tempPixels = new int[pixels.length];

                            // 水平方向均值模糊（3 像素窗口）
                            for (int row = 0; row < scaledHeight; row++) {
                                for (int col = 0; col < scaledWidth; col++) {
                                    int r = 0, g = 0, b = 0, a = 0;
                                    int count = 0;
                                    for (int i = -1; i <= 1; i++) {
                                        // Clamps the column so edge pixels repeat the border
                                        // pixel, so count always ends at 3 and the average stays
                                        // within 0 to 255 per channel.
                                        int x = Math.max(0, Math.min(scaledWidth - 1, col + i));
                                        int pixel = pixels[row * scaledWidth + x];
                                        a += (pixel >> 24) & 0xFF;
                                        r += (pixel >> 16) & 0xFF;
                                        g += (pixel >> 8) & 0xFF;
                                        b += pixel & 0xFF;
                                        count++;
                                    }
                                    // Packs the averaged channels back into ARGB. Each average is
                                    // at most 255, so the shifted values never overlap.
                                    tempPixels[row * scaledWidth + col] = (a / count << 24) | (r / count << 16) | (g / count << 8) | b / count;
                                }
                            }

                            // 垂直方向均值模糊（3 像素窗口）
                            int[] blurredPixels = new int[pixels.length];
                            for (int row = 0; row < scaledHeight; row++) {
                                for (int col = 0; col < scaledWidth; col++) {
                                    int r = 0, g = 0, b = 0, a = 0;
                                    int count = 0;
                                    for (int i = -1; i <= 1; i++) {
                                        // Runs the same 3-pixel average down the columns, on the
                                        // horizontally blurred data. Two 1D passes equal a 3 by 3
                                        // box average.
                                        int y = Math.max(0, Math.min(scaledHeight - 1, row + i));
                                        int pixel = tempPixels[y * scaledWidth + col];
                                        a += (pixel >> 24) & 0xFF;
                                        r += (pixel >> 16) & 0xFF;
                                        g += (pixel >> 8) & 0xFF;
                                        b += pixel & 0xFF;
                                        count++;
                                    }
                                    blurredPixels[row * scaledWidth + col] = (a / count << 24) | (r / count << 16) | (g / count << 8) | b / count;
                                }
                            }

                            // 设置模糊处理后的像素数据
                            blurredBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, scaledBitmap.getConfig());
                            blurredBitmap.setPixels(blurredPixels, 0, scaledWidth, 0, 0, scaledWidth, scaledHeight);
                        } else {
                            blurredBitmap = scaledBitmap;
                        }

                        // 回收之前的临时缩放图像
                        scaledBitmap.recycle();

                        // 将模糊后的图像缩放回原始大小
                        result = Bitmap.createScaledBitmap(blurredBitmap, width, height, true);

                        // 释放临时位图，避免内存泄漏
                        blurredBitmap.recycle();

                        if (result != null) {
                            // 最终添加遮罩
                            // 创建一个 Paint 对象来绘制遮罩
                            try {
                                Bitmap blendedBitmap = Bitmap.createBitmap(result.getWidth(), result.getHeight(), result.getConfig());

                                Paint paint = new Paint();
                                Canvas canvas = new Canvas(blendedBitmap);
                                ColorMatrix matrix = new ColorMatrix();
                                // Scales RGB to 85% and then lowers saturation to 75%, darkening
                                // and muting the blur so foreground text stays readable; alpha is
                                // left unchanged.
                                matrix.setScale(0.85f, 0.85f, 0.85f, 1);
                                // 调整颜色混合效果，可以调整饱和度矩阵来调整颜色混合程度
                                ColorMatrix saturation = new ColorMatrix();

                                saturation.setSaturation(0.75f); // 设置饱和度

                                matrix.postConcat(saturation);

                                // 应用颜色滤镜
                                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                                paint.setColorFilter(filter);

                                // 将原图绘制到混合后的位图
                                canvas.drawBitmap(result, 0, 0, paint);
                                // The undimmed result is recycled only after it has been drawn
                                // into the new bitmap. If anything throws, the undimmed blur is
                                // kept.
                                result.recycle();
                                result = blendedBitmap;
                            } catch (Exception ignore) {
                            }
                        }
                    }
                    Bitmap finalBitmap = result;
                    // setImageBitmap must run on the view's thread, while the blur itself runs on
                    // the executor.
                    imageView.post(() -> {
                        imageView.setImageBitmap(finalBitmap);
                    });
                };
                Glide.with(imageView)
                        .load(dirichletAdInfo.getAdIconUrl())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Glide calls onResourceReady before it puts the drawable into the
                                // view. Posting first lets the drawable be set, so the runnable's
                                // getDrawable sees the loaded icon rather than an older one.
                                // Returning false lets Glide set it.
                                imageView.post(() -> ThreadManager.scheduledExecutor.execute(runnable));
                                return false;
                            }
                        })
                        .into(imageView);

            }

            // The video is removed once the reward is granted, since the second view replaces the
            // main one.
            removeVideo();
        }
        pauseTimer();
    }

    /**
     * Must be called before the view is created. The display config comes from the ad registered
     * under trackId; if no ad or config is found, adUIConfig stays null and onCreateView finishes
     * the activity.
     */
    public void init(String trackId, DirichletAdInfo adInfo) {
        this.trackId = trackId;
        this.dirichletAdInfo = adInfo;
        DirichletAd ad = DirichletAd.searchForTrackId(trackId);
        if (ad != null && ad.getConfig() != null) {
            adUIConfig = ad.getConfig().requestInfo;
        }
    }

    /**
     * Binds the top notification bar only when the display config carries a notificationConfig. It
     * is hidden here and handed to start(), which decides when it appears.
     */
    public void initNotification() {
        if (adUIConfig == null) {
            return;
        }

        NotificationConfig config = adUIConfig.notificationConfig;
        if (config == null) {
            return;
        }
        NotificationFrameLayout nv = root.findViewById(R.id.dirichlet_reward_notification_container);
        notificationView = nv;


        List<Bitmap> iconBitmaps = new ArrayList<>();
        List<String> iconUrls = new ArrayList<>();
        String title = dirichletAdInfo.getTitle();
        String iconUrl = dirichletAdInfo.getAdIconUrl();
        String desc = dirichletAdInfo.getDescription();
        dirichletAdInfo.isAppAd();
        new ArrayList<>(iconBitmaps);
        new ArrayList<>(iconUrls);
        // Looks the ad up by trackId at click time, reports click area code 16, then routes
        // through performClick like the other entry points.
        NotificationFrameLayout.ClickCallback callback = () -> {
            if (!TextUtils.isEmpty(trackId)) {
                DirichletAd ad = DirichletAd.searchForTrackId(trackId);
                if (ad instanceof DirichletRewardVideoInnerAd) {
                    DirichletRewardVideoInnerAd innerAd = (DirichletRewardVideoInnerAd) ad;
                    innerAd.getListener().selfNativeClick(innerAd, getActivity(), null, null,
                            AdPolicy.getClickArea(16),
                            null);
                }
            }
            performClick();
        };
        nv.config = config;
        nv.clickCallback = callback;

        ImageView iconView = nv.findViewById(R.id.tapad_reward_popup_notification_icon);
        // Uses an 18 dp corner radius for the notification icon, with the default app icon as both
        // placeholder and error image.
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18.0F,
                iconView.getResources().getDisplayMetrics());
        Glide.with(iconView)
                .load(iconUrl)
                .placeholder(R.drawable.tapad_app_icon_default)
                .error(R.drawable.tapad_app_icon_default)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                .into(iconView);
        ((TextView) nv.findViewById(R.id.tapad_reward_popup_notification_title)).setText(title);
        ((TextView) nv.findViewById(R.id.tapad_reward_popup_notification_desc)).setText(desc);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) nv.getLayoutParams();
        // Applies the config's top margin, converted from dp to pixels.
        layoutParams.topMargin = DimenUtils.dpToPx(config.topMarginDp);
        nv.setLayoutParams(layoutParams);

        notificationView.setVisibility(View.GONE);

        notificationView.start();
    }

    /**
     * Stops both timers, releases the shake manager and clears its handlers, destroys the ad found
     * under trackId, and stops the notification's vibration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (accelerateTip != null) {
            accelerateTip.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        RewardManager rewardManager = RewardManager.getInstance();
        rewardManager.release();
        rewardManager.actionHandler = null;
        rewardManager.clickHandler = null;
        DirichletAd ad = DirichletAd.searchForTrackId(trackId);
        if (ad != null) {
            ad.destroy();
        }
        if (notificationView != null) {
            notificationView.stopVibration();
        }
    }

    /**
     * Pairs with onResume: the manager is released whenever the fragment leaves the foreground and
     * started again on return, so shakes are only handled while resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 释放资源
        RewardManager.getInstance().release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 注册监听
        RewardManager.getInstance().start(adUIConfig, this);
    }

    /**
     * A shake within 3 s of the last accepted click is ignored. After 3 s, performClick's own 1 s
     * debounce always passes. For example, a shake 4 s after a click runs both handlers, clicks
     * the creative and reports the shake's area with its params.
     */
    @Override
    public void onShakeTrigger(int shakeType, Object params) {
        long interval = System.currentTimeMillis() - lastClickTime;
        if (interval <= 3000) {
            return;
        }
        RewardManager rewardManager = RewardManager.getInstance();
        ActionHandler actionHandler = rewardManager.actionHandler;
        if (actionHandler != null) {
            actionHandler.handle(adUIConfig);
        }
        ClickHandler clickHandler = rewardManager.clickHandler;
        if (clickHandler != null) {
            clickHandler.handle(adUIConfig);
        }
        performClick();

        if (!TextUtils.isEmpty(trackId)) {
            DirichletAd ad = DirichletAd.searchForTrackId(trackId);
            if (ad instanceof DirichletRewardVideoInnerAd) {
                DirichletRewardVideoInnerAd innerAd = (DirichletRewardVideoInnerAd) ad;
                innerAd.getListener().selfNativeClick(innerAd, getActivity(), null, null,
                        AdPolicy.getClickArea(shakeType),
                        params);
            }
        }
    }

    /**
     * Creates the reminder popup once, and only when an exposure condition exists. It is added
     * through the child fragment manager, so its lifetime follows this fragment.
     * commitAllowingStateLoss lets the add go through even when called from a timer tick after
     * state was saved.
     */
    public void tryPopupRemindWindow() {
        ExposureConditionParser conditionParser = adUIConfig == null ? null : adUIConfig.exposureCondition;
        if (conditionParser == null) {
            return;
        }
        if (remindShown.compareAndSet(false, true)) {
            RewardPopupWindow remindWindow = new RewardPopupWindow();
            popupWindow = remindWindow;
            ReminderInfo.ReminderInfoBuilder builder = new ReminderInfo.ReminderInfoBuilder();
            builder.title = dirichletAdInfo.getTitle();
            builder.iconUrl = dirichletAdInfo.getAdIconUrl();
            builder.description = dirichletAdInfo.getDescription();
            builder.appAd = dirichletAdInfo.isAppAd();
            ReminderInfo reminderInfo = new ReminderInfo(builder);
            remindWindow.trackId = trackId;
            remindWindow.reminderInfo = reminderInfo;
            remindWindow.exposureCondition = conditionParser;
            // The popup's countdown is 0 when it skips the countdown; otherwise the condition's
            // seconds are clamped at 0 and converted. For example, 5 gives 5000 ms and -2 gives 0.
            remindWindow.countdownMillis = remindWindow.skipCountdown() ? 0L : Math.max(conditionParser.countdownSeconds, 0) * 1000L;
            remindWindow.autoShow = true;
            popupWindow.rewardListener = new RewardPopupWindow.RewardListener() {
                @Override
                public void onRewardFinished() {
                    getRewardFinished();
                }

                @Override
                public void onRemindShown() {
                    // While the popup shows, the timing text and close button are hidden and the
                    // countdown is paused; remindShowing then blocks startTimer until dismissal.
                    remindShowing.set(true);

                    root.findViewById(R.id.dirichlet_reward_timing_txt).setVisibility(View.GONE);
                    root.findViewById(R.id.dirichlet_close_view).setVisibility(View.GONE);

                    if (rewarded.get()) {
                        ((TextView) root.findViewById(R.id.dirichlet_reward_timing_txt)).setText("已获得奖励");
                    }
                    pauseTimer();
                }

                @Override
                public void onRemindClick(int clickType) {
                    if (!TextUtils.isEmpty(trackId)) {
                        DirichletAd ad = DirichletAd.searchForTrackId(trackId);
                        if (ad instanceof DirichletRewardVideoInnerAd) {
                            DirichletRewardVideoInnerAd innerAd = (DirichletRewardVideoInnerAd) ad;
                            innerAd.getListener().selfNativeClick(innerAd, getActivity(), null, null,
                                    AdPolicy.getClickArea(clickType), null);
                        }
                    }
                    performClick();
                }

                @Override
                public void onRemindDismissed() {
                    // Restores the timing text and close button. If no reward is granted yet, the
                    // remaining whole seconds are shown and the countdown resumes; for example,
                    // 17400 ms left shows 17 through integer division.
                    remindShowing.set(false);
                    root.findViewById(R.id.dirichlet_reward_timing_txt).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.dirichlet_close_view).setVisibility(View.VISIBLE);

                    if (isAdded()) {
                        if (!rewarded.get()) {
                            ((TextView) root.findViewById(R.id.dirichlet_reward_timing_txt))
                                    .setText(millisInFuture / 1000 + " "
                                            + getResources().getString(R.string.dirichlet_reward_timing_txt));
                            startTimer();
                        } else {
                            ((TextView) root.findViewById(R.id.dirichlet_reward_timing_txt))
                                    .setText("已获得奖励");
                        }
                    }
                    // Clearing popupWindow makes later onClick, floating-layer and download
                    // callbacks treat the popup as gone.
                    popupWindow = null;
                }

                @Override
                public void onRemindClose() {
                    tryCloseRewardActivity();
                }

                @Override
                public void onRemindResumed() {
                    if (!isAdded()) {
                        return;
                    }
                    if (rewarded.get()) {
                        ((TextView) root.findViewById(R.id.dirichlet_reward_timing_txt)).setText("已获得奖励");
                    }
                }
            };
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(popupWindow, "dirichlet_reward_remind");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * In landscape, adds a second compliance panel 240 dp wide at the bottom-start of the main
     * view with 10 dp margins, and hides the card's own compliance block so it is not shown twice.
     * Its three links open their URLs through startScheme.
     */
    private void initOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            if (getContext() == null) {
                return;
            }
            complianceV2 = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dirichlet_compliance_info_v2, null, false);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UIUtils.dp2px(getContext(), 240), RelativeLayout.LayoutParams.WRAP_CONTENT);

            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
            int margin = UIUtils.dp2px(getContext(), 10);
            lp.setMargins(margin, 0, 0, margin);


            RelativeLayout rv = root.findViewById(R.id.dirichlet_reward_main_view);
            rv.addView(complianceV2, lp);
            root.findViewById(R.id.dirichlet_reward_main_view)
                    .findViewById(R.id.dirichlet_compliance_info_container)
                    .setVisibility(View.GONE);

            ((TextView) complianceV2.findViewById(R.id.dirichlet_app_version)).setText(dirichletAdInfo.getAppVersion());
            ((TextView) complianceV2.findViewById(R.id.dirichlet_app_company)).setText(dirichletAdInfo.getDeveloperName());

            complianceV2.findViewById(R.id.dirichlet_app_desc).setOnClickListener(v -> {
                startScheme(dirichletAdInfo.getFunctionDescUrl());
            });
            complianceV2.findViewById(R.id.dirichlet_app_privacy).setOnClickListener(v -> {
                startScheme(dirichletAdInfo.getPrivacyUrl());
            });
            complianceV2.findViewById(R.id.dirichlet_app_permission).setOnClickListener(v -> {
                startScheme(dirichletAdInfo.getPermissionUrl());
            });
        }
    }


    /**
     * Order matters: both cards must be bound before the notification, whose click goes through
     * performClick, and before the countdown starts.
     */
    private void initView() {
        // 初始化主要视图
        initMainView();
        // 初始化第二个视图
        initSecondView();
        // 初始化通知栏
        initNotification();
        // 开始计时
        startTimer();

        // The close button either finishes the activity or asks for confirmation, depending on
        // whether the reward was granted.
        root.findViewById(R.id.dirichlet_close_view).setOnClickListener(v -> {
            tryCloseRewardActivity();
        });

    }

    /**
     * Setting pause to true is what allows the next startTimer call to create a fresh timer from
     * the remaining millisInFuture.
     */
    private void pauseTimer() {
        pause.set(true);
        if (timer != null)
            timer.cancel();
    }

    /**
     * 统一点击事件，1 秒内重复点击忽略
     */
    private void performClick() {
        // Clicks less than 1000 ms apart are dropped. lastClickTime is updated before the resumed
        // and activity checks, so a dropped attempt while paused still starts a new 1 s window.
        long interval = System.currentTimeMillis() - lastClickTime;
        if (interval < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (!isResumed()) return;
        if (getActivity() != null) {
            if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                // Index 0 is the main card's click view, because initMainView registers its
                // interaction view before initSecondView does.
                getCreativeViews().get(0).performClick();
            }
        }
    }

    /**
     * Filled by initMainView and initSecondView, in that order; all download callbacks fan out to
     * these lists.
     */
    List<DirichletInteractionView> interactionViews = new ArrayList<>();
    List<DirichletInteractionIcon> interactionIcons = new ArrayList<>();

    /**
     * Called when a download starts, while the interaction views are hidden. The icons switch to
     * their download state and become the click target, reporting area code 14 and then clicking
     * through performClick.
     */
    private void performIconsClick() {
        for (DirichletInteractionIcon icon : interactionIcons) {
            icon.onDownloadStart();
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(trackId)) {
                        DirichletAd ad = DirichletAd.searchForTrackId(trackId);
                        if (ad instanceof DirichletRewardVideoInnerAd) {
                            DirichletRewardVideoInnerAd innerAd = (DirichletRewardVideoInnerAd) ad;
                            innerAd.getListener().selfNativeClick(innerAd, getActivity(), v, null,
                                    AdPolicy.getClickArea(14), null);
                        }
                    }
                    performClick();
                }
            });
        }
    }

    /**
     * Opens any URL with a VIEW intent in a new task; parse or start failures, including a missing
     * context or handler, are caught and printed.
     */
    private void startScheme(String privacyUrl) {
        try {
            Uri uri = Uri.parse(privacyUrl);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Objects.requireNonNull(getContext()).startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<View> getClickViews() {
        return Collections.singletonList(root.findViewById(R.id.dirichlet_reward_bottom_small_card));
    }

    /**
     * Returns a new list each call, in registration order: main card first, then the second card.
     */
    public List<View> getCreativeViews() {
        List<View> result = new ArrayList<>();
        for (DirichletInteractionView view : interactionViews) {
            result.add(view.getClickView());
        }
        return result;
    }

    public List<View> getInteractionIcons() {
        return new ArrayList<>(interactionIcons);
    }

    /**
     * Shows the floating layer chosen for exposure type 5, with a different image for app ads and
     * a looping hand animation scaled to fill.
     */
    public void initFloatingLayer() {
        // 初始化资源内容
        ImageView imageView = root.findViewById(R.id.tapad_install_floating_img);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParams.topMargin = DimenUtils.dpToPx(80.0F);
        if (dirichletAdInfo.isAppAd()) {
            Glide.with(imageView).load(com.norvabex.sspsdk.internal.GlobalConfig.resourceUrl("https://tapad-platform.oss-cn-beijing.aliyuncs.com/sdk/image/img_v3.png")).into(imageView);
        } else {
            Glide.with(imageView).load(com.norvabex.sspsdk.internal.GlobalConfig.resourceUrl("https://tapad-platform.oss-cn-beijing.aliyuncs.com/sdk/image/reward_pic1.png")).into(imageView);
        }
        DirichletLottieView lottieView = root.findViewById(R.id.tapad_install_floating_lottie);
        lottieView.setAutoScaleToFill(true);
        lottieView.setLoop(true);
        lottieView.setAutoPlay(true);
        lottieView.setScaleType(ImageView.ScaleType.FIT_XY);
        lottieView.setAnimationFromUrl(com.norvabex.sspsdk.internal.GlobalConfig.resourceUrl("https://tapad-platform.oss-cn-beijing.aliyuncs.com/sdk_json/hand_motion1.json"));
        root.findViewById(R.id.tapad_install_floating_layer).setVisibility(View.VISIBLE);
        root.findViewById(R.id.tapad_install_floating_layer).setOnClickListener(new View.OnClickListener() {
            // Has its own 1 s debounce, separate from lastClickTime. The first tap always passes,
            // since lastClick starts at 0.
            public long lastClick = 0;

            @Override
            public void onClick(View v) {
                long previousClick = lastClick;
                lastClick = System.currentTimeMillis();
                if (lastClick - previousClick < 1000) {
                    return;
                }
                root.findViewById(R.id.tapad_install_floating_layer).setVisibility(View.GONE);
                // App ads shorten the countdown directly. Other ads create the reminder popup
                // after 300 ms and call dismissPopup on it right away.
                if (dirichletAdInfo.isAppAd()) {
                    accelerateReward();
                } else {
                    v.postDelayed(() -> {
                        tryPopupRemindWindow();
                        if (popupWindow != null) {
                            popupWindow.dismissPopup();
                        }
                    }, 300);
                }
                // Reports click area code 15 after the creative click.
                performClick();
                if (!TextUtils.isEmpty(trackId)) {
                    DirichletAd ad = DirichletAd.searchForTrackId(trackId);
                    if (ad instanceof DirichletRewardVideoInnerAd) {
                        DirichletRewardVideoInnerAd innerAd = (DirichletRewardVideoInnerAd) ad;
                        innerAd.getListener().selfNativeClick(innerAd, getActivity(), null, null,
                                AdPolicy.getClickArea(15),
                                null);
                    }
                }
            }
        });
    }

    /**
     * Runs once per fragment. It shows the accelerate tip for 1 s, closes any reminder popup, and
     * either shortens the countdown or grants the reward at once.
     */
    private void accelerateReward() {
        if (haveAccelerate.compareAndSet(false, true)) {

            root.findViewById(R.id.tapad_accelerate_tip).setVisibility(View.VISIBLE);

            if (popupWindow != null) {
                popupWindow.dismissAllowingStateLoss();
            }

            // For example, with accelerateSeconds = 3: if 20000 ms remain, millisInFuture becomes
            // 3000 and the timer is recreated. pauseTimer must come first, because startTimer only
            // builds a timer when pause flips from true to false. If 2000 ms remain, the reward is
            // granted immediately.
            if (millisInFuture > adUIConfig.exposureCondition.accelerateSeconds * 1000L) {
                millisInFuture = adUIConfig.exposureCondition.accelerateSeconds * 1000L;
                pauseTimer();
                startTimer();
            } else {
                getRewardFinished();
                if (popupWindow != null) {
                    // Marks the popup as finished and stops its own countdown so it does not keep
                    // running after the reward.
                    popupWindow.rewardFinished = true;
                    popupWindow.active.set(false);
                    if (popupWindow.countDownTimer != null) {
                        popupWindow.countDownTimer.cancel();
                    }
                    popupWindow.finishReward();
                }
            }

            // Hides the tip one second later, unless the fragment has been detached in the
            // meantime.
            root.postDelayed(() -> {
                if (!isAdded()) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                root.findViewById(R.id.tapad_accelerate_tip).setVisibility(View.GONE);
            }, 1000);
        }
    }

    /**
     * Only acts while a reminder popup exists: it dismisses it if its dialog is showing, and for
     * app ads accelerates the reward.
     */
    public void onClick() {
        if (popupWindow != null) {
            Dialog dialog = popupWindow.getDialog();
            if (dialog != null && dialog.isShowing()) {
                popupWindow.dismissPopup();
            }
            if (dirichletAdInfo.isAppAd()) {
                accelerateReward();
            }
        }
    }

    /**
     * Posting to root defers the type check until the view is laid out; type 5 gets the floating
     * layer instead of a popup during the countdown.
     */
    public void onShown() {
        isOnShown.set(true);
        root.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                if (adUIConfig == null) {
                    return;
                }
                if (adUIConfig.exposureCondition == null) {
                    return;
                }
                if (adUIConfig.exposureCondition.type == 5) {
                    initFloatingLayer();
                }
            }
        });
    }

    /**
     * A confirmation dialog shown when closing before the reward. It is an inner class, so it
     * reads the fragment's config and ad info and can restart its timer.
     */
    public final class CloseConfirmDialog extends Dialog {

        public CloseConfirmDialog(@NonNull Context context) {
            super(context);
            setupContent();
        }

        public final void setupContent() {
            // The type defaults to 1 when there is no config or exposure condition; that value
            // falls into the final else branch below.
            int type =
                    adUIConfig == null ? 1 :
                            adUIConfig.exposureCondition == null ? 1 : adUIConfig.exposureCondition.type;
            Window window = getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                // Hides the status and navigation bars with sticky immersive mode, so the dialog
                // keeps the full-screen look of the ad.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                // 设置外部背景变暗
                window.setDimAmount(0.4f);
            }
            // Type 2 and type 3 each get their own layout; any other type gets the default layout,
            // top-centred in portrait. Without an exposure condition, the plain dialog layout is
            // used.
            if (adUIConfig != null && adUIConfig.exposureCondition != null) {
                if (type == 2) {
                    setContentView(R.layout.tapad_reward_close_dialog_ylh_a);
                } else if (type == 3) {
                    setContentView(R.layout.tapad_reward_close_dialog_ylh_b);
                } else {
                    setContentView(R.layout.tapad_reward_close_dialog_csj);

                    if (window != null) {
                        try {
                            if (requireContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                            }
                        } catch (Exception ignore) {
                        }
                    }
                }
            } else {
                setContentView(R.layout.tapad_reward_close_dialog);
            }
            // Closing gives up the reward: the dialog is dismissed and the host activity finished.
            findViewById(R.id.tapad_reward_dialog_close).setOnClickListener(v -> {
                dismiss();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            });
            // Continuing restarts the countdown from the time that was left when the dialog's show
            // listener paused it.
            findViewById(R.id.tapad_reward_dialog_continue).setOnClickListener(v -> {
                dismiss();
                startTimer();
            });

            ImageView imageView = (ImageView) findViewById(R.id.tapad_reward_dialog_close_icon);
            // Only some layouts contain the icon, so a missing view simply ends setup.
            if (imageView == null) {
                return;
            }
            int res = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    imageView.getResources().getDisplayMetrics());

            Glide.with(imageView)
                    .load(dirichletAdInfo.getAdIconUrl())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(res)))
                    .into(imageView);
        }
    }

    /**
     * Does nothing while the reminder shows, after the reward, or while a timer is already
     * running. Otherwise it counts down millisInFuture in 1 s ticks; onFinish grants the reward.
     */
    public void startTimer() {
        if (remindShowing.get()) {
            return;
        }
        // 已获得奖励
        if (rewarded.get()) {
            return;
        }
        if (pause.compareAndSet(true, false))
            timer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Adds the time elapsed since the last tick to the total shown time, then
                    // stores the remaining time so a later restart resumes from it. For example,
                    // ticks at 30000 and then 29000 remaining add 0 and then 1000.
                    rewardDisplayMillis += (millisInFuture - millisUntilFinished);
                    millisInFuture = millisUntilFinished;
                    if (!isAdded()) {
                        return;
                    }
                    ((TextView) root.findViewById(R.id.dirichlet_reward_timing_txt))
                            .setText(millisUntilFinished / 1000 + " "
                                    + getResources().getString(R.string.dirichlet_reward_timing_txt));
                    // 浮层类型（5）不在计时过程中弹出提醒
                    if (adUIConfig != null && adUIConfig.exposureCondition != null && adUIConfig.exposureCondition.type != 5) {
                        // With remindAfterSeconds = 5, the popup is requested once about 5000 ms
                        // of display have accumulated, across pauses. remindShown keeps it to a
                        // single popup.
                        if (rewardDisplayMillis >= adUIConfig.exposureCondition.remindAfterSeconds * 1000L) {
                            if (isOnShown.get()) {
                                // 尝试 popup 出弹窗
                                tryPopupRemindWindow();
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    getRewardFinished();
                }
            }.start();

    }

    /**
     * After the reward, closing finishes the activity at once. Before it, the confirm dialog
     * pauses the countdown while shown and resumes it if cancelled.
     */
    public void tryCloseRewardActivity() {
        if (rewarded.get() && getActivity() != null) {
            getActivity().finish();
        } else {
            if (getContext() != null) {
                Dialog dialog = new CloseConfirmDialog(getContext());
                dialog.setOnShowListener(shownDialog -> {
                    pauseTimer();
                });
                dialog.setOnCancelListener(cancelledDialog -> startTimer());

                // A transparent window background lets the layout's own shape show instead of the
                // default dialog frame.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        }
    }

    public void setBackImageView(String url) {
        ImageView imageView = root.findViewById(R.id.dirichlet_ad_img_back);
        Glide.with(imageView).load(url).into(imageView);
    }

    /**
     * Empties and hides the media container. setMediaView can fill it again, but the container
     * stays hidden.
     */
    public void removeVideo() {
        ((ViewGroup) root.findViewById(R.id.dirichlet_media_container)).removeAllViews();
        root.findViewById(R.id.dirichlet_media_container).setVisibility(View.GONE);
    }

    /**
     * Replaces any previous media with the given view; lookup or add failures are caught and
     * printed.
     */
    public void setMediaView(View view) {
        try {
            View mediaContainer = root.findViewById(R.id.dirichlet_media_container);
            if (mediaContainer instanceof ViewGroup) {
                ((ViewGroup) mediaContainer).removeAllViews();
                ((ViewGroup) mediaContainer).addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A download starting while the reminder shows counts as engagement and accelerates the
     * reward. The buttons are hidden and the icons take over clicks.
     */
    @Override
    public void onDownloadStart() {
        if (popupWindow != null && remindShowing.get()) {
            accelerateReward();
        }
        for (DirichletInteractionView view : interactionViews) {
            view.onDownloadStart();
            view.setVisibility(View.GONE);
        }

        performIconsClick();
    }

    /**
     * Keeps the buttons hidden during progress while both views and icons show the percentage.
     */
    @Override
    public void onProgress(int progress) {
        for (DirichletInteractionView view : interactionViews) {
            view.onProgress(progress);
            view.setVisibility(View.GONE);
        }
        for (DirichletInteractionIcon icon : interactionIcons) {
            icon.onProgress(progress);
        }
    }

    /**
     * Completion brings the buttons back and removes the icons' click listeners, so clicks return
     * to the buttons.
     */
    @Override
    public void onDownloadComplete() {
        if (popupWindow != null && remindShowing.get()) {
            accelerateReward();
        }
        for (DirichletInteractionView view : interactionViews) {
            view.setVisibility(View.VISIBLE);
            view.onDownloadComplete();
        }
        for (DirichletInteractionIcon icon : interactionIcons) {
            icon.onDownloadComplete();
            icon.setOnClickListener(null);
        }
    }

    /**
     * A paused download shows the buttons again so the user can resume; icon listeners are left in
     * place.
     */
    @Override
    public void onDownloadPause() {
        for (DirichletInteractionView view : interactionViews) {
            view.setVisibility(View.VISIBLE);
            view.onDownloadPause();
        }
        for (DirichletInteractionIcon icon : interactionIcons) {
            icon.onDownloadPause();
        }
    }

    @Override
    public void onInstalled() {
        if (popupWindow != null && remindShowing.get()) {
            accelerateReward();
        }
        for (DirichletInteractionView view : interactionViews) {
            view.setVisibility(View.VISIBLE);
            view.onInstalled();
        }
        for (DirichletInteractionIcon icon : interactionIcons) {
            icon.onInstalled();
            icon.setOnClickListener(null);
        }
    }

    /**
     * Stops the countdown when the view goes away, so no tick or finish callback runs against a
     * destroyed root.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pauseTimer();
    }
}
