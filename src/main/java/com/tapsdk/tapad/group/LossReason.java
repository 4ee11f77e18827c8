/*
 * String codes for why a bid lost: low price or other.
 */
package com.tapsdk.tapad.group;

public class LossReason {
    /* 价格过低 */
    public static final String LOW_PRICE = "1";

    /* 其他 */
    public static final String OTHER = "999";
}
