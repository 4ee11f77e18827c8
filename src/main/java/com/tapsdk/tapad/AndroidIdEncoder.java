package com.tapsdk.tapad;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The "AAD" device id: the Android id, cut to a length, Base64-encoded.
 */
public final class AndroidIdEncoder {
    public static String read(Context context, int maxLength) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            return "";
        }
        return id.length() > maxLength ? id.substring(0, maxLength) : id;
    }

    public static String encode(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
