/*
 * Downloads a URL into the caller-named ".cdf" file in a cache entry's directory, continuing from
 * the file's current length. It returns the HTTP status, or -1 on failure, and stores the final
 * write position in the entry's fileSize.
 */
package com.norvabex.sspsdk.internal;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.HashMap;

public abstract class FileDownloader {

    // Resumes the partial ".cdf" file with a Range request and records the written size.
    public static int downloadFile(FileCacheEntry cacheEntry, String url, String fileName) {
        int result = -1;
        long downloaded = -1L;
        RandomAccessFile randomAccessFile = null;
        InputStream inputStream = null;
        try {
            File file = new File(cacheEntry.directory, fileName.concat(".cdf"));
            long existingLength;
            if (file.exists()) {
                file.toString();
                if (file.length() >= 0L) {
                    existingLength = file.length();
                } else {
                    existingLength = 0L;
                }
            } else {
                existingLength = 0L;
            }
            HashMap hashMap = new HashMap<>(1);
            // Requests everything from the current length on: a 4096-byte partial file sends
            // bytes=4096-, and a missing file sends bytes=0-.
            hashMap.put("Range", "bytes=" + existingLength + "-");
            HttpURLConnection connection = HttpConnector.openConnection(5000, url, hashMap);
            // Without a connection the file is untouched and fileSize keeps the existing length.
            if (connection == null) {
                cacheEntry.fileSize = existingLength;
                return -1;
            }
            int responseCode = connection.getResponseCode();
            if (responseCode == 200 || responseCode == 206) {
                randomAccessFile = new RandomAccessFile(file, "rwd");
                // A 206 means the range was honoured, so writing continues at the old end. A 200
                // carries the whole body, so writing restarts at offset 0.
                if (responseCode == 206) {
                    randomAccessFile.seek(existingLength);
                    downloaded = existingLength;
                } else {
                    randomAccessFile.seek(0L);
                    downloaded = 0L;
                }
                // Reads in 1 MiB chunks, keeping downloaded equal to the absolute file position
                // after each write.
                byte[] buffer = new byte[1048576];
                inputStream = connection.getInputStream();
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, read);
                    downloaded += (long) read;
                }
            }
            // Any other status is returned without writing anything, which leaves fileSize at -1.
            result = responseCode;
        } catch (Exception e) {
            Logger.error("ssp_sdk", "ssp_file_download", e);
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception e) {
                    Logger.error("ssp_sdk", "ssp_file_download", e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Logger.error("ssp_sdk", "ssp_file_download", e);
                }
            }
        }
        // After an exception the result stays -1, and fileSize holds the position reached before
        // the failure, or -1 if writing never began.
        cacheEntry.fileSize = downloaded;
        return result;
    }
}
