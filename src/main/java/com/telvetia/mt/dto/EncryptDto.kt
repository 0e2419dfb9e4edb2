package com.telvetia.mt.dto

import android.annotation.SuppressLint
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import kotlin.experimental.xor
import org.bouncycastle.util.encoders.Base64

/**
 * Base64 + XOR 로 암호화된 키, IV 와 타임스탬프
 */
class EncryptDto(
    @SerializedName("k")
    val key: String = "",
    @SerializedName("iv")
    val iv: String = "",
    @SerializedName("timestamp")
    val timestamp: String = "",
) {
    private fun decryptBase64Xor(base64Input: String, secretKey: String): String {
        val keyBytes = secretKey.toByteArray(charset = Charsets.UTF_8)
        // The key bytes repeat: with app id 42, even-index bytes XOR with '4' and odd-index bytes
        // with '2'.
        val inputBytes = Base64.decode(base64Input).mapIndexed { index, byte ->
            val keyByte = keyBytes[index % keyBytes.size]
            (byte xor keyByte)
        }.toByteArray()
        return String(inputBytes, Charsets.UTF_8)
    }

    fun decryptKey(mAppId: Int): String {
        return decryptBase64Xor(key, "$mAppId")
    }

    fun decryptIv(mAppId: Int): String {
        return decryptBase64Xor(iv, "$mAppId")
    }


    @SuppressLint("SimpleDateFormat")
    fun getRemainingMillis(): Long {
        // An empty or malformed timestamp makes parse throw, and a timestamp already passed yields
        // a negative result.
        val resultDate = SimpleDateFormat("yyyyMMddHHmmss").parse(timestamp)
        val diff = resultDate!!.time - System.currentTimeMillis()
        return diff
    }
}
