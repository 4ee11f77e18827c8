package com.norvabex.sspsdk.internal;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Process-wide atomic slot; it is untyped, so readers must cast what they read.
 */
public abstract class SharedRefHolder {
    public static final AtomicReference reference = new AtomicReference();
}
