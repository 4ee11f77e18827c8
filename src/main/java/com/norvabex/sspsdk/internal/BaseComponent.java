package com.norvabex.sspsdk.internal;

/**
 * Empty abstract base type with no members or behaviour of its own.
 */
public abstract class BaseComponent {
}
