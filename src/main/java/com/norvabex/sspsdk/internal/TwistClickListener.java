package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.component.interaction.QyTwistView;

public final class TwistClickListener implements VoidCallback {
	public final QyCardView host;
	public final QyTwistView twistView;

	public TwistClickListener(QyCardView host, QyTwistView twistView) {
		this.host = host;
		this.twistView = twistView;
	}

	@Override
	public final void call() {
		// Builds a TWIST click whose click value is the twist view's screen rectangle, as every
		// click of the SDK carries its view's. host.listener and its listener must be non-null
		// here, as nothing checks them.
		QyCardView host = this.host;
		QyTwistView twistView = this.twistView;
		TouchEventInfo eventInfo = new TouchEventInfo();
		eventInfo.touchSource = ClickType.TWIST;
		eventInfo.view = twistView;
		eventInfo.clickId = ViewUtils.getViewRect(twistView);
		ClickBean clickBean = new ClickBean(eventInfo);
		host.listener.container.handleClick(clickBean);
	}
}
