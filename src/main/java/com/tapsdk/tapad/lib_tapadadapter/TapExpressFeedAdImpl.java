/*
 * Adapts a TapFeedAd express feed ad to DirichletExpressFeedInnerAd. Both render overloads rebuild
 * the group FeedOption, taking the express width and height from the ad slot's accepted size and
 * keeping only the caller's video option. They then convert it to the SDK's own FeedOption and
 * call the SDK render. The express render listener registered in the constructor forwards render
 * success or failure, valid show, click and close to the group listener. Bid notifications,
 * validity, price and extra info delegate straight to feedAd.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.app.Activity;
import android.view.View;

import com.tapsdk.tapad.BidNotifyParams;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.group.ads.DirichletExpressFeedInnerAd;
import com.tapsdk.tapad.group.ads.feed.FeedOption;
import com.tapsdk.tapad.group.ads.feed.VideoOption;

import java.util.Map;

public class TapExpressFeedAdImpl extends DirichletExpressFeedInnerAd {

    /**
     * Final and assigned once in the constructor, so no method null-checks it.
     */
    public final TapFeedAd feedAd;

    @Override
    public final void render(Activity activity, FeedOption option) {
        // The caller's express size is ignored: for example, an option asking for 300x200 is
        // replaced by the slot's expressViewAcceptedWidth and expressViewAcceptedHeight. The
        // caller's videoOption is kept.
        FeedOption op = new FeedOption.Builder()
                .expressWidth(getAdSlot().expressViewAcceptedWidth)
                .expressHeight(getAdSlot().expressViewAcceptedHeight)
                .videoOption(option.videoOption)
                .build();
        feedAd.render(activity, transferOption(op));
    }

    @Override
    public final void render(FeedOption option) {
        FeedOption op = new FeedOption.Builder()
                .expressWidth(getAdSlot().expressViewAcceptedWidth)
                .expressHeight(getAdSlot().expressViewAcceptedHeight)
                .videoOption(option.videoOption)
                .build();
        feedAd.render(transferOption(op));
    }

    /**
     * Copies size and autoplay policy into the SDK option types. ALWAYS maps to ALWAYS and any
     * other policy becomes WIFI. old.videoOption must be non-null because its autoPlayPolicy is
     * read directly.
     */
    private com.tapsdk.tapad.feed.FeedOption transferOption(FeedOption old) {
        com.tapsdk.tapad.feed.FeedOption.Builder builder = new com.tapsdk.tapad.feed.FeedOption.Builder();

        VideoOption oldVideoOption = old.videoOption;
        com.tapsdk.tapad.feed.VideoOption.Builder video = new com.tapsdk.tapad.feed.VideoOption.Builder();
        video.autoPlayPolicy(oldVideoOption.autoPlayPolicy == VideoOption.AutoPlayPolicy.ALWAYS
                ? com.tapsdk.tapad.feed.VideoOption.AutoPlayPolicy.ALWAYS
                : com.tapsdk.tapad.feed.VideoOption.AutoPlayPolicy.WIFI);
        builder.videoOption(video.build());
        builder.expressHeight(old.expressHeight);
        builder.expressWidth(old.expressWidth);
        return builder.build();
    }

    public TapExpressFeedAdImpl(TapFeedAd ad) {
        feedAd = ad;
        feedAd.setExpressRenderListener(new TapFeedAd.ExpressRenderListener() {
            // The raw show callback reports nothing; only onAdValidShow reaches onShow.
            @Override
            public void onAdShow(View view) {

            }


            @Override
            public void onAdValidShow(View view) {
                getListener().onShow(TapExpressFeedAdImpl.this, view);
            }

            @Override
            public void onAdClicked(View view) {
                getListener().onClick(TapExpressFeedAdImpl.this, view, null);
            }

            @Override
            public void onRenderSuccess(View view) {
                // Width and height are passed as 0 rather than measured from the view.
                getListener().onRenderSuccess(TapExpressFeedAdImpl.this, view, 0, 0);
            }

            @Override
            public void onRenderFail(View adView, TapFeedAd feed, int code, String msg) {
                // The SDK's feed argument is dropped; the code and message pass through unchanged.
                getListener().onRenderFail(TapExpressFeedAdImpl.this, adView, code, msg);
            }

            @Override
            public void onAdClosed(View view) {
                getListener().onClose(TapExpressFeedAdImpl.this);
            }
        });
    }

    @Override
    public final void innerLoss(long price, String firstPriceName, String type) {
        // The type argument becomes the loss reason in lossParams; firstPriceName is dropped.
        feedAd.sendLossNotification(BidNotifyParams.lossParams(price, type));
    }

    @Override
    public final void innerWin(long price, long ecpmPercent, String currency) {
        // currency is not forwarded; only price and ecpmPercent reach winParams.
        feedAd.sendWinNotification(BidNotifyParams.winParams(price, ecpmPercent));
    }

    @Override
    public final boolean isValid() {
        return feedAd.isValid();
    }

    @Override
    public final void destroy() {
        // Base teardown runs before the SDK ad is disposed. The final field keeps its reference
        // afterwards.
        super.destroy();
        feedAd.dispose();
    }

    @Override
    public final Map<String, Object> getMediaExtraInfo() {
        return feedAd.getMediaExtraInfo();
    }

    @Override
    public final long getRtbPrice() {
        return feedAd.getPrice();
    }
}
