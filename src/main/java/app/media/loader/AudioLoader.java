/*
 * CursorLoader over the external MediaStore files table. It returns audio rows whose MIME type is
 * one of three listed values, newest first by date added. The public constructor sets each query
 * part through setters after calling super(context).
 */
package app.media.loader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class AudioLoader extends CursorLoader {

    /**
     * The three ? placeholders are bound in order to SELECTION_ARGS, so adding a type means adding
     * both a placeholder and an argument.
     */
    private static final String SELECTION = "mime_type=? or mime_type=? or mime_type=?";
    private static final String SORT_ORDER = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

    /**
     * DURATION comes from the Video column constants; its column name is duration, which audio
     * rows also carry.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.DURATION
    };

    private static final String[] SELECTION_ARGS = {
            "audio/mpeg",
            "audio/mp3",
            "audio/x-ms-wma"
    };

    private AudioLoader(
            Context context,
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    public AudioLoader(Context context) {
        super(context);
        setProjection(PROJECTION);
        setUri(MediaStore.Files.getContentUri("external"));
        setSortOrder(SORT_ORDER);
        setSelection(SELECTION);
        setSelectionArgs(SELECTION_ARGS);
    }

}
