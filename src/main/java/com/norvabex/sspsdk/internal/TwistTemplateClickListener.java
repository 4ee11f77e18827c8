/*
 * On call, builds a click from the presenter's twist view and passes it to the presenter's
 * callback, typed TWIST_TEMPLATE when the presenter's template flag is set and TWIST otherwise.
 * Nothing happens when there is no callback.
 */
package com.norvabex.sspsdk.internal;

public final class TwistTemplateClickListener implements VoidCallback {
	public final TwistSplashView presenter;

	public TwistTemplateClickListener(TwistSplashView presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void call() {
		if (presenter.callback != null) {
			ClickType clickType = presenter.template ? ClickType.TWIST_TEMPLATE : ClickType.TWIST;
			TouchEventInfo eventInfo = new TouchEventInfo();
			eventInfo.view = presenter.twistView;
			eventInfo.touchSource = clickType;
			presenter.callback.onResult(new ClickBean(eventInfo));
		}
	}
}
