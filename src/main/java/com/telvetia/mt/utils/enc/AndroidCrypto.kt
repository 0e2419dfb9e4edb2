/*
 * Encrypts and decrypts strings with an RSA key pair held in the Android Keystore, one shared
 * instance per alias created through getInstance. Plaintext is cut into 200-byte chunks, each
 * becoming one 256-byte RSA block, and the concatenated blocks are Base64-encoded. Decryption
 * walks the same 256-byte blocks and caches each result in memory, keyed by the encoded input.
 * When the keystore cannot be reached or the key cannot be generated, both directions fall back to
 * Masking.
 */
package com.telvetia.mt.utils.enc

import android.annotation.SuppressLint
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.TextUtils
import android.util.Base64
import com.telvetia.mt.core.utils.AppLogger
import java.nio.ByteBuffer
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStore.Entry
import java.security.KeyStore.PrivateKeyEntry
import java.security.spec.RSAKeyGenParameterSpec
import java.util.Arrays
import javax.crypto.Cipher

/**
 * Use getInstance, which runs loadKeyEntry before handing the instance out; a directly constructed
 * instance has keyEntry unset, so encrypt and decrypt fail with an uninitialized lateinit error
 * once they reach the key.
 */
class AndroidCrypto(val alias: String){

    /**
     * Assigned only on the keystore path; every keystoreEnabled == false path returns before
     * reading it.
     */
    private lateinit var keyEntry: Entry

    private var encryptCipher: Cipher? = null
    private var decryptCipher: Cipher? = null
    /**
     * Cleared by loadKeyEntry when the keystore or key generation fails, switching encrypt and
     * decrypt to Masking for the life of the instance.
     */
    private var keystoreEnabled = true

    private fun getCipher(mode: Int): Cipher {
        return if (mode == Cipher.ENCRYPT_MODE) {
            if (encryptCipher == null) {
                encryptCipher = Cipher.getInstance(TRANSFORMATION)
                encryptCipher!!.init(Cipher.ENCRYPT_MODE, (keyEntry as PrivateKeyEntry).certificate.publicKey)
            }
            encryptCipher!!
        } else {
            if (decryptCipher == null) {
                decryptCipher = Cipher.getInstance(TRANSFORMATION)
                decryptCipher!!.init(Cipher.DECRYPT_MODE, (keyEntry as PrivateKeyEntry).privateKey)
            }
            decryptCipher!!
        }
    }

    /**
     * Reuses the entry already stored under alias, or generates a new RSA pair and then fetches
     * it, so keyEntry holds both the private key and the certificate's public key.
     */
    private fun loadKeyEntry() {
        // Without a keystore the values are masked instead (keystoreEnabled = false).
        val load = runCatching { KeyStore.getInstance(ANDROID_KEY_STORE) }.getOrNull()?.apply {
            // AndroidKeyStore is loaded with no stream or password.
            load(null)
        } ?: run { keystoreEnabled = false; return }

        if (load.containsAlias(alias)) {
            AppLogger.error(TAG, "init, Already alias!")
            keyEntry = load.getEntry(alias, null)
        } else {
            // If generation fails, keyEntry stays unset and the instance runs in masking mode.
            if (!generateRsaKey()) {
                keystoreEnabled = false
                return
            }
            keyEntry = load.getEntry(alias, null)
        }
    }

    /**
     * Builds a 2048-bit RSA pair with exponent F4 and PKCS#1 padding, usable for both encryption
     * and decryption without user authentication; returns false after printing any exception.
     */
    private fun generateRsaKey(): Boolean {
        try {
            val keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEY_STORE)
            val generator = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT).apply {
                // A 2048-bit modulus makes every ciphertext block exactly 256 bytes, the stride
                // that decrypt and encrypt both rely on.
                setAlgorithmParameterSpec(RSAKeyGenParameterSpec(RSA_KEY_SIZE, RSAKeyGenParameterSpec.F4))
                setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                setDigests(KeyProperties.DIGEST_SHA512, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA256)
                setUserAuthenticationRequired(false)
            }.build()

