/*
 * An OutputStream that discards every byte; the inherited array writes route through this
 * single-byte write.
 */
package com.norvabex.sspsdk.internal;

import java.io.OutputStream;

/**
 * 空输出流，不输出数据
 */
public final class NullOutputStream extends OutputStream {
    @Override
    public final void write(int byteValue) {
        // 丢弃写入的数据
    }
}
