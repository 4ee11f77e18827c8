package com.tapsdk.tapad.lib_gdtadapter.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.config.DirichletAdInfo;
import com.tapsdk.tapad.group.views.DirichletRewardFragment;
import com.tapsdk.tapad.lib_gdtadapter.TapGDTRewardNativeInnerAd;

import java.lang.ref.WeakReference;

/**
 * The reward page of a GDT self-rendered ad: shows the DirichletAdInfo it is sent through the
 * group's DirichletRewardFragment inside the NativeAdContainer the GDT ad is bound to, so that the
 * ad's exposure, clicks and app status reach the inner ad and the page. Leaving the page closes the
 * ad.
 */
public class DirichletGDTRewardPortraitActivity extends FragmentActivity {
    /** GDT app status while downloading, downloaded, installed and paused. */
    private static final int STATUS_DOWNLOADING = 4;
    private static final int STATUS_DOWNLOADED = 8;
    private static final int STATUS_INSTALLED = 1;
    private static final int STATUS_PAUSED = 32;

    private DirichletRewardFragment fragment;
    private TapGDTRewardNativeInnerAd innerAd;
    private NativeAdContainer container;
    private boolean bound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String trackId = getIntent().getStringExtra("track_id");
        DirichletAdInfo adInfo = (DirichletAdInfo) getIntent().getSerializableExtra("dirichlet_ad_info");
        WeakReference<TapGDTRewardNativeInnerAd> ref = trackId == null ? null : TapGDTRewardNativeInnerAd.map.get(trackId);
        innerAd = ref == null ? null : ref.get();
        if (innerAd == null || innerAd.ad == null || adInfo == null) {
            finish();
            return;
        }
        container = new NativeAdContainer(this);
        FrameLayout page = new FrameLayout(this);
        page.setId(View.generateViewId());
        container.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(container);
        fragment = new DirichletRewardFragment();
        fragment.init(trackId, adInfo);
        getSupportFragmentManager().beginTransaction().add(page.getId(), fragment).commitNow();
    }

    /** The fragment has its views once the activity has started: the ad is bound to them then, once. */
    @Override
    protected void onStart() {
        super.onStart();
        if (fragment != null && !bound && innerAd.ad != null) {
            bound = true;
            bindAd(innerAd.ad, container);
        }
    }

    private void bindAd(final NativeUnifiedADData ad, final NativeAdContainer container) {
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        ad.bindAdToView(this, container, logoParams, fragment.getClickViews(), fragment.getCreativeViews());
        ad.setNativeAdEventListener(new NativeADEventListener() {
            private boolean downloading;

            @Override
            public void onADExposed() {
                innerAd.getListener().onShow(innerAd, container);
                fragment.onShown();
            }

            @Override
            public void onADClicked() {
                innerAd.getListener().onClick(innerAd, null, null);
                fragment.onClick();
            }

            @Override
            public void onADError(AdError error) {
                innerAd.getListener().onRenderFail(innerAd, null, error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {
                int status = ad.getAppStatus();
                if (status == STATUS_DOWNLOADING) {
                    if (!downloading) {
                        downloading = true;
                        fragment.onDownloadStart();
                    }
                    fragment.onProgress(ad.getProgress());
                } else if (status == STATUS_DOWNLOADED) {
                    downloading = false;
                    fragment.onDownloadComplete();
                } else if (status == STATUS_INSTALLED) {
                    downloading = false;
                    fragment.onInstalled();
                } else if (status == STATUS_PAUSED) {
                    downloading = false;
                    fragment.onDownloadPause();
                }
            }
        });
        // A video ad plays in a MediaView on the page; an image ad has none.
        if (ad.getAdPatternType() == 2) {
            MediaView mediaView = new MediaView(this);
            fragment.setMediaView(mediaView);
            ad.bindMediaView(mediaView, new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(1).build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoReady() {
                    innerAd.getListener().onVideoPrepared(innerAd);
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                }

                @Override
                public void onVideoStart() {
                    innerAd.getListener().onVideoStart(innerAd);
                }

                @Override
                public void onVideoPause() {
                    innerAd.getListener().onVideoPause(innerAd);
                }

                @Override
                public void onVideoResume() {
                    innerAd.getListener().onVideoResume(innerAd);
                }

                @Override
                public void onVideoCompleted() {
                    innerAd.getListener().onVideoComplete(innerAd, 0L);
                }

                @Override
                public void onVideoError(AdError error) {
                    innerAd.getListener().onVideoError(innerAd, error.getErrorCode(), error.getErrorMsg());
                }

                @Override
                public void onVideoStop() {
                }

                @Override
                public void onVideoClicked() {
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            fragment.tryCloseRewardActivity();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (innerAd != null && fragment != null && !isChangingConfigurations()) {
            innerAd.getListener().onClose(innerAd);
        }
    }
}
