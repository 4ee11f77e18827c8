/*
 * Fetches a URL's body into a file and queues work that applies a remote resource to a TextView.
 * updateTextAsync drops a null view or empty URL and otherwise queues a FontLoader for the
 * context, view and URL on TaskExecutors.executor; downloadToFile is the blocking step that
 * streams one URL into a file.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class FontDownloader {
    /**
     * Backed by a ConcurrentHashMap, so several threads can add and remove entries without extra
     * locking.
     */
    public static final Set pendingUrls = Collections.newSetFromMap(new ConcurrentHashMap());

    public static void updateTextAsync(Context context, TextView textView, String str) {
        if (textView == null || TextUtils.isEmpty(str)) {
            return;
        }
        TaskExecutors.executor.execute(new FontLoader(context, textView, str));
    }

    public static void downloadToFile(File file, String str) throws IOException {
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
            // The read timeout applies to each read, not to the whole transfer.
            httpURLConnection.setConnectTimeout(8000);
            httpURLConnection.setReadTimeout(8000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            // Any status other than 200 throws before the file is opened, so a 404 leaves no file
            // and raises IOException("HTTP 404").
            if (httpURLConnection.getResponseCode() != 200) {
                throw new IOException("HTTP " + httpURLConnection.getResponseCode());
            }
            inputStream = httpURLConnection.getInputStream();
            fileOutputStream = new FileOutputStream(file);
            byte[] bArr = new byte[4096];
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(bArr, 0, read);
            }
            fileOutputStream.flush();
        } finally {
            // Each resource is closed separately and close errors are ignored, so a transfer error
            // still reaches the caller; a failure midway leaves the bytes written so far in the
            // file.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException unused) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException unused2) {
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
