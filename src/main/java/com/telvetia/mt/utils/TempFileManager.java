/*
 * Copies an attachment's source into a temporary file under a named subfolder of the app's
 * external cache, and later deletes those files. copyToCache opens the source first as a content
 * Uri and then as a plain path. It streams the source through copyChannel and, on success,
 * rewrites the attachment's path to point at the copy. clearTempFiles empties the same folder.
 * Both methods build the folder from the context and subDirectory given to the constructor, so a
 * manager only touches its own subfolder.
 */
package com.telvetia.mt.utils;

import android.content.Context;
import android.net.Uri;

import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.AttachFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public class TempFileManager {
    private static final String TAG = "v";
    private Context context;
    private String subDirectory;

    public TempFileManager(Context context, String subDirectory) {
        this.context = context;
        this.subDirectory = subDirectory;
    }

    /**
     * Moves bytes through a 16 KB direct buffer. compact keeps any bytes a partial write left
     * behind, ahead of the next read. The final loop drains what is still buffered after read
     * returns -1.
     */
    private void copyChannel(ReadableByteChannel src, WritableByteChannel dest) throws IOException {
        final ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);

        while (src.read(buffer) != -1) {
            buffer.flip();
            dest.write(buffer);
            buffer.compact();
        }

        buffer.flip();

        while (buffer.hasRemaining()) {
            dest.write(buffer);
        }
    }

    public void copyToCache(AttachFile attachFile) {
        File cacheDir = new File(context.getExternalCacheDir() + "/" + subDirectory + "/");

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        WritableByteChannel output = null;
        ReadableByteChannel input = null;

        try {
            // The millisecond time is only the name prefix. With a null suffix, createTempFile
            // appends ".tmp" and adds its own unique part, so two calls in the same millisecond
            // still get distinct files.
            File outputFile = File.createTempFile(System.currentTimeMillis() + "", null, cacheDir);

            FileOutputStream outFile = new FileOutputStream(outputFile);
            output = Channels.newChannel(outFile);

            InputStream in;
            // The attachment path is tried as a content Uri first. When the resolver throws
            // FileNotFoundException, the same string is opened as an ordinary file path.
            try {
                in = TMTApplication.appContext.getContentResolver().openInputStream(Uri.parse(attachFile.getFilePath()));
            } catch (FileNotFoundException fileNotExist) {
                in = new FileInputStream(attachFile.getFilePath());
            }

            input = Channels.newChannel(in);
            copyChannel(input, output);
            // Reached only after the whole copy has finished. On any exception the attachment
            // keeps its old path, and a partly written temp file stays in the cache folder until
            // clearTempFiles runs.
            attachFile.setFilePath(outputFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing each channel also closes the stream it wraps. Close errors are ignored, so
            // one failed close does not skip the other.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ex) {
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    public void clearTempFiles() {
        File cacheDir = new File(context.getExternalCacheDir() + "/" + subDirectory + "/");

        // listFiles returns null when the folder can't be read, hence the check. File.delete
        // removes only files and empty folders.
        if (cacheDir.exists() && cacheDir.listFiles() != null) {
            for (File file : cacheDir.listFiles()) {
                AppLogger.error(TAG, "removeTempFile, file : " + file.getAbsolutePath());
                file.delete();
            }
        }
    }
}
