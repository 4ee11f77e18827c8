package com.norvabex.sspsdk.internal;

import android.database.sqlite.SQLiteDatabase;

/**
 * Shared access to the download database (table A of {@link DownloadDbHelper}); each
 * openDatabase is paired with a close, and the last close closes the file.
 */
public final class DownloadDatabase {
    public static volatile DownloadDatabase instance;
    public final DownloadDbHelper helper;
    public int openCount;

    public DownloadDatabase(DownloadDbHelper helper) {
        this.helper = helper;
    }

    /**
     * Null until the SDK has an application context.
     */
    public static DownloadDatabase getInstance() {
        if (instance == null && SdkContext.appContext != null) {
            synchronized (DownloadDatabase.class) {
                if (instance == null) {
                    instance = new DownloadDatabase(new DownloadDbHelper(SdkContext.appContext));
                }
            }
        }
        return instance;
    }

    public final synchronized SQLiteDatabase openDatabase() {
        try {
            SQLiteDatabase database = helper.getWritableDatabase();
            openCount++;
            return database;
        } catch (Exception e) {
            Logger.log("ssp_db", "openDatabase: ", e);
            return null;
        }
    }

    public final synchronized void close() {
        if (openCount > 0 && --openCount == 0) {
            helper.close();
        }
    }
}
