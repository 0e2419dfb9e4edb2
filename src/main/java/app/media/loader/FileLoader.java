/*
 * CursorLoader over the external MediaStore files table with no selection. It returns every file
 * row the provider exposes, newest first by date added, including the MIME type column for the
 * caller to inspect.
 */
package app.media.loader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class FileLoader extends CursorLoader {

    private static final String SORT_ORDER = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MIME_TYPE
    };

    private FileLoader(
            Context context,
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Only the projection, URI and sort order are set. The selection stays null, which applies no
     * filter.
     */
    public FileLoader(Context context) {
        super(context);
        setProjection(PROJECTION);
        setUri(MediaStore.Files.getContentUri("external"));
        setSortOrder(SORT_ORDER);
    }
}
