package com.tapsdk.tapad;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) with one 32-character half of the media key; the IV is the MD5 of the
 * media id.
 */
public final class MediaCryptor {
    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public MediaCryptor(long mediaId, String key32) {
        this.key = new SecretKeySpec(key32.getBytes(StandardCharsets.UTF_8), "AES");
        try {
            this.iv = new IvParameterSpec(MessageDigest.getInstance("MD5").digest(String.valueOf(mediaId).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] encrypt(byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return cipher.doFinal(plain);
    }

    public byte[] decrypt(byte[] encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return cipher.doFinal(encrypted);
    }
}
