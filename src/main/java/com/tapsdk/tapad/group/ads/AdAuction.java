package com.tapsdk.tapad.group.ads;

import com.tapsdk.tapad.AdSdkManager;
import com.tapsdk.tapad.AuctionResultRecorder;
import com.tapsdk.tapad.BaseAd;
import com.tapsdk.tapad.BidRequest;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.config.AdCodeBitConfig;
import com.tapsdk.tapad.group.config.AdSpaceConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 单次竞价的拍卖行
 */
public final class AdAuction<T extends DirichletAd<T, B>, B extends BaseAd<T, B>> {
    //按出价从高到低排序的队列
    public final PriorityBlockingQueue<T> queue = new PriorityBlockingQueue<>(10, new BidComparator());

    /**
     * 广告竞价并且返回拍到的广告
     * <p>
     * 采用第二价格进行竞价
     *
     * @param bidRequest       使用的请求参数拍卖
     * @param adDirichletSpace 单次广告位配置
     * @param codeBitConfigs   单次广告位下面所有的代码位列表，可能对应多广告源
     * @return 拍卖行竞拍的胜利者
     */
    public final ArrayList<T> runAuction(
            BidRequest bidRequest,
            AdSpaceConfig adDirichletSpace,
            List<AdCodeBitConfig> codeBitConfigs) {
        // The same map is reported twice: as event 70 before the script runs, then as event 71
        // with the script run time added as delay.
        Map<String, Object> params = new HashMap<>();
        params.put("ad_space_id", adDirichletSpace.spaceId);
        params.put("ad_request_id", bidRequest.requestId);
        params.put("ad_request_time", bidRequest.requestTime);
        long startTime = System.currentTimeMillis();
        AdSdkManager.getInstance().report(70, params);
        // The script may overwrite bidPrice, winPrice and secondPrice on the queued ads.
        LuaBidScripts.applyWinLoss(bidRequest, this, adDirichletSpace, codeBitConfigs);
        long endTime = System.currentTimeMillis();
        long delay = endTime - startTime;
        params.put("delay", delay);
        AdSdkManager.getInstance().report(71, params);
        List<T> adResults = new ArrayList<>();
        // Draining and re-adding rebuilds the heap from the bidPrice values the script may have
        // changed.
        // A priority queue does not reorder elements whose keys change in place.
        while (!queue.isEmpty()) {
            T p = queue.poll();
            if (p != null) {
                adResults.add(p);
            }
        }
        queue.addAll(adResults);
        int count = adDirichletSpace.getAdsCount();
        ArrayList<T> resultAds = new ArrayList<>();
        long secondPrice = 0;
        AdNetworkType secondBestType = AdNetworkType.AD_UNKOWN;
        int distributeIndex = 0;
        //这里是广告的竞价过程, 只管多广告竞价, 不关心生命周期
        while (!queue.isEmpty() && count > 0) {
            T first = queue.poll();
            if (first != null) {
                first.isWin = true;
                final long finalPrice = first.getPrice();
                final DirichletAd<T, B> nextAd = queue.peek();
                // A secondPrice of -1 means no second price was set. Example: winner 500, next ad
                // 300 gives secondPrice 300; with no next ad, secondPrice is 0; a script
                // secondPrice of 600 is capped at 500.
                long nextPrice = first.secondPrice;
                if (nextPrice == -1) {
                    //如果没有下一个广告，则使用0作为下一个广告的竞价，如果有的，则使用下一个广告的竞价
                    nextPrice = nextAd == null ? 0 : nextAd.getPrice();
                }
                //取本广告出价与下一个广告出价中的较小值
                first.secondPrice = Math.min(finalPrice, nextPrice);
                // Winners get offsets 0, 1, 2… in rank order.
                first.setWinOffset(distributeIndex);
                distributeIndex += 1;
                first.getListener().innerWin(first, nextAd == null || nextAd.getConfig() == null ? AdNetworkType.AD_UNKOWN : nextAd.getConfig().networkType);
                // Ends as the highest getPrice among the winners. Every loser's fallback winPrice
                // and network come from this.
                if (finalPrice > secondPrice) {
                    secondPrice = finalPrice;
                    secondBestType = first.config == null ? AdNetworkType.AD_UNKOWN : first.config.networkType;
                }
                resultAds.add(first);
                count -= 1;
                AuctionResultRecorder.getInstance().record(first, bidRequest);
            }
        }
        // Iterates over a copy of the queue. A script winPrice other than -1 is kept unless the
        // ad's own price is higher; otherwise winPrice is the larger of the ad's own price and
        // secondPrice. Example: loser 200, top winner 500 gives winPrice 500.
        for (DirichletAd<T, B> otherAd : new ArrayList<>(queue)) {
            otherAd.isWin = false;
            long prePrice = otherAd.getPrice();
            long nextPrice = otherAd.winPrice;
            if (nextPrice != -1) {
                otherAd.winPrice = Math.max(prePrice, nextPrice);
            } else {
                otherAd.winPrice = Math.max(prePrice, secondPrice);
            }
            otherAd.getListener().innerLoss(otherAd, "", secondBestType);
            AuctionResultRecorder.getInstance().record(otherAd, bidRequest);
        }
        return resultAds;
    }

}
