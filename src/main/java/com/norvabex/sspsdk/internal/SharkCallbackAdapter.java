package com.norvabex.sspsdk.internal;

/**
 * Turns a shake on the splash shake view into a SHAKE click for the view's callback.
 */
public final class SharkCallbackAdapter extends BaseInteraction {
    public final SplashSharkView owner;

    public SharkCallbackAdapter(SplashSharkView owner) {
        super(owner.sharkView);
        this.owner = owner;
    }

    @Override
    public final void onTrigger() {
        if (owner.callback != null) {
            TouchEventInfo info = new TouchEventInfo();
            info.view = owner.sharkView;
            info.touchSource = ClickType.SHAKE;
            owner.callback.onResult(new ClickBean(info));
        }
    }
}
