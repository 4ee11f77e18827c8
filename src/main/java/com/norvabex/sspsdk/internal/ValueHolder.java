/*
 * Immutable wrapper holding one DownloadTaskManager reference set at construction.
 */
package com.norvabex.sspsdk.internal;

public final class ValueHolder {

    public final DownloadTaskManager wrapped;

    public ValueHolder(final DownloadTaskManager result) {
        wrapped = result;
    }

}
