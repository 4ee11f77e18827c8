/*
 * Download handler that starts every request directly through DownloadTaskManager and does no
 * pre-check. The check step returns an empty DownloadInfo, and every download counts as allowed.
 */
package com.norvabex.sspsdk.internal;

public final class DefaultRequestHandler extends AbstractDownloadTask {

    public DefaultRequestHandler(int type) {
        super(type);
    }

    @Override
    public final boolean startDownload(ApkDownloadConfig info) {
        // Stamps this handler's type on the config before the manager toggles the task.
        info.realDt = type;
        DownloadTaskManager.getInstance().toggleTask(info);
        return true;
    }

    @Override
    public final DownloadInfo buildDownloadCheck(ApkDownloadConfig info) {
        return new DownloadInfo();
    }

    @Override
    public final boolean isDownloadable(DownloadInfo info) {
        return true;
    }
}