            keyPairGenerator.apply {
                initialize(generator)
                generateKeyPair()
            }
            return true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * A non-empty cached plaintext is returned without touching the cipher; otherwise the Base64
     * input is RSA-decrypted in 256-byte blocks and the result is cached. Null or empty input
     * throws only when the keystore is in use.
     */
    @Synchronized
    fun decrypt(encoded: String?): String {
        if (!keystoreEnabled) {
            return Masking.decode(encoded)
        }

        if (TextUtils.isEmpty(encoded)) {
            throw Exception("val is null")
        }

        // The cache key is the encoded string itself, so repeated decrypts of the same value skip
        // RSA entirely.
        return loadStoredValue(encoded!!)?.takeIf { it.isNotEmpty() }?.let {
            String(it)
        } ?: run {
            val curentTimeSecond = System.currentTimeMillis()

            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, (keyEntry as PrivateKeyEntry).privateKey)

            val target = Base64.decode(encoded, Base64.DEFAULT)

            if (target.isEmpty()) throw Exception("Base64 decode is null")

            // each 256-byte RSA block decrypts to at most ENCRYPT_BLOCK_SIZE bytes
            val blocks = (target.size / 256) + 1
            // For example, 768 input bytes give 768 / 256 + 1 = 4 blocks and 800 bytes of room,
            // covering up to 200 plaintext bytes per block.
            val allocate = ByteBuffer.allocate((ENCRYPT_BLOCK_SIZE * blocks))

            val tempByte = ByteArray(256)
            var x = 0
            var index = 0

            AppLogger.error(TAG, "decryption, time2=${System.currentTimeMillis() - curentTimeSecond}, target.size=${target.size}")

            while (index < target.size) {
                val finalCount = (if (target.size - index > 256) 256 else target.size - index)
                System.arraycopy(target, index, tempByte, 0, finalCount)
                val cryptCache: ByteArray = cipher.doFinal(tempByte)
                x += cryptCache.size
                allocate.put(cryptCache, 0, cryptCache.size)
                // x counts the bytes actually produced, which can be fewer than 200 for the last
                // block.
                index += 256

                AppLogger.error(TAG, "decryption, time22=${System.currentTimeMillis() - curentTimeSecond}, target.size=${target.size}")
            }

            AppLogger.error(TAG, "decryption, time3=${System.currentTimeMillis() - curentTimeSecond}")

            val array = allocate.array()
            // Trims the buffer to the x bytes written, dropping unused capacity before building
            // the String.
            val output = Arrays.copyOf(array, x)
            String(output).also {
                // Caches the plaintext bytes under the encoded input for later calls.
                storeValue(encoded, output)
            }
        }
    }

    /**
     * Empty input is returned unchanged, with no Base64 wrapping.
     */
    @Synchronized
    fun encrypt(data: String): String {
        if (!keystoreEnabled) {
            return Masking.encode(data)
        }

        if (TextUtils.isEmpty(data)){
            return data
        }

        val byteArray = data.toByteArray()
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, (keyEntry as PrivateKeyEntry).certificate.publicKey)

        // For example, 450 bytes are split into chunks of 200, 200 and 50, giving three 256-byte
        // blocks; the buffer holds 256 * (450 / 200 + 1) = 768 bytes.
        val allocate = ByteBuffer.allocate(256 * (byteArray.size / ENCRYPT_BLOCK_SIZE + 1))
        val ba = byteArray.size
        val buffer = ByteArray(ENCRYPT_BLOCK_SIZE)

        (0 until ba step ENCRYPT_BLOCK_SIZE).forEach { index ->
            val readCount = if (ba - index > ENCRYPT_BLOCK_SIZE) {
                ENCRYPT_BLOCK_SIZE
            } else {
                ba - index
            }

            AppLogger.error(TAG, "encryption, readCount : $readCount, offset : $index")
            System.arraycopy(byteArray, index, buffer, 0, readCount)
            allocate.put(cipher.doFinal(buffer, 0, readCount))
        }
        // Encodes only up to position, because an exact multiple of 200, such as 400 bytes,
        // allocates one more block (768 bytes) than it fills (512 bytes).
        return Base64.encodeToString(allocate.array(), 0, allocate.position(), Base64.DEFAULT)
    }

    // in-memory cache of decrypted values, kept xor-masked
    private val storage = mutableMapOf<String, ByteArray>()

    /**
     * Undoes storeValue: Base64-decodes and then XORs each byte with 0x3 again; returns null on a
     * cache miss.
     */
    @Synchronized
    fun loadStoredValue(key: String) : ByteArray? = storage[key]?.let {
        Base64.decode(it, Base64.NO_WRAP).map { (it.toInt() xor 0x3).toByte() }.toByteArray()
    }

    /**
     * XORs each byte with 0x3 (0x41 becomes 0x42) and Base64-encodes the result without line
     * breaks.
     */
    @Synchronized
    fun storeValue(key: String, value: ByteArray) {
        val list = value.map { (it.toInt() xor 0x3).toByte() }.toByteArray()
        storage[key] = Base64.encode(list, Base64.NO_WRAP)
    }

    companion object {
        val TAG: String = AndroidCrypto::class.java.simpleName
        private const val DEFAULT_ALIAS = "_ALIAS"
        private const val ANDROID_KEY_STORE = "AndroidKeyStore"
        private const val RSA_KEY_SIZE = 2048
        private const val ENCRYPT_BLOCK_SIZE = 200
        private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"

        @SuppressLint("StaticFieldLeak")
        val INSTANCES = mutableMapOf<String, AndroidCrypto>()

        /**
         * The first lookup is unlocked; a miss rechecks under the lock, then builds the instance
         * and loads its key before putting it in the map.
         */
        fun getInstance(alias: String = DEFAULT_ALIAS): AndroidCrypto {
            return INSTANCES[alias] ?: synchronized(this) {
                INSTANCES[alias] ?: AndroidCrypto(alias).also {
                    it.loadKeyEntry()
                    INSTANCES[alias] = it
                }
            }
        }
    }

}
