/*
 * Turns one ad entry into a loadable ad. Union ads go to an AdRequestOwner with a type looked up
 * from the slot's code id and union type. Other ads get a controller, an ad object and an image
 * view, and the view's download callback carries the request callback on to adLoader.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

/**
 * @ClassName: AdDispatcher
 * @Description: 根据单个广告的信息构建广告对象并回调。
 */
public abstract class AdDispatcher {

    public static void load(QyAdSlot slot, AdData adInfo3, Context context, AdLoader adLoader) {
        if(adInfo3.isUnionAd()){
            int adType = UnionConfig.getInstance().getAdTypeByCodeId(slot.getCodeId(), adInfo3.unionType);
            // The AdRequestOwner reference is dropped, so it is built only for what its
            // constructor starts, and it reports back through FullScreenAdCallback.
            new AdRequestOwner(adType, adInfo3, slot, context, new FullScreenAdCallback(adLoader, adInfo3));
        }else{
            FullScreenAdController controller = new FullScreenAdController(adInfo3);
            FullScreenAd ad = new FullScreenAd(adInfo3, slot, context, controller);
            AdRequestCallback requestCallback = new AdRequestCallback(adLoader, ad, adInfo3);
            QYNiceImageView imageView = new QYNiceImageView(context);
            imageView.setImageLoadListener(new ImageDownloadCallback(ad, imageView, requestCallback));
            imageView.loadImage(adInfo3.getImageUrl());
            ad.adView = imageView;
        }
    }
}
