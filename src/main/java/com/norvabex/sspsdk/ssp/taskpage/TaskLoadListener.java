/*
 * Receives the page's slot request result and records in finishRequested whether it failed. The
 * view work is then handed to a success runnable or a failure runnable on the UI thread.
 */
package com.norvabex.sspsdk.ssp.taskpage;

import com.norvabex.sspsdk.internal.AdConstants;
import com.norvabex.sspsdk.internal.AdSlotInfo;
import com.norvabex.sspsdk.internal.AdResponseListener;

public final class TaskLoadListener implements AdResponseListener {

    public final QyTaskPageActivity activity;

    public TaskLoadListener(QyTaskPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(AdSlotInfo item) {
        // Set before posting, so the flag is already current when the runnable runs.
        activity.finishRequested = false;

        AdConstants.DEFAULT_INSTANCE.runOnUiThread(new TaskLoadSuccessRunnable(this, item));
    }

    @Override
    public final void onFailure(AdSlotInfo item, int mode, String msg) {
        activity.finishRequested = true;

        AdConstants.DEFAULT_INSTANCE.runOnUiThread(new TaskLoadFailRunnable(this, item, mode));
    }
}
