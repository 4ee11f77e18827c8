/*
 * Contract for handling a Span, either alone or under a string key.
 */
package com.norvabex.sspsdk.internal;

public interface RetryPolicy {
  void handle(Span span);

  void handle(String key, Span span);
}
