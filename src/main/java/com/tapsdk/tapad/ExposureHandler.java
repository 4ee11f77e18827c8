package com.tapsdk.tapad;

import com.tapsdk.tapad.group.views.DirichletAdNativeContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The exposure watch of one native container registration: it holds the container, its
 * thresholds and the listener until the container registers again or is released.
 */
public class ExposureHandler {
    /** Marker of what receives the container's exposure; the adapter forwards its own callbacks. */
    public interface ExposureListener {
    }

    public final DirichletAdNativeContainer container;
    public final AdExposureConfig config;
    public final ExposureListener listener;
    public final List<Object> entries = new ArrayList<>();
    public volatile boolean stopped;

    public ExposureHandler(DirichletAdNativeContainer container, AdExposureConfig config, ExposureListener listener) {
        this.container = container;
        this.config = config;
        this.listener = listener;
    }

    public void stop() {
        stopped = true;
    }
}
