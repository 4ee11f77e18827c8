/*
 * Holds an immutable start and end and a mutable index. The two-argument constructor leaves index
 * at Java's default of 0.
 */
package com.norvabex.sspsdk.internal;

/**
 * A start/end pair with an optional index.
 */
public final class Span {

    public int index;
    public final int end;
    public final int start;

    public Span(int start, int end) {
        this.end = end;
        this.start = start;
    }

    public Span(int index, int start, int end) {
        this.index = index;
        this.end = end;
        this.start = start;
    }

}
