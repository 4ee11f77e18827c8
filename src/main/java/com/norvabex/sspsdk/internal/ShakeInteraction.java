package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.component.interaction.QySharkView;

/**
 * @ClassName: ShakeInteraction
 * @Description: shark click event
 */
public final class ShakeInteraction extends BaseInteraction {
    public final QyCardView host;
    public final QySharkView sharkView;

    /**
     * cardView goes to the base interaction, while host receives the click.
     */
    public ShakeInteraction(QyCardView host, QyCardView cardView, QySharkView view) {
        super(cardView);
        this.host = host;
        this.sharkView = view;
    }

    /**
     * Builds a shake click event for the shark view and dispatches it through the host.
     */
    @Override
    public final void onTrigger() {
        // The click rect is measured from the shark view at trigger time.
        // host.listener (the reward page) must be set.
        QyCardView host = this.host;
        ClickType touchSource = ClickType.SHAKE;
        QySharkView sharkView = this.sharkView;
        TouchEventInfo builder = new TouchEventInfo();
        builder.touchSource = touchSource;
        builder.view = sharkView;
        builder.clickId = ViewUtils.getViewRect(sharkView);
        ClickBean clickEvent = new ClickBean(builder);
        host.listener.container.handleClick(clickEvent);
    }
}
