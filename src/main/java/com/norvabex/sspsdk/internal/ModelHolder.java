package com.norvabex.sspsdk.internal;

/**
 * Keeps one final reference to a DetailWebViewCard.
 */
public final class ModelHolder {
    public final DetailWebViewCard value;

    public ModelHolder(DetailWebViewCard detailWebViewCard) {
        this.value = detailWebViewCard;
    }
}
