/*
 * CursorLoader over the external MediaStore images collection. It returns rows of the seven listed
 * image MIME types, newest first by date added. Besides the file basics, each row carries its
 * bucket id and display name, its orientation and its MIME type.
 */
package app.media.loader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class ImageLoader extends CursorLoader {

    /**
     * Seven placeholders, matched one to one with the seven SELECTION_ARGS entries; the two counts
     * must stay equal.
     */
    private static final String SELECTION = "mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=?";
    private static final String SORT_ORDER = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Files.FileColumns.MIME_TYPE
    };

    private static final String[] SELECTION_ARGS = {
            "image/jpeg",
            "image/png",
            "image/jpg",
            "image/gif",
            "image/bmp",
            "image/heif",
            "image/heic"

    };

    private ImageLoader(
            Context context,
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * The URI is the images collection, rather than the files table used by the audio and file
     * loaders.
     */
    public ImageLoader(Context context) {
        super(context);
        setProjection(PROJECTION);
        setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        setSortOrder(SORT_ORDER);
        setSelection(SELECTION);
        setSelectionArgs(SELECTION_ARGS);
    }

}
