package com.telvetia.mt.core.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/GCM with a key derived from a password (PBKDF2, 200 iterations). The text it makes is Base64 of
 * salt, IV and cipher text.
 */
public final class CryptoHelper {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int ITERATIONS = 200;
    private static final int SALT_LENGTH = 16;
    private static final int IV_LENGTH = 12;

    private CryptoHelper() {
    }

    public static String encrypt(String password, String plainText) throws Exception {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[SALT_LENGTH];
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(salt);
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(password, salt), new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(
                ByteBuffer.allocate(salt.length + iv.length + encrypted.length).put(salt).put(iv).put(encrypted).array());
    }

    public static String decrypt(String password, String encryptedText) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(Base64.getDecoder().decode(encryptedText));
        byte[] salt = new byte[SALT_LENGTH];
        byte[] iv = new byte[IV_LENGTH];
        in.get(salt).get(iv);
        byte[] encrypted = new byte[in.remaining()];
        in.get(encrypted);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(password, salt), new GCMParameterSpec(128, iv));
        return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key(String password, byte[] salt) throws Exception {
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256)).getEncoded();
        return new SecretKeySpec(key, "AES");
    }
}
