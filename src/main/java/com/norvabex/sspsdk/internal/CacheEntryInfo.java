package com.norvabex.sspsdk.internal;

import java.io.File;

/** Cache entry info for ad cache. */
public final class CacheEntryInfo {
    /** Local file for download file storage. */
    public File localFile;

    /** Download fileUrl for ad. */
    public String fileUrl;

    /** Download fileHash for download cache. */
    public String fileHash;

    /** Download fileSize for ad. */
    public int fileSize;
}
