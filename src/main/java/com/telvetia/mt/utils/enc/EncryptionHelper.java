/*
 * Encrypts and decrypts strings through CryptoHelper with one password string. The password is
 * fetched from CipherKeyManager on first use and then kept in a static field for the life of the
 * process.
 */
package com.telvetia.mt.utils.enc;

import com.telvetia.mt.core.utils.CryptoHelper;
import com.telvetia.mt.utils.sqlcipher.CipherKeyManager;

import javax.crypto.SecretKey;

public class EncryptionHelper {
    private static final String TAG = "e";

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String PROVIDER = "AndroidKeyStore";
    private static final int ITERATIONS = 200;
    private static SecretKey secretKey;

    private static String cachedKey = null;

    public static String encrypt(String plainText) throws Exception {
        initKey();
        return CryptoHelper.encrypt(cachedKey, plainText);
    }

    public static String decrypt(String encryptedText) throws Exception {
        initKey();
        return CryptoHelper.decrypt(cachedKey, encryptedText);
    }

    /**
     * The password is requested once, with TAG as the argument; later calls reuse cachedKey.
     */
    private static void initKey() throws Exception {
        if (cachedKey == null) {
            cachedKey = CipherKeyManager.Companion.getInstance().getOrCreatePassword(TAG);
        }
    }
}
