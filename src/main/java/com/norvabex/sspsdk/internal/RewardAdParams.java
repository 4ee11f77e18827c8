/*
 * Holds a loaded reward ad list with the slot it was requested for, plus an interaction listener
 * that callers set after construction.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;

import java.util.ArrayList;

public final class RewardAdParams {
    public final ArrayList adList;
    public final QyAdSlot adSlot;
    public IQyRewardVideoAd.IAdInteractionListener interactionListener;

    public RewardAdParams(ArrayList adList, QyAdSlot adSlot) {
        this.adList = adList;
        this.adSlot = adSlot;
    }
}
