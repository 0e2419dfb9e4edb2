/*
 * Hands out one password per name from the preferences store "cipher.k". getOrCreatePassword
 * returns the stored Base64 text, or, when nothing is stored yet, makes 16 random bytes, saves
 * their Base64 text and returns it, so later calls give the same value. rotateKey stores fresh
 * bytes through saveBytes and returns their Base64 text, and restoreKey writes an earlier text
 * back. Every caller shares the one instance from getInstance.
 */
package com.telvetia.mt.utils.sqlcipher

import android.annotation.SuppressLint
import android.util.Base64
import com.telvetia.mt.utils.enc.BasePreferences
import java.security.SecureRandom

class CipherKeyManager : BasePreferences("cipher.k") {

    companion object {
        private val TAG = CipherKeyManager::class.java.simpleName

        val tag: String
            get() = CipherKeyManager.TAG

        @SuppressLint("StaticFieldLeak")
        private var instance: CipherKeyManager? = null

        fun getInstance(): CipherKeyManager {
            // The first null check skips the lock once an instance exists, and the second check
            // inside synchronized lets only one of two racing threads create it.
            return instance ?: synchronized(this) {
                instance ?: CipherKeyManager().also { instance = it }
            }
        }
    }

    /**
     * 패스워드를 반환한다.
     */
    fun getOrCreatePassword(name: String): String {
        var encodedText: String = loadString(name, "")

        // An empty string is the default passed to loadString, so it stands for "no password
        // stored under this name yet".
        if (encodedText.isEmpty()) {
            val bytes = generateKeyBytes()

            encodedText = Base64.encodeToString(bytes, Base64.DEFAULT)

            saveString(name, encodedText)
        }

        return encodedText
    }

    /**
     * 패스워드 바이트배열을 반환한다.
     */
    fun getPasswordBytes(name: String): ByteArray {
        // The password bytes are the UTF-8 bytes of the Base64 text, not the 16 random bytes, so
        // 16 bytes become a 24-character text password.
        return getOrCreatePassword(name).toByteArray(Charsets.UTF_8)
    }

    /**
     * 암호키를 변경한다.
     */
    fun rotateKey(name: String) : String {
        val keyBytes = generateKeyBytes()

        this.saveBytes(name, keyBytes)

        // The returned text is encoded from the same bytes that were just saved, so the caller can
        // use it as the new passphrase.
        return Base64.encodeToString(keyBytes, Base64.DEFAULT)
    }

    /**
     * Stores encodedText, the Base64 text getOrCreatePassword returned, as the key again.
     */
    fun restoreKey(name: String, encodedText: String) {
        saveString(name, encodedText)
    }

    /**
     * 신규 바이트배열을 생성한다.
     */
    private fun generateKeyBytes(): ByteArray {
        // base64 로 저장될 때 어찌되었든 24자로 고정되므로 16개의 바이트만 한다.
        return ByteArray(16).also { SecureRandom().nextBytes(it) }
    }

}
