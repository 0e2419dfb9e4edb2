/*
 * Reversibly masks strings: encode XORs each UTF-8 byte with 3 and Base64-encodes the result, and
 * decode undoes both steps in reverse order; for example the byte 0x41 becomes 0x42 and back
 * again.
 */
package com.telvetia.mt.utils.enc

import android.util.Base64
import kotlin.experimental.xor

class Masking {
    companion object {
        fun decode(masked: String?): String =
            String(
                Base64.decode(masked, Base64.DEFAULT)?.map { b ->
                    (b.xor(3)).toByte()
                }?.toByteArray() ?: ByteArray(0),
                Charsets.UTF_8
            )

        fun encode(original: String?): String =
            Base64.encodeToString(
                original?.toByteArray(Charsets.UTF_8)?.map { b ->
                    (b.xor(3)).toByte()
                }?.toByteArray(),
                Base64.DEFAULT
            )
    }
}
