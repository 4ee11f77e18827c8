package com.norvabex.sspsdk.internal;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads a disk cache journal line by line.
 */
public final class LineReader implements Closeable {
    public final Charset charset;
    private final InputStream in;

    public LineReader(InputStream in, Charset charset) {
        this.in = in;
        this.charset = charset;
    }

    /** The next line without its end, or null at the end of the stream. */
    public String readLine() throws IOException {
        CharsetByteStream line = new CharsetByteStream(this, 80);
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                return line.toString();
            }
            line.write(b);
        }
        return line.size() > 0 ? line.toString() : null;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
