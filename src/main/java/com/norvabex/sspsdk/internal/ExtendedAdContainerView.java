package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.widget.ImageView;

import com.norvabex.sspsdk.R;

/**
 * The full-screen page of an "extended" template, whose creative is a video: it plays it, with
 * FullScreenPlayerListener reporting its start and end, and keeps its mute state and volume button.
 */
public class ExtendedAdContainerView extends AdCardView {
    public VideoAdView videoController;
    public ImageView volumeButton;
    public boolean muted = true;
    public boolean videoStarted;
    public boolean keepTitle;
    public FullScreenAdController adSession;

    public ExtendedAdContainerView(Context context) {
        super(context);
    }

    /** The page plays the ad's video in place of the loaded image, its cover. */
    @Override
    public void setup(android.view.View creative, float aspectRatio) {
        adSession = callback;
        videoController = VideoAdView.create(getContext(), ad, adSlot, true, true, 1.0f, new FullScreenPlayerListener(this));
        super.setup(videoController, aspectRatio);
    }

    @Override
    public void render() {
        super.render();
        volumeButton = new ImageView(getContext());
        volumeButton.setId(R.id.qy_full_screen_ad_video_volume);
        volumeButton.setImageResource(muted ? R.drawable.qy_ic_volume_off_with_bg : R.drawable.qy_ic_volume_on_with_bg);
        volumeButton.setVisibility(INVISIBLE);
        addView(volumeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
