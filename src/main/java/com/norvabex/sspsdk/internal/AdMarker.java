package com.norvabex.sspsdk.internal;

/**
 * Interface with no members, used only as a type.
 */
public interface AdMarker {
}
