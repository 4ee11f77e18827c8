/*
 * A Runnable that, when run, passes its stored RequestExecutor and HttpRequest to
 * RequestExecutor.executeRequest, letting the request be posted to any executor.
 */
package com.norvabex.sspsdk.internal;

public final class CallbackTask implements Runnable {
    public final RequestExecutor owner;
    public final HttpRequest task;

    public CallbackTask(RequestExecutor owner, HttpRequest task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        RequestExecutor.executeRequest(owner, task);
    }
}
