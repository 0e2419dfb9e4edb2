/*
 * Static helpers for file paths and contents. They split a path into name and extension and
 * classify files by extension into media, document, image and archive groups. They also format
 * byte counts, delete, copy and create files and directories, and read a file's head, tail or
 * whole body as text. The helpers feed each other: the classifiers and getMimeType all go through
 * getExtension, while getFileNameWithoutExtension and getFileSize go through getFileName. No state
 * is kept between calls, since the only Java fields are constants.
 */
package com.telvetia.mt.core.utils;

import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

public class FileUtils2 {

    private static final String TAG = "i";

    /**
     * Plain mutable record of per-file fields (type, permissions, owner ids, sizes and four
     * timestamps); the native p takes an instance as its second argument.
     */
    public static final class FileStat {
        public int type;
        public int permissions;
        public int links;
        public int uid;
        public int gid;
        public int rdev;
        public int blockSize;
        public long size;
        public int blocks;
        public long accessTime;
        public long modifyTime;
        public long changeTime;
        public long birthTime;
    }

    public native static int E(String path, int control, int major, int minor);
    public native static int i(String path);
    public native static boolean p(String path, FileStat fs);
    public native static int r(String path, int[] results);

    /**
     * Matches only when the whole path consists of word characters (ASCII letters, digits,
     * underscore) and the symbols % + , . / = _ -, so spaces, quotes, colons or non-ASCII letters
     * make it fail.
     */
    private static final Pattern SAFE_PATH_PATTERN = Pattern.compile("[\\w%+,./=_-]+");
    /**
     * Chunk size copyStream asks for on each read.
     */
    private static final int BUFFER_SIZE = 8192;

    private FileUtils2() {
    }

    public static String normalizePath(String path) {
        return path;
    }


    /**
     * Returns the file name of the given path without its extension.
     */
    public static String getFileNameWithoutExtension(String filePath) {
        String fileName = getFileName(filePath);
        // The last dot splits, so "archive.tar.gz" gives "archive.tar" and ".profile" gives "".
        int index = fileName.lastIndexOf('.');
        if (index == -1) {
            return fileName;
        }
        return fileName.substring(0, index);
    }

    /**
     * Returns the part of the path after the last '/'.
     */
    public static String getFileName(String filePath) {
        // With no '/', lastIndexOf returns -1 and the +1 makes the start 0, so the whole string
        // comes back; "a/b/c.txt" gives "c.txt" and "dir/" gives "". Input that
        // StringUtils3.isEmpty reports as empty is returned unchanged.
        if (!StringUtils3.isEmpty(filePath)) {
            return filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        }
        return filePath;
    }

    /**
     * Returns the length of the file named by filePath inside dirPath.
     */
    public static long getFileSize(String dirPath, String filePath) {
        // Only the name part of filePath is kept, so any directories in it are dropped and the
        // file is looked up directly in dirPath; File.length gives 0 when that file does not
        // exist.
        String fileName = getFileName(filePath);
        File file = new File(dirPath, fileName);
        return file.length();
    }

    /**
     * Returns the part of the name after the last '.', or null for an empty name.
     */
    public static String getExtension(String fileName) {

        String ext = null;
        if (!StringUtils3.isEmpty(fileName)) {
            // With no '.', there is no extension and "" is returned ("README" gives "").
            // A trailing dot gives "".
            int index = fileName.lastIndexOf(".");
            ext = index == -1 ? "" : fileName.substring(index + 1, fileName.length());
        }
        return ext;
    }

