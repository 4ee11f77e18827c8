/*
 * Turns a shake trigger into an ad click: the template variant is reported as SHAKE_TEMPLATE and
 * the other as SHAKE, both on the owner's adView as read at trigger time.
 */
package com.norvabex.sspsdk.internal;

/**
 * @ClassName: ShakeTriggerTask
 * @Description: 转发摇一摇事件。
 */
public final class ShakeTriggerTask extends BaseInteraction {

    public final BaseNativeAd owner;
    public final boolean shakeTemplate;

    public ShakeTriggerTask(BaseNativeAd owner, boolean shakeTemplate) {
        super(owner.adView);
        this.owner = owner;
        this.shakeTemplate = shakeTemplate;
    }

    @Override
    public final void onTrigger() {
        BaseNativeAd.handleAdClick(owner, shakeTemplate ? ClickType.SHAKE_TEMPLATE : ClickType.SHAKE, owner.adView);
    }
}
