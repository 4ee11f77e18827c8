/*
 * Describes one cached file built from a CacheEntryInfo, whose fields map across under different
 * names.
 */
package com.norvabex.sspsdk.internal;

import java.io.File;

/**
 * 缓存文件描述信息，根据 {@link CacheEntryInfo} 创建
 */
public final class FileCacheEntry {
    /** 资源文件相对路径 */
    public String fileSuffix;
    public final File directory;
    public final int fileType;
    public String cachedPath = null;
    public long fileSize = -1;
    /** 资源文件名称 */
    public final String fileName;

    public FileCacheEntry(CacheEntryInfo cacheEntryInfo) {
        fileName = cacheEntryInfo.fileUrl;
        // fileType is filled from fileSize, and fileSuffix from fileHash.
        fileType = cacheEntryInfo.fileSize;
        fileSuffix = cacheEntryInfo.fileHash;
        directory = cacheEntryInfo.localFile;
    }

    /** @return 返回缓存文件存放绝对路径 */
    public final String getPath() {
        // Returns null until fileSize is set to 0 or more. The path is built once as directory,
        // separator and fileSuffix, for example "/cache" and "ab12" give "/cache/ab12", and later
        // changes to fileSuffix do not alter it.
        if (fileSize < 0) {
            return null;
        }
        if (cachedPath != null) {
            return cachedPath;
        }
        cachedPath = directory + File.separator + fileSuffix;
        return cachedPath;
    }
}
