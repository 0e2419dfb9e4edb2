/*
 * Stores typed values in a named private SharedPreferences file, converting each to a string and,
 * except for the plain-text pair, passing it through the AndroidCrypto instance before writing.
 * Subclasses must call initialize with the Application before any other method. Each load reads
 * the stored string, decrypts it and parses it back, so a key must be read with the loader that
 * matches the saver that wrote it. Writes go through apply, which updates memory at once and
 * persists in the background.
 */
package com.telvetia.mt.utils.enc

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.telvetia.mt.core.utils.AppLogger

open class BasePreferences(private val name: String) {

    companion object {
        val TAG: String = BasePreferences::class.java.simpleName
    }

    /**
     * Created on first use, so AndroidCrypto.getInstance runs only when a value is first encrypted
     * or decrypted.
     */
    private val masking by lazy {
        AndroidCrypto.getInstance()
    }

    /**
     * Null until initialize runs; every accessor dereferences it with !!, so any call before
     * initialize throws NullPointerException.
     */
    private var prefs: SharedPreferences? = null


    open fun initialize(context: Application) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * For a missing key the default's text, such as "false", is read back and sent through decrypt
     * like a stored value; toBoolean then gives true only for "true", ignoring case.
     */
    protected fun loadBoolean(key: String, defaultValue: Boolean = false): Boolean =
        decrypt(prefs!!.getString(key, defaultValue.toString())!!, defaultValue.toString()).toBoolean()

    /**
     * A missing key yields an empty string, which decrypt passes through unchanged before Base64
     * decoding; any exception, such as malformed Base64, becomes null.
     */
    protected fun loadBytes(key: String): ByteArray? =
        try {
            Base64.decode(
                decrypt(prefs!!.getString(key, "")!!, ""),
                Base64.DEFAULT
            )
        } catch (e: Exception) {
            null
        }

    /* Stringc 형식이나, 반드시 String.toInt() 형태로만 사용할 것 */
    protected fun loadInt(key: String, defaultValue: Int = 0): Int =
        decrypt(prefs!!.getString(key, defaultValue.toString())!!, defaultValue.toString()).toInt()

    /**
     * Parses with toLong, so decrypted text that is not a number throws NumberFormatException to
     * the caller.
     */
    protected fun loadLong(key: String, defaultValue: Long = 0L): Long =
        decrypt(prefs!!.getString(key, defaultValue.toString())!!, defaultValue.toString()).toLong()

    /**
     * Reads without decryption, so it pairs only with savePlainText.
     */
    protected fun loadPlainText(key: String, def: String = ""): String =
        prefs!!.getString(key, def) ?: def

    protected fun loadString(key: String, def: String = ""): String =
        decrypt(prefs!!.getString(key, def)!!, def)

    /**
     * Writes every key with its value as stored, encrypted or not, to the error log.
     */
    fun logAll() {
        prefs!!.all.forEach { (t, u) -> AppLogger.error(TAG, "ENC!! $t:::$u") }
    }

    protected fun remove(key: String) {
        prefs!!.edit().remove(key).apply()
    }

    protected fun saveBoolean(key: String, value: Boolean) {
        prefs!!.edit().putString(
            key,
            encrypt(value.toString())
        ).apply()
    }

    protected fun saveBytes(key: String, data: ByteArray) {
        prefs!!.edit().putString(key, encrypt(Base64.encodeToString(data, Base64.DEFAULT))).apply()
    }

    /* Stringc 형식이나 계산하지 말것 */
    protected fun saveInt(key: String, value: Int) {
        prefs!!.edit().putString(
            key,
            encrypt(value.toString())
        ).apply()
    }

    protected fun saveLong(key: String, value: Long) {
        prefs!!.edit().putString(
            key,
            encrypt(value.toString())
        ).apply()
    }

    protected fun savePlainText(key: String, data: String) {
        prefs!!.edit().putString(key, data).apply()
    }

    protected fun saveString(key: String, data: String) {
        prefs!!.edit().putString(key, encrypt(data)).apply()
    }

    /**
     * Blank input is returned as is, so an empty default never reaches the cipher. If decryption
     * throws, def (the load's default) is returned and the error is only logged.
     */
    private fun decrypt(string: String, def: String): String {
        if (string.isBlank()) {
            return string
        }

        var value = def
        try {
            value = masking.decrypt(string)
        } catch (e: Exception) {
            AppLogger.error(TAG, "dec Exception=${e.message}")
        }
        return value
    }

    /**
     * If encryption throws, the input comes back unchanged and the save stores it as plain text.
     */
    private fun encrypt(string: String): String {
        var value = string
        try {
            value = masking.encrypt(string)
        } catch (e: Exception) {
            AppLogger.error(TAG, "enc Exception", e)
        }

        return value
    }
}