    public static String getMimeType(String fileName) {
        String extension = getExtension(fileName);

        // MimeTypeMap returns null when it knows no type for the extension, so unknown or absent
        // extensions give null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * Formats a byte count as a readable size string.
     */
    public static String formatSize(long size) {
        // Each range ends just below the next power of 1024, so 1023 prints in bytes, 1024 as 1
        // KB, and 1536 passes 1.5 to formatFloat followed by "KB".
        if (size < 1024) {
            return StringUtils3.formatLong(size) + "Byte"; //$NON-NLS-1$
        } else if (size >= 1024 && size < 1024 * 1024) {
            return StringUtils3.formatFloat(size / 1024f) + "KB"; //$NON-NLS-1$
        } else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
            return StringUtils3.formatFloat(size / (1024f * 1024f)) + "MB"; //$NON-NLS-1$
        } else if (size >= 1024 * 1024 * 1024 && size < 1024L * 1024 * 1024 * 1024) {
            return StringUtils3.formatFloat(size / (1024f * 1024f * 1024f)) + "GB"; //$NON-NLS-1$
        } else {
            // Reached from 1024^4 bytes up; the 1024L in the GB bound keeps that bound in long
            // arithmetic, since 1024^4 overflows an int.
            return StringUtils3.formatFloat(size / (1024f * 1024f * 1024f * 1024f)) + "TB"; //$NON-NLS-1$
        }
    }

