/*
 * On each timer tick, posts a PlayerProgressTask wrapping this task to the video view, moving
 * progress work from the timer thread onto the view's UI thread.
 */
package com.norvabex.sspsdk.internal;

import java.util.TimerTask;

/**
 * 定时把任务投递到视图所在线程执行的计时任务。
 *
 */
public final class PostTimerTask extends TimerTask {

    public final VideoAdView target;

    public PostTimerTask(VideoAdView view) {

        target = view;
    }

    @Override
    public void run() {

        target.post(new PlayerProgressTask(this));
    }
}
