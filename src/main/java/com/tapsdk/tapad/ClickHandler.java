package com.tapsdk.tapad;

/**
 * A host hook run on a shake's click, after the ActionHandler.
 */
public interface ClickHandler {
    void handle(AdDisplayConfig config);
}
