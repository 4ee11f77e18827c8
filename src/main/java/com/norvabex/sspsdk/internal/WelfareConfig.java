package com.norvabex.sspsdk.internal;

/**
 * Settings of the welfare (gift box) interaction shown over the reward page.
 */
public final class WelfareConfig {
    public int id;
    public int state;
    public int count;
    public String titleImageUrl;
    public String subTitle;
    public String logoUrl;
}
