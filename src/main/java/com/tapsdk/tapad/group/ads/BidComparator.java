/*
 * Orders DirichletAd objects by getBidPrice, highest first, so a priority queue built with it
 * polls the top bidder first; equal bids compare as 0 with no tie-breaker.
 */
package com.tapsdk.tapad.group.ads;

import java.util.Comparator;

public final class BidComparator implements Comparator {

    @Override
    public final int compare(Object o, Object t1) {
        DirichletAd<?, ?> otherLhs = (DirichletAd<?, ?>) o;
        DirichletAd<?, ?> otherRhs = (DirichletAd<?, ?>) t1;
        long lhsScore = otherLhs.getBidPrice();
        long rhsScore = otherRhs.getBidPrice();
        //出价高的排前面
        if (rhsScore > lhsScore) {
            return 1;
        } else if (rhsScore < lhsScore) {
            return -1;
        }
        return 0;
    }

}
