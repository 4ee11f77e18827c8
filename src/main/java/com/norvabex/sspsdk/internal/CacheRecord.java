package com.norvabex.sspsdk.internal;

/**
 * One preloaded splash creative (its type, URL and show period). Plain mutable holder; fields start null or 0 until assigned.
 */
public final class CacheRecord {
    public String type;
    public String url;
    public long startTime;
    public long endTime;

}
