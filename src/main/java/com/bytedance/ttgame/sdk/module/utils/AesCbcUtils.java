/*
 * Encrypts a string to Base64 of a 16-byte random IV followed by the AES-CBC ciphertext, and
 * decrypts by splitting the two apart again. Because the IV is fresh each time, the same value
 * encrypts to a different string on each call, so stored values cannot be compared as ciphertext.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 for the fields the SDK database keeps encrypted: a random IV ahead of the
 * ciphertext, the two in Base64. A value that does not decrypt is returned as it is.
 */
public class AesCbcUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final SecretKeySpec KEY = key("gsdk_db_field_encryption");

    private static SecretKeySpec key(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            // The key is the first 16 bytes of the SHA-256 of a fixed seed, so AES-128, built once
            // when the class loads.
            return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String plain) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
            // PKCS5 pads up to a multiple of 16, so "hello" (5 bytes) gives 16 bytes of
            // ciphertext, 32 bytes with the IV and 44 Base64 characters. A null plain throws
            // NullPointerException.
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String encrypted) {
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            // Input of 16 bytes or fewer holds no ciphertext beyond an IV, so it is handed back
            // unchanged.
            if (in.length <= 16) {
                return encrypted;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return encrypted;
        }
    }
}
