/*
 * Empty abstract class with no fields or methods, only for subclasses to extend.
 */
package com.norvabex.sspsdk.internal;

public abstract class AbstractBase {
}
