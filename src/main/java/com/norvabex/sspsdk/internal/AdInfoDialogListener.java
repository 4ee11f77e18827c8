package com.norvabex.sspsdk.internal;

/**
 * The banner's feedback popup was answered: the banner reports a NEGATIVE click, which closes it.
 */
public final class AdInfoDialogListener implements TaskCallback {
    public final AdBannerView owner;

    public AdInfoDialogListener(AdBannerView owner) {
        this.owner = owner;
    }

    @Override
    public final void onFinish() {
        TouchEventInfo info = new TouchEventInfo();
        info.view = owner.adLogo;
        info.touchSource = ClickType.NEGATIVE;
        owner.notifyClick(new ClickBean(info));
    }
}
