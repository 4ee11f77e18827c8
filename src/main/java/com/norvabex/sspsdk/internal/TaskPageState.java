package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.ssp.taskpage.QyTaskPageActivity;
import com.norvabex.unionsdk.QiClient;

import java.util.HashMap;

/**
 * Per-page state of the task page's ad loads: the union clients, one per union platform, that
 * the page creates as it needs them.
 */
public final class TaskPageState {
    public final QyTaskPageActivity activity;
    public HashMap<Integer, QiClient> params;

    public TaskPageState(QyTaskPageActivity activity) {
        this.activity = activity;
    }
}
