/*
 * Immutable wrapper around one boolean that is set at construction.
 */
package com.norvabex.sspsdk.internal;

public final class BoolHolder {

    public final boolean flag;

    public BoolHolder(final boolean flag) {
        this.flag = flag;
    }
}
