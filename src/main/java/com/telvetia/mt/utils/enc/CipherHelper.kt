/*
 * Encrypts and decrypts strings with AES/CBC, using a data key derived from a password rather than
 * the Keystore key directly. At setup, a Keystore AES key wraps a password obtained from
 * CipherKeyManager, and the wrapped bytes plus their IV are persisted in SharedPreferences. Each
 * operation unwraps that password, hashes it with SHA-256 into the data key and runs a fresh CBC
 * pass. Ciphertext and IV travel together as one Base64 string. init must supply a Context before
 * getInstance, and without a keystore key the helper falls back to Masking.
 */
package com.telvetia.mt.utils.enc

import android.annotation.SuppressLint
import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.utils.sqlcipher.CipherKeyManager
import java.security.Key
import java.security.KeyStore
import java.security.KeyStore.Entry
import java.security.KeyStore.SecretKeyEntry
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES helper backed by a key in the Android Keystore.
 * The keystore key wraps a password whose SHA-256 digest is the actual data key.
 */
class CipherHelper(name: String, private val alias: String = "${name}_AES") {

    private lateinit var keyEntry: Entry
    private lateinit var context: Context

    private var enabled = true
    /**
     * After setUpCipher, both branches leave this holding a DECRYPT_MODE cipher over the Keystore
     * key and the stored IV; deriveKey uses it to unwrap encryptedKey.
     */
    private var encryptCipher: Cipher? = null

    /**
     * The password encrypted by the Keystore key, without the trailing IV.
     */
    private var encryptedKey: ByteArray? = null

    /**
     * Re-initialized on every encrypt or decrypt call with the derived key.
     */
    private var cipher: Cipher? = null

