package com.dalviria.easyandroid.util.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * encode: a fixed-length digest of a text (MD5, lower-case hex) for keys and file names.
 * encrypt: the text as URL-safe Base64, the form the servers read time tokens in.
 */
public class Encryptor {

    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String text) {
        return Base64.encodeToString(String.valueOf(text).getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
