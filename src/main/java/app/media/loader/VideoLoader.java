/*
 * CursorLoader over the external MediaStore videos collection. It returns video/mpeg and video/mp4
 * rows, newest first by date added, with the bucket id, bucket name and duration for each.
 */
package app.media.loader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class VideoLoader extends CursorLoader  {


    /**
     * Two placeholders, bound in order to the two SELECTION_ARGS entries.
     */
    private static final String SELECTION = "mime_type=? or mime_type=?";
    private static final String SORT_ORDER = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

    /**
     * The Images bucket constants name the same bucket_id and bucket_display_name columns that
     * video rows carry.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.DURATION
    };

    private static final String[] SELECTION_ARGS = {
            "video/mpeg",
            "video/mp4"
    };

    private VideoLoader(
            Context context,
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    public VideoLoader(Context context) {
        super(context);
        setProjection(PROJECTION);
        // Queries the videos collection, unlike the audio loader, which uses the files table.
        setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        setSortOrder(SORT_ORDER);
        setSelection(SELECTION);
        setSelectionArgs(SELECTION_ARGS);
    }
}
