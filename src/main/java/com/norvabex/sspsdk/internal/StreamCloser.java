/*
 * Closes every stream in the array in order, skipping null entries.
 */
package com.norvabex.sspsdk.internal;

import java.io.Closeable;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * 批量流关闭
 */

public final class StreamCloser implements Closeable {

    public final InputStream[] streams;

    public StreamCloser(InputStream[] inputStreamArr) {
        this.streams = inputStreamArr;
    }

    @Override
    public final void close() {
        // A checked exception from one close is ignored so the rest still close, but a
        // RuntimeException is rethrown and stops the loop, leaving later streams open.
        for (InputStream stream : this.streams) {
            Closeable closeable = stream;
            Charset charset = DiskCache.US_ASCII;
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception ignored) {
                }
            }
        }
    }
}
