/*
 * Runnable that puts one remote file into a local cache directory. The file name is the MD5 of the
 * URL plus the URL's extension. If the file is already cached, it records the size and hands the
 * file on. Otherwise it tries the download up to request.fileType times, writing a temporary
 * ".cdf" file that is renamed once the server answers 200 or 206. A file whose config value is
 * "html" is passed to a ZipExtractTask on the shared executor; any other file is registered with
 * ImageCacheManager under that value.
 */
package com.norvabex.sspsdk.internal;

import java.io.File;

public final class FileDownloadTask implements Runnable {

    public final FileCacheEntry request;
    public final TextPair config;

    public FileDownloadTask(FileCacheEntry request, TextPair config) {
        this.request = request;
        this.config = config;
    }

    @Override
    public final void run() {
        FileCacheEntry request = this.request;
        TextPair config = this.config;
        String url = request.fileName;
        String md52 = ViewUtils.md5(url);
        int i = 0;
        // The name is worked out only when fileSuffix is still unset, so a name given by the
        // caller is kept.
        if (request.fileSuffix == null) {
            StringBuilder append = new StringBuilder().append(md52);
            String extension;
            if (StringUtils.isEmpty(url)) {
                extension = "";
            } else {
                // strip the query before looking for the extension
                int indexOf = url.indexOf(63);
                String path;
                // indexOf > 0 is required, so a match at position 0 leaves the URL as it is.
                if (indexOf > 0) {
                    path = url.substring(0, indexOf);
                } else {
                    path = url;
                }
                int lastIndexOf = path.lastIndexOf(46);
                // The extension includes its separator character. When lastIndexOf finds nothing,
                // or finds it at index 0, the whole URL is appended instead.
                extension = lastIndexOf > 0 ? path.substring(lastIndexOf) : url;
            }
            request.fileSuffix = append.append(extension).toString();
        }
        File file = new File(request.directory, request.fileSuffix);
        // A cached file is not downloaded again. Its length is stored, and it is handed on only
        // when getPath() is non-null.
        if (file.exists()) {
            request.fileSize = file.length();
            if (request.getPath() != null) {
                if ("html".equals(config.value)) {
                    String path = request.getPath();
                    TaskExecutors.executor.execute(new ZipExtractTask(path));
                    return;
                }
                ImageCacheManager.getInstance().addFile(new File(request.getPath()), config.value);
                return;
            }
        } else {
            // If request.fileType is zero or less, no attempt is made. A status other than 200 or
            // 206, or an exception, moves on to the next attempt.
            for (; i < request.fileType; i++) {
                try {
                    int downloadFile = FileDownloader.downloadFile(request, url, md52);
                    if (downloadFile == 200 || downloadFile == 206) {
                        File file2 = new File(request.directory, md52 + ".cdf");
                        if (file2.exists()) {
                            file2.renameTo(file);
                        }
                        if (request.getPath() == null) {
                            return;
                        }
                        if ("html".equals(config.value)) {
                            String path = request.getPath();
                            TaskExecutors.executor.execute(new ZipExtractTask(path));
                            return;
                        }
                        ImageCacheManager.getInstance().addFile(new File(request.getPath()), config.value);
                        return;
                    }
                } catch (Exception e) {
                    Logger.error("ssp_file_download", "downloadFile: ", e);
                }
            }
        }
    }
}
