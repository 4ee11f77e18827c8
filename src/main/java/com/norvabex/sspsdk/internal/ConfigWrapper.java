/*
 * Holds one SplashAdLoader reference in a final field.
 */
package com.norvabex.sspsdk.internal;

public final class ConfigWrapper {
  public final SplashAdLoader config;

  public ConfigWrapper(SplashAdLoader config) {
    this.config = config;
  }
}
