/*
 * Encrypts a string to Base64 text and decrypts it back. A new random IV is drawn on each encrypt
 * and stored in front of the cipher text, where decrypt reads it back. Both directions derive the
 * same key from a fixed seed.
 */
package com.huawei.cocomobile.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (CBC, PKCS5 padding) for the saved account passwords. The text is a Base64 of a random
 * 16-byte IV followed by the cipher text.
 */
public class AES256Crypto {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final String KEY_SEED = "cocomobile.meeting.accounts";

    private AES256Crypto() {
    }

    public static String encrypt(String plain) throws Exception {
        byte[] iv = new byte[16];
        // A new random IV on each call makes the same password encrypt to a different text every
        // time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        // For example, a 5-byte password pads to one 16-byte block. With the IV that makes 32
        // bytes, which encode to 44 Base64 characters.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encrypted) throws Exception {
        byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Input that decodes to fewer than 16 bytes cannot yield an IV and throws. A wrong key or
        // damaged data makes doFinal throw on the padding.
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
    }

    private static SecretKeySpec key() throws Exception {
        // SHA-256 gives 32 bytes, which selects AES-256.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes("UTF-8"));
        return new SecretKeySpec(key, "AES");
    }
}
