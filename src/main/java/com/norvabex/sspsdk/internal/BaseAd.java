/*
 * Abstract ad base that adds no members to BaseTaskExecutor.
 */
package com.norvabex.sspsdk.internal;

public abstract class BaseAd extends BaseTaskExecutor {
}
