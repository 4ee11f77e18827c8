/*
 * Appends SDK log text to one of two files in a cache subdirectory, rotating between them to bound
 * disk use. The constructor makes the smaller file active; write() keeps a running size and, once
 * it passes the limit, flips to the other file and overwrites it.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

/**
 * 日志文件操作类
 */
public final  class AdLogFileWriter {

    public File primaryLog; // 主日志文件
    public File secondaryLog; // 备用日志文件
    public long currentSize = 0; // 当前日志文件大小
    public int activeIndex = 0; // 活跃的日志文件下标

    public AdLogFileWriter() {
        File dir = null;
        Context context = SdkContext.appContext;
        if (context != null) {
            dir = new File(context.getCacheDir(), ".issp_log");
        }
        if (dir != null && (dir.exists() || dir.mkdirs())) {
            primaryLog = new File(dir, "cupid_ssp_ad_1.log");
            secondaryLog = new File(dir, "cupid_ssp_ad_2.log");
            currentSize = primaryLog.length();
            long secondaryLength = secondaryLog.length();
            // Example: primary 1,500 KB and secondary 300 KB gives activeIndex 1 and currentSize
            // 300 KB; absent files both report 0, which keeps the primary.
            if (secondaryLength < currentSize) { // 如果次级文件比主文件小，则作为写入文件
                currentSize = secondaryLength;
                activeIndex = 1;
            }
        }
    }

    public final void write(String content) {
        boolean append;
        // The 2,048,000 limit is checked before this write is counted, so a file may overshoot by
        // one message, measured in characters.
        if (currentSize > 2000 * 1024) { // 如果文件大小超过2000KB，切换写入文件。
            activeIndex = activeIndex ^ 1;
            currentSize = content.length();
            append = false; // 写入另一个文件，需要覆写
        } else {
            currentSize += content.length();
            append = true;
        }
        File writeFile;
        if (activeIndex == 1) {
            writeFile = secondaryLog;
        } else {
            writeFile = primaryLog;
        }
        if (writeFile == null || TextUtils.isEmpty(content)) {
            return;
        }
        // 写入文件
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(writeFile, append))) {
            bw.write(content);
            bw.flush();
        } catch (Exception e) {
            Logger.log("ssp_sdk", "ssp_log_file", e);
        }
    }
}
