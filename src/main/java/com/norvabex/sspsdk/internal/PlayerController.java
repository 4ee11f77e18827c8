/*
 * Contract for driving a player through its lifecycle and querying its state and session.
 */
package com.norvabex.sspsdk.internal;

public interface PlayerController{

    void start();

    CardItemHolder getController();

    boolean isPlaying();

    void resume();

    void pause();

    void relayout();

    int getState();

    String getSessionId();

    void destroy();
}
