/*
 * Zips a single file into a sibling ".zip" file and extracts only the first entry of an archive
 * into the archive's own directory. Both public methods catch every exception, print it and return
 * null, so callers get null for a missing file, an empty archive or a rejected entry path.
 * extractEntry does the writing during extraction and expects the stream to be positioned at that
 * entry already.
 */
package com.telvetia.mt.utils

import com.telvetia.mt.core.utils.AppLogger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

class ZipUtil {
    companion object {
        /**
         * Deletes any existing file at the entry's path, then rewrites it from the stream in
         * 1024-byte chunks, logging the running byte total after each chunk.
         */
        private fun extractEntry(file: File, zis: ZipInputStream, ze: ZipEntry) : File {
            val newFile = File(file, ze.name)
            // Reject entries that would be written outside the target directory
            if (!newFile.canonicalPath.startsWith(file.canonicalPath + File.separator)) {
                throw IOException("Entry is outside the target dir: ${ze.name}")
            }
            if(newFile.exists()) {
                newFile.delete()
            }

            FileOutputStream(File(file, ze.name)).use { unzipFos ->
                val buffer = ByteArray(1024)
                var total = 0
                while (true) {
                    try {
                        val len = zis.read(buffer)
                        // read returns -1 at the end of the current entry, not at the end of the
                        // whole archive.
                        if (len <= 0) {
                            break
                        }
                        unzipFos.write(buffer, 0, len)
                        total += len
                        AppLogger.error("test", "test:$total")
                    } catch (e: ZipException) {
                        // An "invalid entry size" error, or one without a message, ends the read
                        if (e.message != null && !e.message!!.contains("invalid entry size")) {
                            throw e
                        }
                        // Bytes written before the break stay in the file.
                        break
                    }
                }
            }

            return newFile
        }

        /**
         * For "/data/a/log.txt" this writes "/data/a/log.txt.zip" with one entry named "log.txt";
         * closing the ZipOutputStream finishes the archive before the input stream is closed.
         */
        fun compressFile(targetPath: String) : File? {
            return try {
                val targetFile = File(targetPath)
                val newFile = File(targetFile.parent, targetFile.name + ".zip")
                FileInputStream(targetFile).use { fis ->
                    ZipOutputStream(FileOutputStream(newFile)).use { zos ->
                        zos.putNextEntry(ZipEntry(targetFile.name))
                        val buffer = ByteArray(1024)
                        while (true) {
                            val len = fis.read(buffer)
                            if (len < 0) break

                            zos.write(buffer, 0, len)
                        }
                    }
                }

                newFile
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun extractFirstEntry(zipFile: File) : File? {
            return try {
                ZipInputStream(FileInputStream(zipFile)).use { unzip ->
                    val entry = unzip.nextEntry ?: return null
                    // A zip file with no parent directory throws on the non-null assertion, and
                    // the catch turns that into null.
                    extractEntry(zipFile.parentFile!!, unzip, entry)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
