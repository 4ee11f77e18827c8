package com.norvabex.sspsdk.internal;

/**
 * getState returns an int player state code.
 */
public interface PlayerController{

    void start2();

    CardItemHolder getController();

    boolean isPlaying();

    void stop();

    void resume();

    void pause();

    int getState();

    String getSessionId();

    void destroy();
}
