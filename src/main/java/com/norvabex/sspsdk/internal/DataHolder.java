/*
 * Holds a single DetailWebViewCard reference for later retrieval by other code.
 */
package com.norvabex.sspsdk.internal;

public final class DataHolder {
    public final DetailWebViewCard source;

    public DataHolder( DetailWebViewCard detailWebViewCard) {
        source = detailWebViewCard;
    }
}
