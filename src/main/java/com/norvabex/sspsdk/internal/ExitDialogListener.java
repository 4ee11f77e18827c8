package com.norvabex.sspsdk.internal;

/**
 * Links the reward page's exit dialog to the page: its buttons report their clicks to the page
 * and can close the ad.
 */
public final class ExitDialogListener {
    public final AdController presenter;

    public ExitDialogListener(AdController presenter) {
        this.presenter = presenter;
    }
}
