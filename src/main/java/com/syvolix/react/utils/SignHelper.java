/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding under a fixed key and IV, and
 * Base64-encodes the ciphertext as a single line. NIMUtil uses decryptString to read stored login
 * values.
 */
package com.syvolix.react.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC 加解密，密文为 Base64 文本
 */
public class SignHelper {

    private static final byte[] KEY = "s7V0l1xUs3rK3y16".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "1nItV3ct0rSyv0lx".getBytes(StandardCharsets.UTF_8);

    /**
     * A new Cipher each call keeps calls independent, as a Cipher keeps state between init and
     * doFinal.
     */
    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    public static String encryptString(String value) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the text on one line; decryptString decodes with the same flag.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decryptString(String value) {
        // An empty value returns "" without decrypting; a null value throws NullPointerException
        // here.
        if (value.isEmpty()) {
            return "";
        }
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(value, Base64.NO_WRAP));
            return new String(data, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            // A wrong key or corrupted text fails padding with a GeneralSecurityException, which
            // is rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
    }
}
