package com.tapsdk.tapad;

import com.tapsdk.tapad.group.entities.DirichletSdk;

/** Ignores the result of a media-config request. */
public final class AdNoopCallback implements HttpCallbacks.ConfigCallback {
    @Override
    public void handleMediaConfig(DirichletSdk.MediaConfigResponse response) {
    }

    @Override
    public void handleError(Exception error) {
    }
}
