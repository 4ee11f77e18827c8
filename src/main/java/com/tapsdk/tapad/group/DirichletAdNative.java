/*
 * Declares the ad-loading surface returned by DirichletAdManager.createAdNative and the listener
 * types each call reports to. The load methods deliver a ready ad object, or a list for feed ads,
 * through the matching listener and leave display to the caller. The show...AutoAd methods take
 * the container or Activity up front, and their listeners extend both CommonListener and that ad
 * type's interaction listener, so one object receives loading and interaction callbacks. Every
 * method takes a DirichletAdRequest describing the ad slot.
 */
package com.tapsdk.tapad.group;

import android.app.Activity;
import android.view.ViewGroup;

import com.tapsdk.tapad.group.ads.DirichletBannerAd;
import com.tapsdk.tapad.group.ads.DirichletExpressFeedAd;
import com.tapsdk.tapad.group.ads.DirichletInterstitialAd;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedAd;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoAd;
import com.tapsdk.tapad.group.ads.DirichletSplashAd;

import java.util.List;

public interface DirichletAdNative {
    interface SplashAdListener extends CommonListener {
        void onSplashAdLoad(DirichletSplashAd ttSplashAd);
    }

    interface RewardVideoAdListener extends CommonListener {
        /**
         * 激励视频广告加载完成的回调
         */
        public void onRewardVideoAdLoad(DirichletRewardVideoAd ad);
    }

    /**
     * Adds no methods; like the other Auto listeners it only merges its two parent interfaces so
     * the auto-show call takes a single listener.
     */
    interface SplashAutoAdListener extends CommonListener, DirichletSplashAd.AdInteractionListener {
    }

    interface InterstitialAutoAdListener extends CommonListener, DirichletInterstitialAd.InterstitialAdInteractionListener {
    }

    interface BannerAutoAdListener extends CommonListener, DirichletBannerAd.BannerInteractionListener {
    }

    interface RewardVideoAutoAdListener extends CommonListener, DirichletRewardVideoAd.RewardAdInteractionListener {
    }

    interface BannerAdListener extends CommonListener {
        void onBannerAdLoad(DirichletBannerAd dirichletBannerAd);

    }

    interface InterstitialAdListener extends CommonListener {

        void onInterstitialAdLoad(DirichletInterstitialAd dirichletInterstitialAd);
    }

    /**
     * 模板广告
     */
    interface NativeExpressAdListener extends CommonListener {
        /**
         * Template-rendered feed ads are delivered together as one list.
         */
        void onExpressFeedAdLoad(List<DirichletExpressFeedAd> list);
    }

    /**
     * 自渲染信息流
     */
    interface NativeFeedAdListener extends CommonListener {
        void onNativeFeedAdLoad(List<DirichletNativeFeedAd> ads);
    }

    /**
     * Carries the same payload type as NativeFeedAdListener; no method in this interface accepts
     * it.
     */
    @Deprecated
    interface FeedAdListener extends CommonListener {
        void onFeedAdLoad(List<DirichletNativeFeedAd> ads);
    }

    /**
     * 加载开屏广告
     */
    void loadSplashAd(DirichletAdRequest adRequest, SplashAdListener splashAdListener);

    void showSplashAutoAd(DirichletAdRequest adRequest, ViewGroup parent, SplashAutoAdListener listener);

    void showInterstitialAutoAd(DirichletAdRequest adRequest, Activity activity, InterstitialAutoAdListener interstitialAutoAdListener);

    /**
     * 加载 Banner 广告
     */
    void loadBannerAd(DirichletAdRequest adRequest, BannerAdListener adListener);

    void showBannerAutoAd(DirichletAdRequest adRequest, ViewGroup viewGroup, BannerAutoAdListener bannerAutoAdListener);


    /**
     * 加载插屏广告
     */
    void loadInterstitialAd(DirichletAdRequest adRequest, InterstitialAdListener interAdListener);

    void loadRewardVideoAd(DirichletAdRequest adRequest, RewardVideoAdListener rewardVideoAdListener);

    void showRewardVideoAutoAd(DirichletAdRequest adRequest, Activity activity, RewardVideoAutoAdListener rewardVideoAutoAdListener);

    /**
     * 模板渲染
     */
    void loadExpressFeedAd(DirichletAdRequest adRequest, NativeExpressAdListener listener);

    /**
     * 自渲染
     */
    void loadNativeFeedAd(DirichletAdRequest adRequest, NativeFeedAdListener listener);

    /**
     * Takes the request and a count of ads to load ahead of use.
     */
    void preLoad(DirichletAdRequest adRequest, int count);
}