    /**
     * Randomized encryption is required, so the Keystore picks the IV on each ENCRYPT_MODE init,
     * and callers must read it back from the cipher.
     */
    private fun generateAesKey(): Key = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE).apply {
        KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT).apply {
            setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            setRandomizedEncryptionRequired(true)
        }.build().let { init(it) }
    }.generateKey()

    /**
     * On the first run the password is wrapped and stored; later runs split the stored blob back
     * into wrapped key and IV.
     */
    private fun setUpCipher(context: Context) {
        this.context = context
        // Without a keystore or a key in it the helper masks instead (enabled = false).
        keyEntry = runCatching { KeyStore.getInstance(ANDROID_KEY_STORE) }.getOrNull()?.apply {
            load(null)
        }?.run {
            if (containsAlias(alias)) {
                AppLogger.error(TAG, "init, Already alias!")
                getEntry(alias, null)
            } else {
                if (!tryGenerateKey()) {
                    enabled = false
                }
                // A null entry (for example after failed generation) sends control to the elvis
                // branch, which disables the helper before keyEntry is assigned.
                getEntry(alias, null)
            }
        } ?: run { enabled = false; return }

        (keyEntry as SecretKeyEntry).secretKey.also { secretKey ->
            encryptCipher = if (TextUtils.isEmpty(getStoredKey())) {
                // Reached when SharedPreferences holds no blob for this alias.
                val rand = CipherKeyManager.getInstance().getOrCreatePassword(alias)
                Cipher.getInstance(TRANSFORMATION).apply {
                    init(Cipher.ENCRYPT_MODE, secretKey)
                    encryptedKey = doFinal(rand.toByteArray())
                }.let { keyCipher ->
                    val iv = keyCipher.iv
                    // stored layout: wrapped key followed by the 16-byte IV
                    val iv_encryptedKey = encryptedKey!! + iv

                    // Persisted as Base64(wrapped password + IV) under key "k" in the "$alias.dk"
                    // preferences file.
                    storeKey(Base64.encodeToString(iv_encryptedKey,Base64.NO_WRAP))

                    Cipher.getInstance(TRANSFORMATION).apply {
                        init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(keyCipher.iv))
                    }
                }
            } else {
                // The last 16 bytes are the IV and the rest is the wrapped password, mirroring the
                // layout written at first setup.
                val encryptedKeyBlock = Base64.decode(getStoredKey(), Base64.NO_WRAP)
                val ivBlock = encryptedKeyBlock.takeLast(16).toByteArray()
                encryptedKey = encryptedKeyBlock.dropLast(16).toByteArray()

                Cipher.getInstance(TRANSFORMATION).apply {
                    init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(ivBlock))
                    doFinal(encryptedKey).also { t ->
                        String(t)
                    }
                }
            }
        }

        // A separate cipher for data, so deriveKey's unwrapping cipher keeps its own IV and mode.
        cipher = Cipher.getInstance(TRANSFORMATION)
    }

    private fun tryGenerateKey(): Boolean {
        return try {
            generateAesKey()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * doFinal returns the cipher to its initialized state, so the same unwrapping cipher can be
     * reused on every call; the SHA-256 digest gives a 32-byte, AES-256 key.
     */
    private fun deriveKey(): SecretKeySpec {
        return MessageDigest.getInstance("SHA-256").run {
            update(encryptCipher!!.doFinal(encryptedKey))
            digest()
        }.let {
            SecretKeySpec(it, "AES")
        }
    }

    /**
     * Returns "" when nothing is stored, which setUpCipher treats as first run.
     */
    private fun getStoredKey() =
        context.getSharedPreferences("$alias.dk", Context.MODE_PRIVATE).getString("k", "")

    private fun storeKey(key: String) {
        var sharedPreferences = context.getSharedPreferences("$alias.dk", Context.MODE_PRIVATE)
        sharedPreferences.edit().putString("k", key).apply()
    }

    /**
     * Expects Base64(ciphertext + 16-byte IV) as produced by encrypt; null or empty input throws
     * only when the helper is enabled.
     */
    @Synchronized
    fun decrypt(encoded: String?): String {
        if (!enabled) return Masking.decode(encoded)

        if (TextUtils.isEmpty(encoded)) throw Exception("val is null")

        val t = System.currentTimeMillis()

        // input layout: ciphertext followed by the 16-byte IV
        return Base64.decode(encoded, Base64.NO_WRAP).let {
            val iv = it.takeLast(16).toByteArray()
            val body = it.dropLast(16).toByteArray()

            cipher!!.init(Cipher.DECRYPT_MODE, deriveKey(), IvParameterSpec(iv))
            cipher!!.doFinal(body).also {
                Log.e(TAG, "decryption, time=${System.currentTimeMillis() - t}")
            }
        }.let {
            String(it)
        }
    }

    @Synchronized
    fun encrypt(data: String): String {
        if (!enabled) return Masking.encode(data)

        // No IV is supplied, so the provider generates a random one, read back below.
        cipher!!.init(Cipher.ENCRYPT_MODE, deriveKey())
        val t = cipher!!.doFinal(data.toByteArray())

        val iv = cipher!!.iv
        // The IV goes after the ciphertext, so decrypt takes it from the last 16 bytes.
        val iv_t = t + iv


        return Base64.encodeToString(iv_t, Base64.NO_WRAP)
    }

    companion object {
        val TAG: String = CipherHelper::class.java.simpleName
        private const val DEFAULT_ALIAS = "_ALIAS"
        private const val ANDROID_KEY_STORE = "AndroidKeyStore"
        private const val TRANSFORMATION = "AES/CBC/PKCS7Padding"

        @SuppressLint("StaticFieldLeak")
        var appContext: Context? = null

        @SuppressLint("StaticFieldLeak")
        val INSTANCES = mutableMapOf<String, CipherHelper>()

        /**
         * Must be called before the first getInstance, which dereferences appContext with !!.
         */
        fun init(context: Context) {
            appContext = context
        }

        /**
         * The alias argument becomes the name, so getInstance("_ALIAS") uses the Keystore alias
         * "_ALIAS_AES" and the preferences file "_ALIAS_AES.dk".
         */
        fun getInstance(alias: String = DEFAULT_ALIAS): CipherHelper {
            return INSTANCES[alias] ?: synchronized(this) {
                INSTANCES[alias] ?: CipherHelper(alias).also {
                    it.setUpCipher(appContext!!)
                    INSTANCES[alias] = it
                }
            }
        }
    }

}
