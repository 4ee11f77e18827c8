/*
 * Settles an ad load once its pending count of two has run down. It decides whether the fetched ad
 * or the bid entry goes to the caller's callback, and keeps a bid entry that was not delivered in
 * the shared store. It then records a pingback event carrying a reason string. Other code fills
 * the fields before completeLoad acts.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.QyAdSlot;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @ClassName: AdLoadResultHandler
 * @Description: 响应结果处理。
 */
public final class AdLoadResultHandler {

	public final AtomicInteger pendingCount;
	public AdSlotInfo response;
	public final AdRequestParams adRequest;
	public AdData ad;
	public AdOrder bidInfo;
	public QyAdSlot adSlot;
	public String requestId;
	public String errorMsg;
	public int adType;
	public int errorCode;
	public boolean bidding = false;
	public int resultCode = -1;
	public int reasonCode = -1;

	public AdLoadResultHandler(AdRequestParams adRequest) {
		this.adRequest = adRequest;
		// Starts at two, so completeLoad must be called twice, and the first call only decrements.
		pendingCount = new AtomicInteger(2);
	}

	public final void completeLoad() {
		pendingCount.get();
		// Only the call that brings the count to zero goes on; a third call would see -1 and
		// return.
		if (pendingCount.decrementAndGet() != 0) {
			return;
		}
		if (ad == null) {
			String errorMsg = this.errorMsg;
			// Without an ad, a bid entry is still delivered when bidding; otherwise the stored
			// error code and message go to onError.
			if (bidding && bidInfo != null) {
				resultCode = 2;
				reasonCode = 3;
				bidInfo.mediaUrl = requestId;
				adRequest.callback.onAdLoaded(new FullScreenAdWrapper(bidInfo, response));
			} else {
				resultCode = 3;
				reasonCode = bidding ? 3 : 2;
				adRequest.callback.onError(errorCode, errorMsg);
			}
		} else if (bidInfo != null && bidding) {
			// With bidType 0 no prices are compared: the bid entry is delivered and the ad reports
			// a loss.
			if (ad.bidType == 0) {
				int actionType = ad.actionType;
				resultCode = 2;
				reasonCode = 2;
				bidInfo.actionType = actionType;
				bidInfo.mediaUrl = requestId;
				adRequest.callback.onAdLoaded(new FullScreenAdWrapper(bidInfo, response));
				HashMap<String, Object> loggerInfo = new HashMap<>();
				loggerInfo.put("price", bidInfo.price);
				loggerInfo.put("adnId", bidInfo.orderItemType);
				ad.reportBidLoss(loggerInfo );
			} else {
				ad.getPrice();
				HashMap<String, Object> loggerInfo = new HashMap<>();
				loggerInfo.put("price", bidInfo.price);
				loggerInfo.put("adnId", bidInfo.orderItemType);
				reasonCode = 1;
				// Ties go to the ad. An ad price of 5.0 against a bid price of 5.0 compares as 0,
				// so the ad wins and is loaded; at 4.9 the bid entry is delivered instead.
				if (Double.compare(ad.getPrice(), bidInfo.price) >= 0) {
					resultCode = 1;
					ad.reportBidWin(loggerInfo );
					AdDispatcher.load(adRequest.slot, ad, adRequest.context, adRequest.callback);
				} else {
					resultCode = 2;
					int actionType = ad.actionType;
					bidInfo.actionType =  actionType;
					bidInfo.mediaUrl = requestId;
					adRequest.callback.onAdLoaded(new FullScreenAdWrapper(bidInfo, response));
					ad.reportBidLoss(loggerInfo );
				}
			}
		} else {
			// Without bidding or without a bid entry, the ad is loaded directly.
			boolean bidding = this.bidding;
			resultCode = 1;
			reasonCode = bidding ? 3 : 2;
			AdDispatcher.load(adRequest.slot, ad, adRequest.context, adRequest.callback);
		}
		if (resultCode != -1) {
			// Result 2 means the bid entry was handed to the caller; any other result keeps an
			// existing bid entry in the shared store under its sourceTag.
			if (resultCode != 2 && bidInfo != null) {
				SharedInstanceHolder.getInstance().sharedStore.add(bidInfo.sourceTag, bidInfo);
			}
			StringBuilder reason = new StringBuilder()
					.append("reason:")
					.append(reasonCode)
					.append(";");
			if (adSlot != null) {
				reason
						.append("azId:")
						.append(adSlot.getCodeId())
						.append(";adt:")
						.append(AdTypes.typeName(adType))
						.append(";");
			}
			if (ad != null) {
				reason
						.append("impi:")
						.append(ad.impressionId)
						.append(";np:")
						.append(String.format(Locale.CHINA, "%.1f", ad.getPrice()))
						.append(";no:")
						.append(ad.orderId)
						.append(";nName:")
						.append(ad.networkName)
						.append(";");
			}
			if (bidInfo != null) {
				reason.append(bidInfo.describe());
			}
			// Results 1, 2 and 3 map to events 57, 58 and 59.
			if (resultCode == 1) {
				PingbackReporter.getInstance().recordErrorEvent(57, ad, requestId, "", reason.toString());
			} else if (resultCode == 2) {
				PingbackReporter.getInstance().recordErrorEvent(58, ad, requestId, "",  reason.toString());
			} else if (resultCode == 3) {
				PingbackReporter.getInstance().recordErrorEvent(59, ad, requestId, "", reason.toString());
			}
		}
	}
}
