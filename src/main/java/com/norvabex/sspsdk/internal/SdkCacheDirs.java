/*
 * Builds File paths for the font and image caches under the external cache directory and an APK
 * folder under the external files directory. It creates no directory, and only getApkDir handles a
 * null context, by returning null.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;

import java.io.File;

public abstract class SdkCacheDirs {

    public static File getFontCacheDir(Context context) {
        return new File(context.getExternalCacheDir(), ".issp_font");
    }

    public static File getImageCacheDir(Context context) {
        return new File(context.getExternalCacheDir(), ".issp_image");
    }

    public static File getApkDir(Context context) {
        if (context == null) {
            return null;
        }
        return new File(context.getExternalFilesDir(null), ".issp_apk");
    }
}
