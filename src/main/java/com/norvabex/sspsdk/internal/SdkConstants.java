/*
 * Holds a static, mutable user-agent string, which is null until assigned.
 */
package com.norvabex.sspsdk.internal;

public abstract class SdkConstants {
    public static String userAgent;
}
