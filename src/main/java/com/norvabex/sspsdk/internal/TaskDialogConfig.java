package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.ssp.taskpage.QyTaskPageActivity;

/**
 * The defaults give a non-cancelable dialog with "确定" and "取消" buttons. Callers fill in title,
 * message and listener.
 */
public final class TaskDialogConfig {
    public String title;
    public String message;
    public TaskPageHolder listener;
    public boolean cancelable = false;
    public boolean showNegative = false;
    public String positiveText = "确定";
    public String negativeText = "取消";

    public TaskDialogConfig(QyTaskPageActivity activity) {}
}
