/*
 * Encrypts and decrypts text with AES-CBC, where encrypt and decrypt both get their key from
 * keyOf, so the same passphrase always yields the same 32-byte key. encrypt puts a fresh random IV
 * in front of the padded cipher text and Base64-encodes the result. decrypt splits that input at
 * byte 16 to recover the IV before decrypting the rest.
 */
package app.telemetry;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC string cipher. The key is the SHA-256 of the key text; the result is Base64 of a random
 * 16-byte IV followed by the cipher text.
 */
public class StringCipher {

    private static SecretKeySpec keyOf(String passphrase) throws Exception {
        // SHA-256 always gives 32 bytes, so a passphrase of any length becomes an AES-256 key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(passphrase.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }

    public static String encrypt(String text, String passphrase) throws Exception {
        byte[] iv = new byte[16];
        // A new IV on every call makes two encryptions of the same text differ.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(passphrase), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // copyOf widens the IV array to the full output and keeps the IV in bytes 0–15; the next
        // line fills the rest. Example: a 5-byte text pads to 16 body bytes, which gives 32 bytes
        // and 44 Base64 characters.
        byte[] out = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text, String passphrase) throws Exception {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Input that decodes to fewer than 16 bytes makes IvParameterSpec throw
        // IllegalArgumentException.
        cipher.init(Cipher.DECRYPT_MODE, keyOf(passphrase), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }
}
