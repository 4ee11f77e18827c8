package com.norvabex.sspsdk.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The APK download records: one row of table A per download key, with an in-memory copy of each
 * record that was read or written.
 */
public final class CacheStore {
    public static volatile CacheStore instance;
    public final ConcurrentHashMap<String, ApkDownloadConfig> records = new ConcurrentHashMap<>();

    public static CacheStore getInstance() {
        if (instance == null) {
            synchronized (CacheStore.class) {
                if (instance == null) {
                    instance = new CacheStore();
                }
            }
        }
        return instance;
    }

    public static ApkDownloadConfig getTask(String key) {
        return getInstance().find("c", key);
    }

    public static ApkDownloadConfig getInfo(String key) {
        return getTask(key);
    }

    public static void saveInfo(ApkDownloadConfig config) {
        getInstance().save(config);
    }

    public static void remove(String key) {
        getInstance().delete(key);
    }

    public final void insert(ApkDownloadConfig config) {
        records.put(config.getDownloadKey(), config);
        write(config, true);
    }

    public final void update(ApkDownloadConfig config) {
        records.put(config.getDownloadKey(), config);
        write(config, false);
    }

    /**
     * Updates the stored row, or inserts it when there is none yet.
     */
    public final void save(ApkDownloadConfig config) {
        records.put(config.getDownloadKey(), config);
        write(config, false);
    }

    public final void delete(String key) {
        if (key == null) {
            return;
        }
        records.remove(key);
        DownloadDatabase database = DownloadDatabase.getInstance();
        SQLiteDatabase db = database != null ? database.openDatabase() : null;
        if (db == null) {
            return;
        }
        try {
            db.delete("A", "c = ?", new String[]{key});
        } catch (Exception e) {
            Logger.log("ssp_db", "delete: ", e);
        } finally {
            database.close();
        }
    }

    public final ApkDownloadConfig findByApkName(String apkName) {
        if (apkName == null) {
            return null;
        }
        for (ApkDownloadConfig config : records.values()) {
            if (apkName.equals(config.apkName)) {
                return config;
            }
        }
        return find("h", apkName);
    }

    /**
     * A record already in memory wins; otherwise the first row whose column equals value.
     */
    public final ApkDownloadConfig find(String column, String value) {
        if (value == null) {
            return null;
        }
        if ("c".equals(column) && records.containsKey(value)) {
            return records.get(value);
        }
        DownloadDatabase database = DownloadDatabase.getInstance();
        SQLiteDatabase db = database != null ? database.openDatabase() : null;
        if (db == null) {
            return null;
        }
        try (Cursor cursor = db.query("A", null, column + " = ?", new String[]{value}, null, null, null, "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DownloadParams params = new DownloadParams();
            params.downloadKey = cursor.getString(cursor.getColumnIndex("c"));
            params.appName = cursor.getString(cursor.getColumnIndex("b"));
            params.appIcon = cursor.getString(cursor.getColumnIndex("d"));
            params.downloadUrl = cursor.getString(cursor.getColumnIndex("a"));
            params.fileName = cursor.getString(cursor.getColumnIndex("g"));
            params.progress = cursor.getInt(cursor.getColumnIndex("f"));
            params.extraInfo = cursor.getString(cursor.getColumnIndex("e"));
            params.realDt = cursor.getInt(cursor.getColumnIndex("j"));
            params.apkName = cursor.getString(cursor.getColumnIndex("h"));
            params.fileSize = cursor.getLong(cursor.getColumnIndex("k"));
            params.eventType = cursor.getInt(cursor.getColumnIndex("i"));
            params.deepLink = cursor.getString(cursor.getColumnIndex("l"));
            ApkDownloadConfig config = new ApkDownloadConfig(params);
            records.put(config.getDownloadKey(), config);
            return config;
        } catch (Exception e) {
            Logger.log("ssp_db", "query: ", e);
            return null;
        } finally {
            database.close();
        }
    }

    private void write(ApkDownloadConfig config, boolean insert) {
        DownloadDatabase database = DownloadDatabase.getInstance();
        SQLiteDatabase db = database != null ? database.openDatabase() : null;
        if (db == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("c", config.getDownloadKey());
            values.put("h", config.apkName);
            values.put("g", config.getFileName());
            values.put("a", config.downloadUrl);
            values.put("b", config.appName);
            values.put("d", config.appIcon);
            values.put("e", config.extraInfo);
            values.put("f", config.progress);
            values.put("j", config.realDt);
            values.put("k", config.fileSize);
            values.put("i", config.eventType);
            values.put("l", config.packageName);
            int updated = insert ? 0 : db.update("A", values, "c = ?", new String[]{config.getDownloadKey()});
            if (updated == 0) {
                values.put("c_time", System.currentTimeMillis());
                db.insert("A", null, values);
            }
        } catch (Exception e) {
            Logger.log("ssp_db", "write: ", e);
        } finally {
            database.close();
        }
    }
}
