package example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.ssp.taskpage.QyTaskPageActivity;
import com.tapsdk.tapad.group.DirichletAdManager;
import com.tapsdk.tapad.group.DirichletAdNative;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.ads.DirichletBannerAd;
import com.tapsdk.tapad.group.ads.DirichletExpressFeedAd;
import com.tapsdk.tapad.group.ads.DirichletInterstitialAd;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedAd;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoAd;
import com.tapsdk.tapad.group.ads.DirichletSplashAd;
import com.tapsdk.tapad.group.ads.feed.FeedOption;
import com.tapsdk.tapad.group.views.DirichletAdNativeContainer;

import java.util.Collections;
import java.util.List;

/**
 * The example's one screen: a choice of ad network and a button per ad kind that loads an ad of the
 * example's data through that network and shows it in the area below, printing each callback.
 */
public class ExampleActivity extends Activity {
    public static final long SPLASH = 2001L;
    public static final long BANNER = 2002L;
    public static final long INTERSTITIAL = 2003L;
    public static final long REWARD_VIDEO = 2004L;
    public static final long EXPRESS_FEED = 2005L;
    public static final long NATIVE_FEED = 2006L;
    /** The networks to choose from; the spaces of each kind through CSJ, GDT and IQY are 100, 200 and 300 above the AD_TAP ones. */
    public static final String[] NETWORKS = {"AD_TAP", "CSJ", "GDT", "IQY"};

    public FrameLayout adArea;
    public LinearLayout buttons;
    private DirichletAdNative adNative;
    private long networkOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adNative = DirichletAdManager.get().createAdNative(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        root.addView(buttons);
        RadioGroup networks = new RadioGroup(this);
        networks.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < NETWORKS.length; i++) {
            RadioButton choice = new RadioButton(this);
            choice.setId(i + 1);
            choice.setText(NETWORKS[i]);
            networks.addView(choice);
        }
        networks.setOnCheckedChangeListener((group, checkedId) -> networkOffset = 100L * (checkedId - 1));
        networks.check(1);
        buttons.addView(networks);
        adArea = new FrameLayout(this);
        root.addView(adArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addButton("Splash", v -> loadSplash());
        addButton("Banner", v -> loadBanner());
        addButton("Interstitial", v -> loadInterstitial());
        addButton("Reward video", v -> loadRewardVideo());
        addButton("Express feed", v -> loadExpressFeed());
        addButton("Native feed", v -> loadNativeFeed());
        // The bundled SDK's task page, for its task slot of the data file.
        addButton("Task page", v -> QyTaskPageActivity.start(this, new QyAdSlot.Builder().codeId("iqy-task").build()));
        setContentView(root);
    }

