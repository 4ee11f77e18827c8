package com.norvabex.sspsdk.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipExtractTask implements Runnable {
    public final String zipPath;

    public ZipExtractTask(String str) {
        this.zipPath = str;
    }

    /**
     * Extracts "x.zip" into the sibling directory "x", then deletes the archive.
     */
    @Override
    public final void run() {
        File directory;
        ZipInputStream zipInputStream;
        String outputPath;
        FileOutputStream fileOutputStream;
        int dotIndex = this.zipPath.lastIndexOf(".zip");

        if (dotIndex < 0) return;

        outputPath = this.zipPath.substring(0, dotIndex);
        directory = new File(outputPath);
        // An existing directory that FileCleaner.findFile accepts is treated as already extracted,
        // so only the archive is removed.
        if (directory.exists()) {
            if (FileCleaner.findFile(directory) != null) {
                FileCleaner.delete(new File(this.zipPath));
                return;
            }
            // Any other existing directory is cleared and dropped from the html cache before
            // extraction starts again.
            FileCleaner.delete(directory);
            ImageCacheManager.getInstance().removeFile(directory, "html");
        }

        directory.mkdirs();

        zipInputStream = null;
        fileOutputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(this.zipPath));
            // The trailing separator stops a sibling such as "x2" from passing the prefix test for
            // "x".
            String canonicalDir = directory.getCanonicalPath() + File.separator;
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                String entryName = nextEntry.getName();
                // skip entries that would be written outside the target directory
                if (!new File(outputPath + File.separator + entryName).getCanonicalPath().startsWith(canonicalDir)) {
                    continue;
                }
                if (nextEntry.isDirectory()) {
                    // Directory entry names end with '/', which is stripped before the directories
                    // are created.
                    String dirPath = entryName.substring(0, entryName.length() - 1);
                    new File(outputPath + File.separator + dirPath).mkdirs();
                } else {
                    int pos = entryName.lastIndexOf('/');
                    // Creates parent directories for nested entries; top-level files need none.
                    if (pos > 0) {
                        String unzipFilePath = entryName.substring(0, pos);
                        File unzipFileDir = new File(outputPath + File.separator + unzipFilePath);
                        unzipFileDir.mkdirs();
                    }
                    File unzipFile = new File(outputPath + File.separator + entryName);
                    unzipFile.createNewFile();
                    fileOutputStream = new FileOutputStream(unzipFile);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int reader = zipInputStream.read(buffer);
                        if (reader != -1) {
                            fileOutputStream.write(buffer, 0, reader);
                            fileOutputStream.flush();
                        } else {
                            // Each entry's stream is closed when that entry ends, and the finally
                            // block closes the last one again.
                            FileCleaner.closeQuietly(fileOutputStream);
                            break;
                        }
                    }
                }
            }
            // Only a complete extraction deletes the archive and registers the directory in the
            // html cache.
            FileCleaner.delete(new File(this.zipPath));
            ImageCacheManager.getInstance().addFile(directory, "html");
        } catch (Exception e) {
            // On failure the partial directory is removed and the archive is kept.
            FileCleaner.delete(directory);
            Logger.error("ssp_splash_m", "unzip file failed: ", e);
        } finally {
            FileCleaner.closeQuietly(fileOutputStream);
            FileCleaner.closeQuietly(zipInputStream);
        }
    }
}
