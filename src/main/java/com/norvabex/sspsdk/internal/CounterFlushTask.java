/*
 * Flushes an EventCounter. Under EventCounter.LOCK it clears the dirty flag, takes a snapshot, and
 * copies the start time, the total and every positive per-key count; it then reports these copies
 * outside the lock. If report throws, the counter is marked dirty again and another flush is
 * scheduled.
 */
package com.norvabex.sspsdk.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class CounterFlushTask implements Runnable {
    public final EventCounter owner;

    public CounterFlushTask(final EventCounter eventCounter) {
        owner = eventCounter;
    }

    @Override
    public final void run() {
        // The scheduled flag is reset before any work, so it is already false when the failure
        // path calls scheduleFlush.
        owner.flushScheduled.set(false);
        final EventCounter counter = owner;
        long uptimeMillis;
        int total;
        final HashMap<String, Integer> hashMap;
        synchronized (EventCounter.LOCK) {
            // If nothing changed since the last flush, it returns without reporting.
            if (!counter.dirty.getAndSet(false)) {
                return;
            }
            counter.snapshot();
            uptimeMillis = counter.startTime;
            total = counter.totalCount.get();
            hashMap = new HashMap<String, Integer>(Math.max(16, counter.counters.size()));
            for (final Map.Entry<String, AtomicInteger> entry : counter.counters.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    final int value = entry.getValue().get();
                    // Zero and negative counts are left out, and entries with a null key or value
                    // are skipped.
                    if (value <= 0) {
                        continue;
                    }
                    hashMap.put(entry.getKey(), value);
                }
            }
        }
        try {
            // Runs outside the lock on copied values, so counting does not wait for the report.
            counter.report(uptimeMillis, total, hashMap);
        } catch (Throwable t) {
            // Keep the counters marked as pending and try again later.
            synchronized (EventCounter.LOCK) {
                counter.dirty.set(true);
                counter.scheduleFlush();
            }
        }
    }
}
