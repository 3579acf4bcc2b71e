package com.brinonor.lib.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtils {
    private static final Random random = new Random();

    /**
     * Decrypts Base64 text with AES, using the key's bytes as the key.
     */
    public static String decrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The UTF-8 bytes of the key must be 16, 24 or 32 long, or init throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Surrounding whitespace is trimmed before Base64 decoding. A wrong key or bad padding
        // makes doFinal throw.
        byte[] plain = cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }

    /** A random int from 0 to max, both included. */
    public static int randomInt(int max) {
        // max must not be negative, because nextInt needs a positive bound. For example,
        // randomInt(3) returns one of 0, 1, 2 or 3.
        return random.nextInt(max + 1);
    }
}
