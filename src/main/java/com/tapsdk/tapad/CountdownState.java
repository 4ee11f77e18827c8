package com.tapsdk.tapad;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The splash skip countdown: the text it shows and whether it finished, was skipped, or has
 * already reported its time-over.
 */
public final class CountdownState {
    public interface TextCallback {
        void onText(String text);
    }

    public interface CountdownListener {
    }

    public final TextCallback textCallback;
    public final AtomicBoolean finished = new AtomicBoolean(false);
    public final AtomicBoolean timeOverNotified = new AtomicBoolean(false);
    public final AtomicBoolean skipped = new AtomicBoolean(false);
    public CountdownListener listener;
    public AdTimer timer;

    public CountdownState(TextCallback textCallback) {
        this.textCallback = textCallback;
    }

    /** Shows "跳过 N" while seconds remain, "跳过" after. */
    public void showSeconds(int secondsLeft) {
        textCallback.onText(secondsLeft > 0 ? "\u8df3\u8fc7 " + secondsLeft : "\u8df3\u8fc7");
    }
}
