/*
 * Builds the video variant of the banner ad. initImageView wraps a BannerVideoView in an
 * AdStateMachine, links the two in both directions, gives the state machine the ad data and
 * installs it as the clickable image view. Clicks on that view count as player clicks and all
 * others as graphic clicks. clearViews releases the player before removing the views.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvabex.sspsdk.IQyBanner;
import com.norvabex.sspsdk.R;

/**
 * 横幅广告样式
 */
public final class BannerAdView extends AdBannerView {
    public BannerViewState adInfo;
    public IQyBanner.IAdInteractionListener interactionListener;
    public BannerVideoView contentView2;
    public AdStateMachine playerView;

    public BannerAdView(Context context) {
        super(context);
    }

    @Override
    public final ClickType resolveClickType(View view) {
        if (view == imageView) return ClickType.CLICK_AREA_PLAYER;
        return ClickType.GRAPHIC;
    }

    @Override
    public final void initImageView() {
        if (adData != null) {
            boolean noClickUrl = TextUtils.isEmpty(clickUrl);
            contentView2 = new BannerVideoView(getContext(), bannerStyle, noClickUrl, autoPlay);
            contentView2.adData = adInfo;
            contentView2.muted = contentView2.adData.loaded;
            contentView2.adView = this;
            playerView = new AdStateMachine(getContext());
            AdStateMachine playerView = this.playerView;
            BaseProgressLayout addView = contentView2;
            try {
                // The video view is swapped into the state machine's background container only
                // when it is a different view. The previous slot is removed first so two slots
                // never sit side by side, and any exception here is ignored before setup
                // continues.
                if (playerView.adSlot != addView) {
                    if (playerView.adSlot != null) {
                        playerView.background.removeView(playerView.adSlot);
                    }
                    playerView.adSlot = addView;
                    ((BannerVideoView) playerView.adSlot).player = playerView;
                    playerView.background.addView(playerView.adSlot,
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            } catch (Exception e) {
            }
            playerView.setVideoData(adData);
            imageView = playerView;
            imageView.setId(R.id.qy_banner_core);
            // When the ad disables clicks, no click listener is attached, so clicks on the player
            // are not handled here.
            if (!adData.isClickDisabled()) imageView.setOnClickListener(this);
        }
    }

    @Override
    public final String getImageRadio() {
        return bannerStyle.getVideoRadio();
    }

    @Override
    public final void clearViews() {
        if (contentView2 != null) {
            if (contentView2.player != null) {
                contentView2.player.release();
            }
            contentView2.removeAllViews();
        }

        removeAllViews();
    }
}
