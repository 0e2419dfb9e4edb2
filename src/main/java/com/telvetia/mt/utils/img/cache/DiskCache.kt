/*
 * Persists bitmaps as PNG files under basePath, one file per key, named by the key's SHA-256
 * digest in hex. put writes through MaskedFileOutputStream, which XORs bytes with maskKey until
 * maskLength bytes have been written, and load reads the whole file and XORs the same leading
 * bytes back before decoding. Because XOR with one key undoes itself, both sides must use the same
 * maskLength and maskKey.
 */
package com.telvetia.mt.utils.img.cache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.security.MessageDigest
import kotlin.math.min

class DiskCache(private val basePath: String) : ImageCache2 {
    private val maskLength: Int = 100
    private val maskKey: Byte = 0x3F.toByte()

    inner class MaskedFileOutputStream(val maskLimit: Int, val maskKey: Byte, file: File) : FileOutputStream(file) {
        // Counts masked bytes across all write calls, so only the first maskLimit bytes of the
        // file change even when compress writes in chunks.
        private var written = 0
        @Throws(IOException::class)
        override fun write(b: ByteArray?) {
            // Masking changes the caller's array in place, and the altered bytes are what
            // super.write stores.
            if (b != null) {
                for (i in b.indices) {
                    if (written < maskLimit) {
                        written++
                        b[i] = (b[i].toInt() xor maskKey.toInt()).toByte()
                    }
                }
            }
            super.write(b)
        }

        @Throws(IOException::class)
        override fun write(b: ByteArray?, offset: Int, length: Int) {
            if (b != null) {
                // Only the slice offset until offset + length is masked; for example offset 10 and
                // length 5 touch indices 10 to 14.
                for (i in offset until offset + length) {
                    if (written < maskLimit) {
                        written++
                        b[i] = (b[i].toInt() xor maskKey.toInt()).toByte()
                    }
                }
            }
            super.write(b, offset, length)
        }
    }

    private fun fileFor(key: String): File {
        // 키를 해시해서 파일명으로 사용
        val fileName = hashKey(key)
        return File(basePath, fileName)
    }

    private fun hashKey(input: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hashInBytes = digest.digest(input.toByteArray(Charset.forName("UTF-8")))
        val sb = StringBuilder()
        // The %02x format prints each byte as two hex digits, negative bytes included, so the 32
        // digest bytes give a 64-character name.
        for (b in hashInBytes) {
            sb.append(String.format("%02x", b))
        }
        return sb.toString()
    }

    override fun put(key: String, bitmap: Bitmap) {
        val file = fileFor(key)
        if (!File(basePath).exists()) {
            File(basePath).mkdirs()
        }

        if (file.exists()) {
            file.delete()
        }
        var out = MaskedFileOutputStream(maskLength, maskKey, file)
        out.use {
            // PNG is lossless, so the quality argument 100 has no effect; use closes the stream
            // even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
    }

    override fun load(key: String): Bitmap? {
        val file = fileFor(key)
        if (!file.exists()) {
            return null
        }

        var bytes = FileUtils.readFileToByteArray(File(file.path))

        // min keeps files shorter than maskLength from indexing past the end of the array.
        for (i in 0 until min(maskLength, bytes.size)) {
            bytes[i] =  (bytes[i].toInt() xor maskKey.toInt()).toByte()
        }

        // Returns null when the unmasked bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    override fun remove(key: String) {
        val file = fileFor(key)
        if (file.exists()) {
            file.delete()
        }
    }


}
