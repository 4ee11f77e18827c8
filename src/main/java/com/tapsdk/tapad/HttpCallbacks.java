package com.tapsdk.tapad;

import com.tapsdk.tapad.group.entities.DirichletSdk;

public abstract class HttpCallbacks {
    /** Result of the media-config request. */
    public interface ConfigCallback {
        void handleMediaConfig(DirichletSdk.MediaConfigResponse response);

        void handleError(Exception error);
    }
}
