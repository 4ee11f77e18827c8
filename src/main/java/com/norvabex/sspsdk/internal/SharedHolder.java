/*
 * Exposes one static Helper, created at class load, for shared use.
 */
package com.norvabex.sspsdk.internal;

public abstract class SharedHolder {
    public static final Helper SHARED = new Helper();
}
