package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

/** 下载数据库帮助类(APK 下载记录表管理，版本 1 -> 4)。 */
public final class DownloadDbHelper extends SQLiteOpenHelper {

    /**
     * Schema version 4. Opening with a newer stored version runs onDowngrade, which drops the
     * table. An older stored version runs onUpgrade.
     */
    public DownloadDbHelper(Context context) {
        super(
                context,
                "ssp_sdk_x6t1f.db",
                null,
                4);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Errors, including a full disk, are logged and swallowed, so the database can still open
        // without table A.
        if (sqLiteDatabase.isOpen()) {
            try {
                sqLiteDatabase.execSQL("create table if not exists A( _id integer not null primary key autoincrement,c TEXT,h TEXT,g TEXT,a TEXT,b TEXT,d TEXT,e TEXT,f INTEGER,j INTEGER,c_time INTEGER,k INTEGER,i INTEGER, l TEXT );");
            } catch (SQLiteFullException e) {
                Logger.log("ssp_db", "createDownloadApkFileTable: ", e);
            } catch (Exception e) {
                Logger.log("ssp_db", "createDownloadApkFileTable: ", e);
            }
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        try {
            Logger.log("DBHelper", "onDowngrade: " + oldVersion, null);
            try {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS A");
            } catch (SQLiteFullException e) {
                Logger.log("ssp_db", "dropDownloadApkFileTable: ", e);
            } catch (Exception e) {
                Logger.log("ssp_db", "dropDownloadApkFileTable: ", e);
            }
            try {
                sqLiteDatabase.execSQL("create table if not exists A( _id integer not null primary key autoincrement,c TEXT,h TEXT,g TEXT,a TEXT,b TEXT,d TEXT,e TEXT,f INTEGER,j INTEGER,c_time INTEGER,k INTEGER,i INTEGER, l TEXT );");
            } catch (SQLiteFullException e) {
                Logger.log("ssp_db", "createDownloadApkFileTable: ", e);
            } catch (Exception e) {
                Logger.log("ssp_db", "createDownloadApkFileTable: ", e);
            }
        } catch (Exception e) {
            Logger.log("DBHelper", "onDowngrade: ", e);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion >= newVersion) {
            return;
        }

        // The cases fall through so an older schema gets every later column: version 1 adds k, i
        // and l, and version 3 adds only l. A failed k or i step skips the steps after it.
        switch (oldVersion) {

            case 1:
                try {
                    sqLiteDatabase.execSQL("alter table A add column k integer ");
                } catch (Exception e) {
                    return;
                }
                // fall through
            case 2:
                try {
                    sqLiteDatabase.execSQL("alter table A add column i integer ");
                } catch (Exception e) {
                    return;
                }
                // fall through
            case 3:
                try {
                    // A failure on this last step is ignored.
                    sqLiteDatabase.execSQL("alter table A add column l TEXT ");
                } catch (Exception ignored) {
                }

                break;
            default:
        }
    }
}
