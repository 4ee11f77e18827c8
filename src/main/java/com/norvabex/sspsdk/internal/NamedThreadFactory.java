/*
 * Creates non-daemon threads named ssp_thread_ followed by the pool name, a per-factory number and
 * a per-thread number. For example, the first factory made for pool "io" names its threads
 * ssp_thread_io11, ssp_thread_io12 and so on.
 */
package com.norvabex.sspsdk.internal;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    /**
     * Static, so every new factory in the process takes the next number.
     */
    public static final AtomicInteger poolCounter = new AtomicInteger(1);
    public final int priority;
    public final AtomicInteger threadCounter;
    public final String namePrefix;

    public NamedThreadFactory(String pool, int priority) {
        threadCounter = new AtomicInteger(1);
        this.priority = priority;
        namePrefix = "ssp_thread_" + pool + "" + poolCounter.getAndIncrement() + "";
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread newThread = new Thread(r, namePrefix + threadCounter.getAndIncrement());
        if (newThread.isDaemon()) {
            newThread.setDaemon(false);
        }
        int threadPriority = priority;
        // Out-of-range priorities fall back to 5, because Thread.setPriority rejects values
        // outside 1 to 10.
        if (threadPriority > 10 || threadPriority < 1) {
            threadPriority = 5;
        }
        newThread.setPriority(threadPriority);
        return newThread;
    }
}
