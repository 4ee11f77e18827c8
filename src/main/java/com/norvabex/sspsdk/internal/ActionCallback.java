/*
 * Callback interface with a pair of methods for an action starting and stopping.
 */
package com.norvabex.sspsdk.internal;

public interface ActionCallback {
  void onStart();

  void onStop();
}
