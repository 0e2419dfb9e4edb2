package com.telvetia.mt.core.utils;

/**
 * File kinds told apart by the file name's extension.
 */
public final class FileTypeUtils {

    private FileTypeUtils() {
    }

    public static boolean isImage(String fileName) {
        return FileUtils2.isImageFile(fileName);
    }

    public static boolean isVideo(String fileName) {
        return FileUtils2.isVideoFile(fileName);
    }

    public static boolean isDocument(String fileName) {
        return FileUtils2.isDocumentFile(fileName);
    }

    public static boolean isText(String fileName) {
        return "TXT".equalsIgnoreCase(FileUtils2.getExtension(fileName));
    }

    public static boolean isPdf(String fileName) {
        return "PDF".equalsIgnoreCase(FileUtils2.getExtension(fileName));
    }
}
