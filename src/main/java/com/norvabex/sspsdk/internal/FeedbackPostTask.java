/*
 * Posts feedback as a multipart/form-data request and reports the outcome to a listener. run()
 * opens a connection to the static feedbackUrl, writes the file parts from request.list and then
 * the form fields from request.params under a random boundary, and reads the whole body when the
 * status is 200. The status is kept in a MultipartWriter's index field and picks which handle
 * overload the callback gets: the body plus a Span on 200, or only a Span otherwise. Exceptions
 * thrown by the callback are logged, not rethrown.
 */
package com.norvabex.sspsdk.internal;

import android.os.SystemClock;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public final class FeedbackPostTask implements Runnable {
    /**
     * Where feedback is posted; a setting, so that the host app can point it elsewhere.
     */
    public static String feedbackUrl = "https://api-feedback.example/feedbacks";
    public final ParamBuilder request;
    public final FeedbackResponseListener callback;

    public FeedbackPostTask(ParamBuilder request, FeedbackResponseListener callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        // elapsedRealtime is monotonic, so changes to the wall clock cannot skew the elapsed time
        // reported on success.
        final long postStartTime = SystemClock.elapsedRealtime();

        MultipartWriter writer = new MultipartWriter();
        ParamBuilder cfg = this.request;
        // Stays empty unless a 200 response is read to the end.
        String body = "";
        // A random UUID makes it unlikely that the boundary text also occurs inside file or field
        // data.
        final String boundary = UUID.randomUUID().toString();
        InputStream is = null;

        HttpURLConnection c = null;
        BufferedOutputStream sink = null;
        OutputStream os = null;

        try {
            final byte[] dash = boundary.getBytes();

            URL u = new URL(feedbackUrl);
            c = (HttpURLConnection) u.openConnection();
            c.setUseCaches(false);
            c.setDoOutput(true);
            c.setDoInput(true);
            c.setConnectTimeout(10000);
            c.setRequestProperty("Host", u.getHost());
            c.setRequestProperty("User-Agent", DeviceInfo.instance.getUserAgent());
            c.setRequestProperty("connection", "Keep-Alive");
            c.setRequestProperty(
                    "Content-Type",
                    "multipart/form-data; boundary=".concat(boundary));

            os = c.getOutputStream();
            sink = new BufferedOutputStream(os);

            // Files are written before fields, and both use the same boundary bytes that the
            // Content-Type header announces.
            MultipartWriter.writeFiles(sink, dash, cfg.list);
            MultipartWriter.writeFormFields(sink, dash, cfg.params);

            // The closing delimiter is the boundary with DASHES on both sides, then CRLF, which
            // ends the multipart body.
            sink.write(MultipartWriter.DASHES);
            sink.write(dash);
            sink.write(MultipartWriter.DASHES);
            sink.write(MultipartWriter.CRLF);
            sink.flush();

            int status = c.getResponseCode();
            // writer only carries the status out of the try block; the branch after the finally
            // block reads it back.
            writer.index = status;
            if (status == 200) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                byte[] tmp = new byte[1024];
                int bytesRead;

                is = c.getInputStream();
                while ((bytesRead = is.read(tmp)) != -1) {
                    bos.write(tmp, 0, bytesRead);
                }

                body = bos.toString();
                c.disconnect();
            }
        } catch (Exception e) {
            // -7 is not an HTTP status, so any exception, even one while reading a 200 body, takes
            // the non-200 branch.
            writer.index = -7;
            Logger.error("ssp_sdk", "ssp_multi_post", e);
        } finally {
            // The buffered wrapper is closed before the raw stream, and each close has its own
            // guard so that one failure does not skip the others.
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                    Logger.error("ssp_sdk", "ssp_multi_post", e);
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger.error("ssp_sdk", "ssp_multi_post", e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.error("ssp_sdk", "ssp_multi_post", e);
                }
            }
        }

        int code = writer.index;
        if (code == 200) {
            long elapsedTime = SystemClock.elapsedRealtime() - postStartTime;
            // Elapsed milliseconds are narrowed to int; for example, a post taking 850 ms gives
            // Span(200, 850, 1).
            Span span = new Span(code, (int) elapsedTime, 1);
            try {
                this.callback.handle(body, span);
            } catch (Throwable e) {
                Logger.error("ssp_req", "callback: ", e);
            }
        } else {
            SystemClock.elapsedRealtime();
            try {
                // The failure path passes zero as the elapsed time, for example Span(-7, 0, 1)
                // after an exception or Span(404, 0, 1) for a 404 reply.
                this.callback.handle(new Span(code, 0, 1));
            } catch (Throwable e) {
                Logger.error("ssp_req", "callback: ", e);
            }
        }
    }
}
