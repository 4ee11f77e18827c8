package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.ssp.taskpage.QyTaskPageActivity;

/**
 * The stub for {@link QyTaskPageActivity}.
 */
public final class TaskPageStub {

  /**
   * The activity is accepted but not stored or used.
   */
  public TaskPageStub(QyTaskPageActivity activity) {}

}
