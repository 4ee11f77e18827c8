package com.norvabex.sspsdk.internal;

/**
 * Wraps a single string, exposed through value.
 */
public final class TextPair {
    public final String value;

    public TextPair(String str, String value) {
        this.value = value;
    }
}
