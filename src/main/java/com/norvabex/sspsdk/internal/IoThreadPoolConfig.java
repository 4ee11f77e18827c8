/*
 * Configures the io executor with 4 core threads and at most 20; when it is saturated, the oldest
 * queued task is dropped to make room for the new one.
 */
package com.norvabex.sspsdk.internal;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * IO 线程池
 */
public final class IoThreadPoolConfig extends BaseTaskExecutor {
	@Override
	public final void initialize() {
		this.corePoolSize = 4;
		this.maxPoolSize = 20;
		this.threadFactory = new NamedThreadFactory("io", 5);
		this.rejectedHandler = new ThreadPoolExecutor.DiscardOldestPolicy();
	}
}
