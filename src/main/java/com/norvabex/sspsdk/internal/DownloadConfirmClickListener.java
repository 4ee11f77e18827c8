package com.norvabex.sspsdk.internal;

import android.view.View;

/**
 * The download confirm dialog's buttons: the detail button opens the app's detail page, the
 * download button starts the download.
 */
public final class DownloadConfirmClickListener implements View.OnClickListener {
    public final DownloadConfirmDialog dialog;

    public DownloadConfirmClickListener(DownloadConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        TouchEventInfo eventInfo = new TouchEventInfo();
        eventInfo.view = v;
        eventInfo.timestamp = System.currentTimeMillis();
        eventInfo.touchSource = v == dialog.downloadButton
                ? ClickType.DOWN_CONFIRM_ACTION_BTN : ClickType.DOWN_CONFIRM_DETAIL_BTN;
        ClickActionHandler.performClick(v.getContext(), dialog.adItem, new ClickBean(eventInfo));
    }
}
