/*
 * Pairs a cache file with its key; both are set once at construction.
 */
package com.norvabex.sspsdk.internal;

import java.io.File;

/**
 * 文件项
 */
public final class FileEntry {
	public final File file;
	public final String key;

	public FileEntry(File file, String key) {
		this.key = key;
		this.file = file;
	}
}
