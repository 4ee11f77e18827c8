/*
 * Writes the body parts of a multipart/form-data request to a buffered stream, using the boundary
 * bytes the caller passes in. Each part is written as "--", the boundary, CRLF, headers, a blank
 * line, the content and a trailing CRLF. Neither method writes the closing boundary.
 */
package com.norvabex.sspsdk.internal;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class MultipartWriter {
    public static final byte[] SEMICOLON_SPACE = {';', ' '};
    public static final byte[] CRLF = {'\r', '\n'};
    public static final byte[] DASHES = {'-', '-'};
    public static final byte[] QUOTE = {'"'};
    public static final byte[] CONTENT_DISPOSITION_PREFIX = "Content-Disposition: form-data; name=\"".getBytes();
    public static final byte[] CONTENT_TYPE_OCTET_STREAM = "Content-Type: application/octet-stream".getBytes();
    public static final byte[] FILENAME_PREFIX = "filename=".getBytes();
    /**
     * Starts at -1.
     */
    public int index = -1;

    /**
     * Writes one part per map entry, in HashMap iteration order rather than insertion order. A
     * null or empty map writes nothing. For boundary XyZ, key a and value 1, the output is --XyZ
     * CRLF Content-Disposition: form-data; name="a" CRLF CRLF 1 CRLF.
     */
    public static void writeFormFields( BufferedOutputStream outputStream, byte[] bytes,  HashMap<String, String> map) throws IOException {
        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                String value  = map.get(key);
                // Entries whose value is null or empty are skipped completely, so no empty part is
                // sent.
                if (value != null && value.length() != 0) {
                    outputStream.write(DASHES);
                    outputStream.write(bytes);
                    outputStream.write(CRLF);
                    outputStream.write(CONTENT_DISPOSITION_PREFIX);
                    // Keys and values are encoded with the platform default charset from
                    // String.getBytes().
                    outputStream.write(key.getBytes());
                    outputStream.write(QUOTE);
                    outputStream.write(CRLF);
                    outputStream.write(CRLF);
                    outputStream.write(value.getBytes());
                    outputStream.write(CRLF);
                    // Flushing after each part pushes it out of the buffer before the next part
                    // starts.
                    outputStream.flush();
                }
            }
        }
    }

    /**
     * Writes one part per FileEntry under the form field "files", using the entry's key as the
     * filename and application/octet-stream as the content type.
     */
    public static void writeFiles( BufferedOutputStream outputStream, byte[] bytes,  ArrayList<FileEntry> list) throws IOException {
        if (list != null && list.size() > 0) {
            for (FileEntry next : list) {
                File file = next.file;
                // Files that are missing or zero-length are skipped, so they produce no part at
                // all.
                if (file.exists() && file.length() > 0) {
                    outputStream.write(DASHES);
                    outputStream.write(bytes);
                    outputStream.write(CRLF);
                    outputStream.write(CONTENT_DISPOSITION_PREFIX);
                    outputStream.write("files".getBytes());
                    outputStream.write(QUOTE);
                    outputStream.write(SEMICOLON_SPACE);
                    outputStream.write(FILENAME_PREFIX);
                    outputStream.write(QUOTE);
                    outputStream.write(next.key.getBytes());
                    outputStream.write(QUOTE);
                    outputStream.write(CRLF);
                    outputStream.write(CONTENT_TYPE_OCTET_STREAM);
                    outputStream.write(CRLF);
                    outputStream.write(CRLF);
                    // The file is copied in 4096-byte chunks, and try-with-resources closes the
                    // input stream.
                    try (FileInputStream inputStream = new FileInputStream(file)) {
                        byte[] buffer = new byte[4096];
                        int read;

                        while ((read = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, read);
                        }
                    } catch (Exception ex) {
                        // A read error is only logged. The part is still closed with CRLF below,
                        // so the body keeps its structure, but the file content may be truncated.
                        Logger.e("", "ssp_multi_post", ex);
                    }
                    outputStream.write(CRLF);
                    outputStream.flush();
                }
            }
        }
    }
}
