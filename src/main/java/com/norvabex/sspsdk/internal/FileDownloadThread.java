/*
 * Downloads a file from a URL into a local file, using an HTTP Range request that starts at
 * currentPos and writing each chunk at that offset. Each chunk's size is reported to the owning
 * ApkDownloader. The completed, interrupted and failed flags record how the run ended, and the two
 * getters read them under the thread's monitor. Both streams are closed in finally on every exit
 * path.
 */
package com.norvabex.sspsdk.internal;

import android.os.SystemClock;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * 广告App文件下载线程
 */
public final class FileDownloadThread extends Thread {
    public final ApkDownloader task;
    public final String url;
    public final File file;
    /**
     * endPos is only logged here; the Range header is open-ended, so reading continues to the end
     * of the stream.
     */
    public final long endPos;
    /**
     * This advances by each chunk written, so after a failure it holds the offset just past the
     * last byte written.
     */
    public long currentPos;

    public boolean completed = false; // 是否下载完成
    public boolean interrupted = false; // 是否被中断
    public boolean failed = false; // 是否失败

    /**
     * 构造函数
     *
     * @param task    下载任务
     * @param url     文件下载地址
     * @param file    本地文件
     * @param endPos  结束位置
     * @param currentPos 当前下载位置
     */
    public FileDownloadThread(ApkDownloader task, String url, File file, long endPos, long currentPos) {
        this.url = url;
        this.file = file;
        this.task = task;
        this.endPos = endPos;
        this.currentPos = currentPos;
    }

    /**
     * 文件下载失败标识
     *
     * @return 是否失败
     */
    public final synchronized boolean isFailed() {
        return failed;
    }

    /**
     * 文件下载中断标识
     *
     * @return 是否中断
     */
    public final synchronized boolean isDownloadInterrupted() {
        return interrupted;
    }

    @Override
    public final void run() {
        InputStream inputStream = null;
        RandomAccessFile localFile = null;
        failed = false;
        try {
            HashMap<String, String> headers = new HashMap<>(1);
            // An open-ended range, such as bytes=4096-, asks the server for everything from the
            // saved offset onward.
            headers.put("Range", "bytes=" + currentPos + "-");
            long startTime = SystemClock.elapsedRealtime();
            HttpURLConnection connection = HttpConnector.openConnection(5000, url, headers);
            // A null connection, or an interrupt before any reading, ends the run as failed
            // without opening the file.
            if (connection == null || interrupted) {
                Logger.log("ssp_downloader", task.taskId, "network fail or isInterrupt.");
                failed = true;
                return;
            }
            inputStream = connection.getInputStream();
            // The buffer is one megabyte, but each read may return fewer bytes, and only readLen
            // bytes are written.
            byte[] buffer = new byte[1024 * 1024];
            int readLen = 0;
            localFile = new RandomAccessFile(file, "");
            Logger.log("ssp_downloader", task.taskId, " cost:", (SystemClock.elapsedRealtime() - startTime), ", responseCode = ",
                connection.getResponseCode(), ", startPos = ", currentPos, ", endPos = ", endPos,
                ", Content-Range = ", connection.getHeaderField("Content-Range"), ", Content-Length = ", connection.getContentLength(),
                ", local file size = ", localFile.length());
            localFile.seek(currentPos);
            while ((readLen = inputStream.read(buffer, 0, buffer.length)) != -1) {
                // Holding this lock makes the interrupt check, the write, the position update and
                // the size report one step with respect to the synchronized getters.
                synchronized (this) {
                    if (interrupted) {
                        failed = true;
                        String taskId = task.taskId;
                        return;
                    }
                    localFile.write(buffer, 0, readLen);
                    currentPos += readLen;
                    task.addDownloadedSize(readLen);
                }
            }
            // This is reached only when the stream reaches end of data without an interrupt or an
            // exception.
            completed = true;
        } catch (Exception e) {
            failed = true;
            Logger.log("ssp_downloader", task.taskId, e);
        } finally {
            if (localFile != null) {
                try {
                    localFile.close();
                } catch (Exception e) {
                    Logger.log("", "ssp_downloader", e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Logger.log("", "ssp_downloader", e);
                }
            }
        }
    }
}
