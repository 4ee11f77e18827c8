package com.norvabex.sspsdk.internal;

import java.io.Closeable;
import java.io.File;

/**
 * File helpers of the creative caches.
 */
public abstract class FileCleaner {
    /** Deletes a file, or a directory with all it holds. */
    public static void delete(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The page of an extracted html creative: the first .html file in the directory tree, or null. */
    public static File findFile(File directory) {
        File[] children = directory.listFiles();
        if (children == null) {
            return null;
        }
        for (File child : children) {
            File found = child.isDirectory() ? findFile(child) : (child.getName().endsWith(".html") ? child : null);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
