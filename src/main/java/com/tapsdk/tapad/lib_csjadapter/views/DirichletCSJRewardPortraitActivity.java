package com.tapsdk.tapad.lib_csjadapter.views;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.tapsdk.tapad.group.config.DirichletAdInfo;
import com.tapsdk.tapad.group.views.DirichletRewardFragment;
import com.tapsdk.tapad.lib_csjadapter.TapCSJRewardNativeInnerAd;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The reward page of a CSJ native (feed) ad: shows the DirichletAdInfo it is sent through the
 * group's DirichletRewardFragment, and binds the CSJ ad to the fragment's views so that the ad's
 * show, clicks and downloads reach the inner ad and the page. Leaving the page closes the ad.
 */
public class DirichletCSJRewardPortraitActivity extends FragmentActivity {
    private DirichletRewardFragment fragment;
    private TapCSJRewardNativeInnerAd innerAd;
    private ViewGroup root;
    private boolean bound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String trackId = getIntent().getStringExtra("track_id");
        DirichletAdInfo adInfo = (DirichletAdInfo) getIntent().getSerializableExtra("dirichlet_ad_info");
        WeakReference<TapCSJRewardNativeInnerAd> ref = trackId == null ? null : TapCSJRewardNativeInnerAd.map.get(trackId);
        innerAd = ref == null ? null : ref.get();
        if (innerAd == null || innerAd.ad == null || adInfo == null) {
            finish();
            return;
        }
        root = new FrameLayout(this);
        root.setId(View.generateViewId());
        setContentView(root);
        fragment = new DirichletRewardFragment();
        fragment.init(trackId, adInfo);
        getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
    }

    /** The fragment has its views once the activity has started: the ad is bound to them then, once. */
    @Override
    protected void onStart() {
        super.onStart();
        if (fragment != null && !bound && innerAd.ad != null) {
            bound = true;
            bindAd(innerAd.ad, root);
        }
    }

    private void bindAd(TTFeedAd ad, final ViewGroup root) {
        View mediaView = ad.getAdView();
        if (mediaView != null) {
            fragment.setMediaView(mediaView);
        }
        ad.registerViewForInteraction(root, null, fragment.getClickViews(), fragment.getCreativeViews(), Collections.<View>emptyList(), null,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                        innerAd.getListener().onClick(innerAd, view, null);
                        fragment.onClick();
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                        innerAd.getListener().onClick(innerAd, view, null);
                        fragment.onClick();
                    }

                    @Override
                    public void onAdShow(TTNativeAd ttNativeAd) {
                        innerAd.getListener().onShow(innerAd, root);
                        fragment.onShown();
                    }
                });
        ad.setDownloadListener(new TTAppDownloadListener() {
            private final AtomicBoolean started = new AtomicBoolean(false);

            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (started.compareAndSet(false, true)) {
                    fragment.onDownloadStart();
                }
                if (totalBytes > 0) {
                    fragment.onProgress((int) (currBytes * 100 / totalBytes));
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                started.set(false);
                fragment.onDownloadPause();
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                started.set(false);
                fragment.onDownloadPause();
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                fragment.onDownloadComplete();
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                fragment.onInstalled();
            }
        });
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
