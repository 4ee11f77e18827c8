package com.norvabex.sspsdk.internal;

import android.util.Log;

/**
 * Formats one error record and hands it to LogWriter.
 */
public final class ErrorLogTask implements Runnable {
    public final String tag;
    public final String message;
    public final Exception exception;

    /** @param tag 日志的tag
     * @param message 错误内容
     * @param exception 异常
     */
    public ErrorLogTask(String tag, String message, Exception exception) {
        this.tag = tag;
        this.message = message;
        this.exception = exception;
    }

    @Override
    public final void run() {
        // Format: "[iad errLog] [time]; tag; message; " plus the exception details, then a
        // newline.
        StringBuilder errorLog = new StringBuilder();
        errorLog.append("[iad errLog] [");

        String currentTime = ViewUtils.getCurrentTime();
        errorLog.append(currentTime);
        errorLog.append("]; ");
        errorLog.append(tag);
        errorLog.append("; ");
        errorLog.append(message);
        errorLog.append("; ");

        final String A_EMPTY_STRING = "";
        // With no exception, the record ends right after the message separator.
        if (exception == null) {
            errorLog.append(A_EMPTY_STRING);
        } else {
            final String NEW_LINE = "\n";
            // The message comes first, then the full stack trace on the following lines.
            String exceptionString = exception.getMessage() + NEW_LINE + Log.getStackTraceString(exception);
            errorLog.append(exceptionString);
        }

        final String LINE_BREAK = "\n";
        errorLog.append(LINE_BREAK);

        String errorLogString = errorLog.toString();
        AdLogFileWriter logWriter = LogWriter.writer;
        logWriter.write(errorLogString);
    }
}
