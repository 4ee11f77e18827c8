package com.tapsdk.tapad;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class HashUtil {
    /** MD5 of the UTF-8 text, as upper-case hex. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
