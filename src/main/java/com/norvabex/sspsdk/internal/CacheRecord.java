package com.norvabex.sspsdk.internal;

/**
 * Plain mutable holder; fields start null or 0 until assigned.
 */
public final class CacheRecord {
    public String key;
    public String value;
    public long createTimeMs;
    public long expireTimeMs;

}
