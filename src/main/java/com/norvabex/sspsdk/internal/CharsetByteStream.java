/*
 * Line buffer whose toString decodes the collected bytes with the owning LineReader's charset. It
 * drops one trailing '\r', so CRLF lines come out clean: the bytes "ab\r" become "ab".
 */
package com.norvabex.sspsdk.internal;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * extends ByteArrayOutputStream，以便直接获取其中的 buf
 */
public final class CharsetByteStream extends ByteArrayOutputStream {
    public final LineReader reader;

    public CharsetByteStream(LineReader reader, int width) {
        super(width);
        this.reader = reader;
    }

    @Override
    public final String toString() {
        // 去掉行尾的 '\r'
        int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
        try {
            return new String(buf, 0, length, reader.charset.name());
        } catch (UnsupportedEncodingException e) {
            // The charset comes from an existing Charset object, so its name always resolves.
            throw new AssertionError(e);
        }
    }
}
