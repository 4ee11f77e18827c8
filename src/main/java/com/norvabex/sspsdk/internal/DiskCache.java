package com.norvabex.sspsdk.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A bounded cache of files, one value per key, least recently used first out. A journal in the
 * directory records each entry as it is edited (DIRTY), written (CLEAN) or removed (REMOVE), so a
 * new instance finds the entries again; an edit that never finished is dropped on open.
 */
public final class DiskCache {
    public static final Charset US_ASCII = Charset.forName("US-ASCII");
    public static final OutputStream NULL_OUTPUT_STREAM = new OutputStream() {
        @Override
        public void write(int b) {
        }
    };
    static final String JOURNAL = "journal";

    public final File directory;
    public final int valueCount = 1;
    public final long maxSize;
    public long size;
    public final LinkedHashMap<String, DiskCacheEntry> entries = new LinkedHashMap<>(0, 0.75f, true);
    public Writer journal;
    public Writer journalWriter;
    public int operationCount;
    final ThreadPoolExecutor cleanup = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    DiskCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /** Opens the cache in the directory (50 MiB at most), reading what its journal recorded. */
    public static DiskCache open(File directory) throws IOException {
        directory.mkdirs();
        DiskCache cache = new DiskCache(directory, 50L * 1024 * 1024);
        File journalFile = new File(directory, JOURNAL);
        if (journalFile.exists()) {
            cache.readJournal(journalFile);
        }
        cache.rebuild();
        return cache;
    }

    private void readJournal(File journalFile) throws IOException {
        LineReader reader = new LineReader(new FileInputStream(journalFile), US_ASCII);
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(" ");
                if (parts.length < 2) {
                    continue;
                }
                if ("REMOVE".equals(parts[0])) {
                    entries.remove(parts[1]);
                    continue;
                }
                DiskCacheEntry entry = entries.get(parts[1]);
                if (entry == null) {
                    entry = new DiskCacheEntry(this, parts[1]);
                    entries.put(parts[1], entry);
                }
                if ("CLEAN".equals(parts[0]) && parts.length == 3) {
                    entry.readable = true;
                    entry.currentEditor = null;
                    entry.lengths[0] = Long.parseLong(parts[2]);
                } else if ("DIRTY".equals(parts[0])) {
                    entry.currentEditor = new DiskCacheEditor(this, entry);
                }
            }
        } finally {
            reader.close();
        }
        for (Iterator<DiskCacheEntry> it = entries.values().iterator(); it.hasNext(); ) {
            DiskCacheEntry entry = it.next();
            if (entry.currentEditor == null && entry.readable && entry.getCleanFile(0).exists()) {
                size += entry.lengths[0];
            } else {
                entry.getCleanFile(0).delete();
                entry.getDirtyFile(0).delete();
                it.remove();
            }
        }
    }

    /** Writes a new journal of the current entries. */
    public synchronized void rebuild() throws IOException {
        if (journalWriter != null) {
            journalWriter.close();
        }
        File tmp = new File(directory, JOURNAL + ".tmp");
        Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), US_ASCII);
        for (DiskCacheEntry entry : entries.values()) {
            writer.write(entry.currentEditor != null ? "DIRTY " + entry.key + "\n"
                    : "CLEAN " + entry.key + " " + entry.lengths[0] + "\n");
        }
        writer.close();
        File journalFile = new File(directory, JOURNAL);
        journalFile.delete();
        tmp.renameTo(journalFile);
        journalWriter = new OutputStreamWriter(new FileOutputStream(journalFile, true), US_ASCII);
        journal = journalWriter;
    }

    /** The entry's value to read, or null when there is no readable entry. */
    public synchronized StreamCloser get(String key) throws IOException {
        ensureOpen();
        DiskCacheEntry entry = entries.get(key);
        if (entry == null || !entry.readable) {
            return null;
        }
        InputStream in;
        try {
            in = new FileInputStream(entry.getCleanFile(0));
        } catch (IOException e) {
            return null;
        }
        operationCount++;
        journalWriter.append("READ ").append(key).append('\n');
        checkSize();
        return new StreamCloser(new InputStream[]{in});
    }

    /** An editor of the entry, or null while another edit of it is open. */
    public synchronized DiskCacheEditor edit(String key) throws IOException {
        ensureOpen();
        DiskCacheEntry entry = entries.get(key);
        if (entry == null) {
            entry = new DiskCacheEntry(this, key);
            entries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        DiskCacheEditor editor = new DiskCacheEditor(this, entry);
        entry.currentEditor = editor;
        journalWriter.write("DIRTY " + key + "\n");
        journalWriter.flush();
        return editor;
    }

    /** Ends an edit: on success its file becomes the entry's value, else the edit is dropped. */
    public static void completeEdit(DiskCache cache, DiskCacheEditor editor, boolean success) throws IOException {
        synchronized (cache) {
            DiskCacheEntry entry = editor.entry;
            if (entry.currentEditor != editor) {
                throw new IllegalStateException();
            }
            File dirty = entry.getDirtyFile(0);
            if (success && dirty.exists()) {
                File clean = entry.getCleanFile(0);
                clean.delete();
                dirty.renameTo(clean);
                cache.size = cache.size - entry.lengths[0] + clean.length();
                entry.lengths[0] = clean.length();
            } else {
                dirty.delete();
                success = false;
            }
            cache.operationCount++;
            entry.currentEditor = null;
            if (success || entry.readable) {
                entry.readable = true;
                cache.journalWriter.write("CLEAN " + entry.key + " " + entry.lengths[0] + "\n");
            } else {
                cache.entries.remove(entry.key);
                cache.journalWriter.write("REMOVE " + entry.key + "\n");
            }
            cache.journalWriter.flush();
            cache.checkSize();
        }
    }

    public synchronized boolean remove(String key) throws IOException {
        ensureOpen();
        DiskCacheEntry entry = entries.get(key);
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        entry.getCleanFile(0).delete();
        size -= entry.lengths[0];
        entries.remove(key);
        operationCount++;
        journalWriter.append("REMOVE ").append(key).append('\n');
        checkSize();
        return true;
    }

    /** Drops least recently used entries until the cache fits its size. */
    public synchronized void trim() throws IOException {
        ArrayList<String> keys = new ArrayList<>();
        long over = size - maxSize;
        for (Map.Entry<String, DiskCacheEntry> e : entries.entrySet()) {
            if (over <= 0) {
                break;
            }
            if (e.getValue().currentEditor == null) {
                keys.add(e.getKey());
                over -= e.getValue().lengths[0];
            }
        }
        for (String key : keys) {
            remove(key);
        }
    }

    /** Schedules a trim (and a new journal after 1000 operations) when one is due. */
    public synchronized void checkSize() {
        if (size > maxSize || operationCount >= 1000) {
            cleanup.submit(new CacheCleanCallable(this));
        }
    }

    public void ensureOpen() {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }
}
