/*
 * Holds one ViewDelegate, set once at construction.
 */
package com.norvabex.sspsdk.internal;

public final class DelegateHolder {

    public final ViewDelegate delegate;

    public DelegateHolder(ViewDelegate viewDelegate) {
        this.delegate = viewDelegate;
    }
}
