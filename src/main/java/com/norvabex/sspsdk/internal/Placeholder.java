package com.norvabex.sspsdk.internal;

/**
 * Empty final class with no members.
 */
public final class Placeholder {
}