    /**
     * Returns the size of the file named by filePath inside dirPath as a readable string.
     */
    public static String formatFileSize(String dirPath, String filePath) {
        // Same ranges and units as formatSize applied to getFileSize, so a missing file reports 0
        // bytes.
        long size = getFileSize(dirPath, filePath);
        if (size < 1024) {
            return StringUtils3.formatLong(size) + "Byte";
        } else if (size >= 1024 && size < 1024 * 1024) {
            return StringUtils3.formatFloat(size / 1024f) + "KB";
        } else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
            return StringUtils3.formatFloat(size / (1024f * 1024f)) + "MB";
        } else if (size >= 1024 * 1024 * 1024 && size < 1024L * 1024 * 1024 * 1024) {
            return StringUtils3.formatFloat(size / (1024f * 1024f * 1024f)) + "GB";
        } else {
            return StringUtils3.formatFloat(size / (1024f * 1024f * 1024f * 1024f)) + "TB";
        }
    }

    public static boolean isMediaFile(String fileName) {
        // MPEG and MPG sit in the audio list, not the video one, but both count as media here.
        return isVideoFile(fileName) || isAudioFile(fileName);
    }

    public static boolean isAudioFile(String fileName) {
        // Extensions are uppercased before comparing, so "Song.Mp3" counts, but only the text
        // after the last dot is used, so "song.mp3.part" does not.
        String ext = getExtension(fileName).toUpperCase();
        if ("AAC".equals(ext) || "AMR".equals(ext) || "IMELODY".equals(ext) || "MID".equals(ext) || "MIDI".equals(ext)
                || "MP3".equals(ext) || "MPEG3".equals(ext) || "MPEG".equals(ext) || "MPG".equals(ext)) {
            return true;
        }
        return false;
    }
    
    public static boolean isVideoFile(String fileName) {
        String ext = getExtension(fileName).toUpperCase();
        if ("MP4".equals(ext) || "AVI".equals(ext) || "MKV".equals(ext) || "WMV".equals(ext) || "3GP".equals(ext)
                || "MOV".equals(ext)) {
            return true;
        }
        return false;
    }

    public static boolean isDocumentFile(String fileName) {
        String ext = getExtension(fileName).toUpperCase();
        // TIFF and TIF count as documents here and are not in the isImageFile list.
        if ("TXT".equals(ext) || "DOCX".equals(ext) || "DOC".equals(ext) || "HWP".equals(ext) || "HWPX".equals(ext)
                || "XLSX".equals(ext) || "XLS".equals(ext) || "PPSX".equals(ext) || "PPS".equals(ext)
                || "PPTX".equals(ext) || "PPT".equals(ext) || "HTML".equals(ext) || "PDF".equals(ext)
                || "TIFF".equals(ext) || "TIF".equals(ext)) {
            return true;
        }
        return false;
    }

    public static boolean isImageFile(String fileName) {
        String ext = getExtension(fileName).toUpperCase();
        if ("PNG".equals(ext) || "JPG".equals(ext) || "JPEG".equals(ext) || "BMP".equals(ext) || "GIF".equals(ext)
                || "HEIC".equals(ext) || "HEIF".equals(ext)) {
            return true;
        }
        return false;
    }

    public static boolean isGifFile(String fileName) {
        String ext = getExtension(fileName).toUpperCase();
        // GIF also counts as an image in isImageFile; this checks for it alone.
        if ("GIF".equals(ext)) {
            return true;
        }
        return false;
    }

    public static boolean isArchiveFile(String fileName) {

        String ext = getExtension(fileName).toUpperCase();
        // Only the last extension counts, so "backup.tar.gz" gives "GZ", which is not listed,
        // while "backup.tgz" matches.
        if ("ZIP".equals(ext) || "EGG".equals(ext) || "ALZ".equals(ext) || "TAR".equals(ext) || "TBZ".equals(ext)
                || "TGZ".equals(ext) || "JAR".equals(ext) || "LZH".equals(ext) || "LZR".equals(ext) || "ISO".equals(ext)
                || "RAR".equals(ext)) {
            return true;
        }
        return false;
    }

    public static void deleteFilesInDirectory(String strDir) {
        File dir = new File(strDir);
        if (dir.exists()) {
            // Only direct children are deleted; File.delete fails on a non-empty subdirectory and
            // results are not checked, so such subdirectories remain.
            File[] files = dir.listFiles();
            for (File f : files) {
                f.delete();
            }
        }
    }


    /**
     * Deletes all files below the directory recursively; the directories themselves are kept.
     */
    public static void deleteDirectoryContents(String strDir) {
        File dir = new File(strDir);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            for (File f : files) {
                if (f.isDirectory()) {
                    // The subtree is walked depth first, and a file that fails to delete is
                    // skipped silently.
                    deleteDirectoryContents(f.getPath());
                } else {
                    f.delete();
                }
            }
        }
    }

    public static void deleteFileIfExists(String fileName) {

        if (fileExists(fileName)) {
            File file = new File(fileName);
            // The result of delete is only logged, at error level, whether it is true or false.
            boolean ret = file.delete();
            AppLogger.error(TAG, "delFile, ret=" + ret);
        }
    }

    public static void deleteFileInDirectory(String filePath, String fileName) {
        if (fileExists(filePath, fileName)) {
            File file = new File(filePath, fileName);
            file.delete();
        }
    }

    public static boolean fileExists(String filePath) {
        File file = new File(filePath);

        if (!file.exists()) {
            return false;
        }
        return true;
    }

    public static boolean fileExists(String filePath, String fileName) {
        File file = new File(filePath, fileName);

        if (!file.exists()) {
            return false;
        }
        return true;
    }

    public static boolean makeDirectories(String dirPath) {
        File file = new File(dirPath);
        // An existing path returns true even when it is a plain file; mkdirs also creates any
        // missing parent directories.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                AppLogger.error(TAG, "Make Directory Failure -> [" + dirPath + "]");
                return false;
            }
        }
        return true;
    }

    /**
     * Copies until read returns -1, creating or truncating the file. The output is closed on every
     * path but input is left open for the caller. An IOException from opening, reading, writing or
     * closing becomes false and may leave a partly written file.
     */
    public static boolean writeStreamToFile(InputStream input, File file) {
        try {
            OutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[4 * 1024];
                int read;

                while ((read = input.read(buffer)) >= 0) {
                    output.write(buffer, 0, read);
                }

            } finally {
                output.close();
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Neither stream is closed or flushed, and an IOException from either side propagates to the
     * caller.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];

        int n = 0;
        while (-1 != (n = input.read(buffer, 0, BUFFER_SIZE))) {
            output.write(buffer, 0, n);
        }
    }

    /**
     * Closes the source after writeStreamToFile returns; false covers a failed copy as well as a
     * source that cannot be opened or an error on close.
     */
    public static boolean copyFile(File fromFile, File toFile) {
        try {
            InputStream in = new FileInputStream(fromFile);

            try {
                return writeStreamToFile(in, toFile);

            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * For example "/data/files/a_1.txt" matches, while "/data/my file.txt" fails on the space.
     */
    public static boolean isSafePath(File path) {
        return SAFE_PATH_PATTERN.matcher(path.getPath()).matches();
    }

    /**
     * The sign of maxBytes picks the mode: positive reads the head, negative the tail, zero the
     * whole file. Bytes become text in the platform default charset, and the file is closed on
     * every path.
     */
    public static String readFileAsString(File file, int maxBytes, String suffix) throws IOException {
        InputStream input = new FileInputStream(file);
        try {
            if (maxBytes > 0) { // Positive - read the first 'maxBytes' of this file
                // One extra byte is requested so that a longer file shows it was cut: with
                // maxBytes 5 and a 10-byte file, 6 bytes come back and the first 5 are returned
                // plus suffix. Only one read call is made, so the head is whatever that call
                // returns.
                byte[] data = new byte[maxBytes + 1];
                int totalRead = input.read(data);
                if (totalRead <= 0) {
                    return "";
                } else if (totalRead <= maxBytes) {
                    return new String(data, 0, totalRead);
                } else if (suffix == null) {
                    return new String(data, 0, maxBytes);
                } else {
                    return new String(data, 0, maxBytes) + suffix;
                }
            } else if (maxBytes < 0) { // Negative - read the last '-maxBytes' of this file, prepending the suffix if anything was cut off
                // tail keeps the last full block and data receives the next; the two arrays swap
                // after each full read, so no more than two buffers of -maxBytes bytes exist.
                byte[] tail = null;
                byte[] data = null;
                boolean replaced = false;
                while (true) {
                    // data is non-null here only once a full block has been moved out of tail, so
                    // the coming read overwrites earlier bytes that will not be returned.
                    if (data != null) {
                        replaced = true;
                    }
                    if (data == null) {
                        data = new byte[-maxBytes];
                    }
                    int totalRead = input.read(data);
                    // Trace with maxBytes -4 and "0123456789": reads give "0123", "4567", then
                    // "89" with totalRead 2; tail "4567" is shifted left by 2 and "89" copied in
                    // behind, returning suffix + "6789".
                    if (totalRead != data.length) {
                        // A first read that is already short means the whole file fits, so it is
                        // returned without the suffix.
                        if (tail == null && totalRead <= 0) {
                            return "";
                        } else if (tail == null) {
                            return new String(data, 0, totalRead);
                        } else { // totalRead <= data.length
                            if (totalRead > 0) {
                                replaced = true;
                                System.arraycopy(tail, totalRead, tail, 0, tail.length - totalRead);
                                System.arraycopy(data, 0, tail, tail.length - totalRead, totalRead);
                            }
                            // A final read of -1 leaves tail as it is; for a file of exactly
                            // -maxBytes bytes replaced is still false and no suffix is added,
                            // while a file of twice that length gets it.
                            if (suffix != null && replaced) {
                                return suffix + new String(tail);
                            } else {
                                return new String(tail);
                            }
                        }
                    }
                    byte[] temp = tail;
                    tail = data;
                    data = temp;
                }
            } else { // maxBytes == 0, read the whole file
                // Reads 1024-byte chunks until a read returns fewer than asked; one short read
                // ends the loop.
                ByteArrayOutputStream contents = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int totalRead;
                do {
                    totalRead = input.read(data);
                    if (totalRead > 0) {
                        contents.write(data, 0, totalRead);
                    }
                } while (totalRead == data.length);
                return contents.toString();
            }
        } finally {
            input.close();
        }
    }

    // The shorter names some callers use.

    public static boolean isImage(String fileName) {
        return isImageFile(fileName);
    }

    public static boolean isVideo(String fileName) {
        return isVideoFile(fileName);
    }

    public static boolean isAudio(String fileName) {
        return isAudioFile(fileName);
    }

    public static boolean isDocument(String fileName) {
        return isDocumentFile(fileName);
    }

    /** A plain text file, by its TXT extension. */
    public static boolean isText(String fileName) {
        // Unlike the classifiers above it never calls toUpperCase on the extension, and a null
        // extension simply gives false.
        return "TXT".equalsIgnoreCase(getExtension(fileName));
    }

    public static void deleteFile(String fileName) {
        deleteFileIfExists(fileName);
    }
}
