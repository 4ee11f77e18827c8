/*
 * Keeps a final reference to one QyTaskPageActivity and has no behavior of its own.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.ssp.taskpage.QyTaskPageActivity;

public final class TaskPageHolder {

    public final QyTaskPageActivity activity;

    public TaskPageHolder(QyTaskPageActivity activity) {
        this.activity = activity;
    }
}