    private void addButton(String text, View.OnClickListener onClick) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(onClick);
        buttons.addView(button);
    }

    private void print(String line) {
        ((ExampleApp) getApplication()).print(line);
    }

    private DirichletAdRequest request(long spaceId) {
        return new DirichletAdRequest.Builder().withSpaceId(spaceId + networkOffset).withRewardName("coins").withRewardAmount(10).build();
    }

    private void loadSplash() {
        adNative.loadSplashAd(request(SPLASH), new DirichletAdNative.SplashAdListener() {
            @Override
            public void onSplashAdLoad(DirichletSplashAd ad) {
                print("splash onSplashAdLoad " + ad.getDirichletExtraInfo());
                ad.setSplashInteractionListener(new DirichletSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        print("splash onAdShow");
                    }

                    @Override
                    public void onAdClick() {
                        print("splash onAdClick");
                    }

                    @Override
                    public void onAdClose() {
                        print("splash onAdClose");
                    }
                });
                adArea.removeAllViews();
                ad.show(adArea);
            }

            @Override
            public void onError(int code, String message) {
                print("splash onError " + code + " " + message);
            }
        });
    }

    private void loadBanner() {
        adNative.loadBannerAd(request(BANNER), new DirichletAdNative.BannerAdListener() {
            @Override
            public void onBannerAdLoad(DirichletBannerAd ad) {
                print("banner onBannerAdLoad " + ad.getDirichletExtraInfo());
                ad.setBannerInteractionListener(new DirichletBannerAd.BannerInteractionListener() {
                    @Override
                    public void onAdClick() {
                        print("banner onAdClick");
                    }

                    @Override
                    public void onAdShow() {
                        print("banner onAdShow");
                    }

                    @Override
                    public void onAdClose() {
                        print("banner onAdClose");
                    }
                });
                adArea.removeAllViews();
                adArea.addView(ad.getBannerView());
            }

            @Override
            public void onError(int code, String message) {
                print("banner onError " + code + " " + message);
            }
        });
    }

    private void loadInterstitial() {
        adNative.loadInterstitialAd(request(INTERSTITIAL), new DirichletAdNative.InterstitialAdListener() {
            @Override
            public void onInterstitialAdLoad(DirichletInterstitialAd ad) {
                print("interstitial onInterstitialAdLoad " + ad.getDirichletExtraInfo());
                ad.setInteractionListener(new DirichletInterstitialAd.InterstitialAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        print("interstitial onAdShow");
                    }

                    @Override
                    public void onAdClick() {
                        print("interstitial onAdClick");
                    }

                    @Override
                    public void onAdClose() {
                        print("interstitial onAdClose");
                    }
                });
                ad.show(ExampleActivity.this);
            }

            @Override
            public void onError(int code, String message) {
                print("interstitial onError " + code + " " + message);
            }
        });
    }

    private void loadRewardVideo() {
        adNative.loadRewardVideoAd(request(REWARD_VIDEO), new DirichletAdNative.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad(DirichletRewardVideoAd ad) {
                print("reward onRewardVideoAdLoad " + ad.getDirichletExtraInfo());
                ad.setRewardAdInteractionListener(new DirichletRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        print("reward onAdShow");
                    }

                    @Override
                    public void onAdClick() {
                        print("reward onAdClick");
                    }

                    @Override
                    public void onAdClose() {
                        print("reward onAdClose");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                        print("reward onRewardVerify " + rewardVerify + " " + rewardAmount + " " + rewardName);
                    }
                });
                ad.showRewardVideoAd(ExampleActivity.this);
            }

            @Override
            public void onError(int code, String message) {
                print("reward onError " + code + " " + message);
            }
        });
    }

    private void loadExpressFeed() {
        adNative.loadExpressFeedAd(request(EXPRESS_FEED), new DirichletAdNative.NativeExpressAdListener() {
            @Override
            public void onExpressFeedAdLoad(List<DirichletExpressFeedAd> ads) {
                print("express onExpressFeedAdLoad " + ads.size() + " " + ads.get(0).getDirichletExtraInfo());
                ads.get(0).setExpressRenderListener(new DirichletExpressFeedAd.ExpressRenderListener() {
                    @Override
                    public void onRenderSuccess(View view) {
                        print("express onRenderSuccess");
                        adArea.removeAllViews();
                        adArea.addView(view);
                    }

                    @Override
                    public void onRenderFail(View view, DirichletExpressFeedAd ad, int code, String errorMsg) {
                        print("express onRenderFail " + code + " " + errorMsg);
                    }

                    @Override
                    public void onAdShow(View view) {
                        print("express onAdShow");
                    }

                    @Override
                    public void onAdClicked(View view) {
                        print("express onAdClicked");
                    }

                    @Override
                    public void onAdClosed(View view) {
                        print("express onAdClosed");
                    }
                });
                ads.get(0).render(ExampleActivity.this, new FeedOption.Builder().build());
            }

            @Override
            public void onError(int code, String message) {
                print("express onError " + code + " " + message);
            }
        });
    }

    private void loadNativeFeed() {
        adNative.loadNativeFeedAd(request(NATIVE_FEED), new DirichletAdNative.NativeFeedAdListener() {
            @Override
            public void onNativeFeedAdLoad(List<DirichletNativeFeedAd> ads) {
                DirichletNativeFeedAd ad = ads.get(0);
                print("native onNativeFeedAdLoad " + ad.getTitle() + " " + ad.getDirichletExtraInfo());
                DirichletAdNativeContainer container = new DirichletAdNativeContainer(ExampleActivity.this);
                TextView title = new TextView(ExampleActivity.this);
                title.setText(ad.getTitle());
                container.addView(title);
                adArea.removeAllViews();
                adArea.addView(container);
                ad.registerViewForInteraction(ExampleActivity.this, container, Collections.singletonList(title), Collections.<View>emptyList(),
                        new DirichletNativeFeedAd.AdInteractionListener() {
                            @Override
                            public void onAdClick(View view, DirichletNativeFeedAd nativeFeedAd) {
                                print("native onAdClick");
                            }

                            @Override
                            public void onAdShow(DirichletNativeFeedAd nativeFeedAd) {
                                print("native onAdShow");
                            }
                        });
            }

            @Override
            public void onError(int code, String message) {
                print("native onError " + code + " " + message);
            }
        });
    }
}
