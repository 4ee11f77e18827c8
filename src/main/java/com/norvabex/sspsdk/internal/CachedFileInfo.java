/*
 * Mutable record of a cached file: its key, file and size.
 */
package com.norvabex.sspsdk.internal;

import java.io.File;

/**
 * 缓存的文件信息。
 */
public final class CachedFileInfo {
    public String key;
    public File file;
    public int size;
}
