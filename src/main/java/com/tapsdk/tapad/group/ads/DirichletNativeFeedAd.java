/*
 * Public wrapper for a self-rendered native feed ad. Most methods return the inner ad's material
 * or forward settings to it. `registerViewForInteraction` checks that at least one view list is
 * non-empty and that every listed view sits inside the container, then hands the registration to
 * the inner ad. Download confirm and cancel go straight to the inner ad's event listener, just as
 * `DirichletDownloadConfirmFrameLayout` does.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.tapsdk.tapad.BaseAd;
import com.tapsdk.tapad.group.ads.entities.ComplianceInfo;
import com.tapsdk.tapad.group.ads.entities.ImageInfo;
import com.tapsdk.tapad.group.views.DirichletAdNativeContainer;

import java.util.List;
import java.util.Map;

public class DirichletNativeFeedAd extends BaseAd<DirichletNativeFeedInnerAd, DirichletNativeFeedAd> {
    DirichletNativeFeedInnerAd ad;

    public DirichletNativeFeedAd(DirichletNativeFeedInnerAd ad) {
        super(ad);
        this.ad = ad;
        // Links the inner ad back to this wrapper so events can be reported with this object.
        ad.setOuterAd(this);
    }

    public void setVideoAdListener(VideoAdListener listener) {
        ad.setVideoAdListener(listener);
    }

    public String getTitle() {
        return ad.getTitle();
    }

    public String getDescription() {
        return ad.getDescription();
    }

    public float getScore() {
        return ad.getScore();
    }

    /**
     * Kept alongside `getAdApkSizeBytes`, which returns the size as a byte count instead of a
     * string.
     */
    @Deprecated public String getApkSize() {
        return ad.getApkSize();
    }
    public long getAdApkSizeBytes() {
        return ad.getApkSizeBytes();
    }

    /**
     * 广告的 logo 图标 url.
     *
     * @return 图片的 url 地址
     */
    public String getIconUrl() {
        return ad.getIconUrl();
    }

    /**
     * 获取信息流广告素材的模式.
     */
    public int getImageMode() {
        return ad.getImageMode();
    }

    /**
     * 下载或者浏览外链, 根据返回不同的广告类型而定.
     */
    public int getInteractionType() {
        return ad.getInteractionType();
    }

    /**
     * 设置 logo 布局参数.
     */
    public void setLogoLayoutParams(FrameLayout.LayoutParams params) {
        ad.setLogoLayoutParams(params);
    }

    public ComplianceInfo getComplianceInfo() {
        return ad.getComplianceInfo();
    }

    /**
     * 注册广告点击区域(或视频素材), 以便侦测用户的点击动作.
     *
     * @param activity       activity
     * @param containerView  广告的容器 View;
     *                       注意, 此容器 View 必须包含 clickViews 和 creativeViews 的 View.
     * @param clickViews     广告的可点击区域, 可以为各种组合控件, 比如：图片, 标题和右侧下载按钮等.
     * @param creativeViews  广告创意 View 的集合, 与 clickViews 至少传入一个
     * @param listener       注册用于交互的广告监听器, 当用户点击或展示广告时回调
     */
    public synchronized void registerViewForInteraction(
            Activity activity,
            DirichletAdNativeContainer containerView,
            List<View> clickViews,
            List<View> creativeViews,
            AdInteractionListener listener) {
        // An empty list counts the same as a null one, so at least one list must contain a view.
        final boolean hasClickViews = clickViews != null && !clickViews.isEmpty();
        final boolean hasCreativeViews = creativeViews != null && !creativeViews.isEmpty();
        // For example, an empty `clickViews` with a null `creativeViews` throws here before any
        // containment check.
        if (!hasClickViews && !hasCreativeViews) throw new RuntimeException("clickViews 或 creativeViews 至少传入一个");
        // Each list is checked separately, so the exception message names the list that holds a
        // view outside the container.
        if (!containerView.areAllClickViewsInContainer(clickViews))
        {
            throw new RuntimeException("clickViews 中存在不在 container 中的 View");
        }
        if (!containerView.areAllClickViewsInContainer(creativeViews))
        {
            throw new RuntimeException("creativeViews 中存在不在 container 中的 View");
        }
        // Reached only after all checks pass. The method is synchronized, so concurrent
        // registrations on the same wrapper run one at a time.
        ad.registerViewForInteraction(activity, containerView, clickViews, creativeViews, listener);
    }

    /**
     * 取消下载.
     */
    public void cancelDownload() {
        // Routes the choice through the inner ad's event listener, passing the inner ad rather
        // than this wrapper.
        if (ad != null) {
            ad.getListener().onDownloadCancel(ad);
        }
    }

    public void confirmDownload() {
        if (ad != null) {
            ad.getListener().onDownloadConfirm(ad);
        }
    }

    /**
     * 获取广告view.
     */
    public View getAdView() {
        return ad.getAdView();
    }

    /**
     * 设置是否自渲染双窗口
     * @param isSelfRenderDoubleWindow 是否开启自渲染双窗口
     */
    public void setIsSelfDoubleWindow(boolean isSelfRenderDoubleWindow) {
        ad.setIsSelfDoubleWindow(isSelfRenderDoubleWindow);
    }

    /**
     * 设置下载类广告的下载状态监听
     *
     * @param downloadListener 广告点击后是下载类的广告时, sdk 回调的下载事件监听器
     */
    public void setDownloadListener(DirichletAppDownloadListener downloadListener) {
        ad.setDownloadListener(downloadListener);
    }

    /**
     * 信息流广告关联的素材数据列表.
     */
    public List<ImageInfo> getImageInfoList () {
        return ad.getImageInfoList();
    }

    public Map<String, Object> getDirichletExtraInfo() {
        return ad.getDirichletExtraInfo();
    }

    public void win(long price) {
        ad.win(price);
    }

    public void loss(long price, String loseReason, String adnId) {
        ad.loss(price, loseReason, adnId);
    }

    public void destroy() {
        ad.destroy();
    }

    /**
     * `onDownloadWindowConfirm` has an empty default, so implementers only need the click and show
     * methods.
     */
    public interface AdInteractionListener {
        /**
         * 广告点击
         *
         * @param view            点击的 View
         * @param nativeFeedAd 信息流广告位对象
         */
        void onAdClick(View view, DirichletNativeFeedAd nativeFeedAd);

        /**
         * 广告展示
         *
         * @param nativeFeedAd 信息流广告位对象
         */
        void onAdShow(DirichletNativeFeedAd nativeFeedAd);

        /**
         * 下载二次确认回调
         * @param ad 信息流广告位对象
         */
        default void onDownloadWindowConfirm(DirichletNativeFeedAd ad) {
        }
    }

    public interface VideoAdListener {
        /**
         * 开始播放
         *
         * @param nativeFeedAd 信息流广告位对象
         */
        void onVideoStart(DirichletNativeFeedAd nativeFeedAd);

        /**
         * 视频准备完成
         *
         * @param nativeFeedAd 信息流广告位对象
         */
        void onVideoPrepared(DirichletNativeFeedAd nativeFeedAd);

        /**
         * 暂停播放
         *
         * @param nativeFeedAd 信息流广告位对象
         */
        void onVideoPause(DirichletNativeFeedAd nativeFeedAd);

        /**
         * 视频播放出错
         *
         * @param nativeFeedAd 信息流广告位对象
         * @param code         错误码
         * @param message      错误信息
         */
        void onVideoError(DirichletNativeFeedAd nativeFeedAd, int code, String message);
    }
}
