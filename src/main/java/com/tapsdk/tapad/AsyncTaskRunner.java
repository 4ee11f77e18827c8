package com.tapsdk.tapad;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs AD_TAP background requests on one worker thread.
 */
public final class AsyncTaskRunner {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static final class AsyncResult<T> {
        public final Future<T> future;

        AsyncResult(Future<T> future) {
            this.future = future;
        }

        public T get() throws Exception {
            return future.get();
        }
    }

    public static <T> AsyncResult<T> submit(Callable<T> task) {
        return new AsyncResult<>(EXECUTOR.submit(task));
    }
}
