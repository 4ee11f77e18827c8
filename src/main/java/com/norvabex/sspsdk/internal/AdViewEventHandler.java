package com.norvabex.sspsdk.internal;

import android.view.View;
import android.widget.ImageView;

/**
 * 广告视图事件处理器。
 */
public final class AdViewEventHandler {
    public final AdController container;

    public AdViewEventHandler(AdController controller) {
        container = controller;
    }

    /**
     * Counterpart of onVideoStarted. Only a presenter in state 1 paused the video there, so only
     * that kind tries to resume it here.
     */
    public final void onVideoFinished(PlayerController presenter) {
        final AdController controller = container;
        controller.setOverlayVisibility(0);

        if (presenter.getState() == 1) {
            if (controller.videoView != null && !controller.finished.get()) {
                // Resumes only when the controller is not paused, autoResume is set, and no other
                // state-1 presenter is still playing.
                if (!controller.paused && (controller.currentPresenter == null || !controller.currentPresenter.isPlaying() || controller.currentPresenter.getState() != 1) && controller.autoResume) {
                    final VideoAdView videoView = controller.videoView;
                    videoView.released = false;
                    videoView.setPlayButtonVisibility(View.GONE);
                    ImageView cover = videoView.coverImage;
                    if (cover != null) {
                        cover.setVisibility(View.GONE);
                    }
                    videoView.resume();
                }
            }
            controller.refreshState();
        }

        // The download card is released only while the window has focus and no presenter is
        // playing.
        if (controller.downloadCard != null && controller.hasWindowFocus()) {
            final PlayerController presenterB = controller.currentPresenter;
            if (presenterB == null || !presenterB.isPlaying()) {
                controller.downloadCard.onRelease();
            }
        }
    }

    public final void onVideoStarted(PlayerController presenter) {
        final AdController controller = container;
        controller.playerLayout.bringToFront();
        View view = controller.topBar;
        if (view != null) {
            view.bringToFront();
        }

        view = controller.bottomBar;
        if (view != null) {
            view.bringToFront();
        }

        controller.setOverlayVisibility(4);
        controller.setCurrentPresenter(presenter);
        if (presenter.getState() == 1) {
            final VideoAdView videoView = controller.videoView;
            if (videoView != null && videoView.player != null) {
                int i = videoView.playState;
                // Pauses only from a playState other than -1, 0 or 1. released = true marks this
                // pause so onVideoFinished can clear it before resuming.
                if (i != -1 && i != 0 && i != 1) {
                    videoView.released = true;
                    videoView.pause();
                }
            }

            PausableCountDownTimer timer2 = controller.countDownTimer;
            if (timer2 != null) {
                timer2.pause();
            }
        }

        final DownloadCardView downloadCardView = controller.downloadCard;
        if (downloadCardView != null) {
            downloadCardView.onHide();
        }
    }
}
