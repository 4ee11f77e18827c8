/*
 * Wraps a cache file's output stream so that write, flush and close never throw IOException. Any
 * failure instead sets the editor's committed flag, which ImageCache checks after writing to roll
 * back and remove the entry.
 */
package com.norvabex.sspsdk.internal;

import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

/**
 * 缓存编辑者的输出流，写入文件出错时设置编辑者的标记
 */
public final class CacheEditStream extends FilterOutputStream {
	public final DiskCacheEditor editor;

	public CacheEditStream(DiskCacheEditor editor, FileOutputStream out) {
		super(out);
		this.editor = editor;
	}

	@Override public final void write(int oneByte) {
		try {
			out.write(oneByte);
		} catch (IOException e) {
			editor.committed = true;
		}
	}

	/**
	 * Forwards the whole range in one call instead of FilterOutputStream's default byte-at-a-time
	 * loop; write(byte[]) also reaches here.
	 */
	@Override public final void write(byte[] buffer, int offset, int length) {
		try {
			out.write(buffer, offset, length);
		} catch (IOException e) {
			editor.committed = true;
		}
	}

	@Override public final void close() {
		try {
			out.close();
		} catch (IOException e) {
			editor.committed = true;
		}
	}

	@Override public final void flush() {
		try {
			out.flush();
		} catch (IOException e) {
			editor.committed = true;
		}
	}
}
