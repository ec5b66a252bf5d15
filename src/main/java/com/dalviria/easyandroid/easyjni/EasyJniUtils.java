package com.dalviria.easyandroid.easyjni;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request signature of the social login: AES/ECB/PKCS5Padding under the key shared with the
 * server, as Base64.
 */
public class EasyJniUtils {
    private static final byte[] KEY = "easyandroid-key1".getBytes(StandardCharsets.UTF_8);

    public static String aesEncrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.encodeToString(cipher.doFinal(String.valueOf(text).getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
