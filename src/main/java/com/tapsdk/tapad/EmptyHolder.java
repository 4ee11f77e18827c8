/*
 * Declares a final class with no fields, methods or constructors.
 */
package com.tapsdk.tapad;

public final class EmptyHolder {}
