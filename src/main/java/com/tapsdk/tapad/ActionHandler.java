package com.tapsdk.tapad;

/**
 * A host hook run on a shake, before the shake's click.
 */
public interface ActionHandler {
    void handle(AdDisplayConfig config);
}
