package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.ssp.taskpage.QyTaskPageActivity;

/**
 * The task page as its list adapter knows it: the page whose progress a granted task advances.
 */
public final class TaskPageStub {

  public final QyTaskPageActivity activity;

  public TaskPageStub(QyTaskPageActivity activity) {
    this.activity = activity;
  }

}
