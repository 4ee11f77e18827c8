/*
 * Runnable that hands a stored HttpRequest to RequestExecutor.executeRequest on whatever thread
 * runs it.
 */
package com.norvabex.sspsdk.internal;

public final class ResultDispatchTask implements Runnable {
    public final RequestExecutor owner;
    public final HttpRequest result;

    public ResultDispatchTask(RequestExecutor owner, HttpRequest result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        RequestExecutor.executeRequest(this.owner, this.result);
    }
}
