/*
 * Turns a MediaStore cursor into folders of picker entries: onCreateLoader picks the loader by the
 * type fixed at construction, and once LoaderManager delivers the cursor, onLoadFinished walks
 * every row, drops rows whose path is null or lacks an allowed suffix, wraps the rest as file
 * objects of the matching kind, groups them by parent folder and then calls the result callback
 * once. Type and suffixes are shared by both callbacks, so one instance serves one kind of media.
 */
package app.filepicker;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.media.loader.AudioLoader;
import app.media.loader.FileLoader;
import app.media.loader.ImageLoader;
import app.media.loader.VideoLoader;

import com.vincent.filepicker.filter.entity.AudioFile;
import com.vincent.filepicker.filter.entity.BaseFile;
import com.vincent.filepicker.filter.entity.Directory;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;
import com.vincent.filepicker.filter.entity.VideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loader callbacks of the file picker (the file-picker library's, which no registry serves):
 * runs the MediaStore loader of the type (0 images, 1 videos, 2 audio, 3 files of the given
 * suffixes) and hands the rows, grouped by folder, to the result callback.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class FilePickerLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    private final Context context;
    private final FilterResultCallback resultCallback;
    private final int type;
    // Null or empty accepts every path; matching ignores case, so ".PDF" accepts "a.pdf".
    private final String[] suffixes;

    public FilePickerLoaderCallbacks(Context context, FilterResultCallback resultCallback, int type) {
        // Passes null suffixes, so no path is filtered by extension.
        this(context, resultCallback, type, null);
    }

    public FilePickerLoaderCallbacks(Context context, FilterResultCallback resultCallback, int type, String[] suffixes) {
        this.context = context;
        this.resultCallback = resultCallback;
        this.type = type;
        this.suffixes = suffixes;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any type other than 0, 1 or 2, negative values included, gets FileLoader; id and args
        // are ignored.
        switch (type) {
            case 0:
                return new ImageLoader(context);
            case 1:
                return new VideoLoader(context);
            case 2:
                return new AudioLoader(context);
            default:
                return new FileLoader(context);
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (data == null) {
            return;
        }
        Map<String, Directory> directories = new LinkedHashMap<>();
        // Rewinds to before the first row so every row is read, whatever position the cursor was
        // left at.
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            // getColumnIndexOrThrow throws IllegalArgumentException if the loader's projection
            // lacks the column.
            String path = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            if (path == null || !hasSuffix(path)) {
                continue;
            }
            // Same mapping as onCreateLoader, so type 3 or any unknown value yields a NormalFile.
            BaseFile file = type == 0 ? new ImageFile() : type == 1 ? new VideoFile() : type == 2 ? new AudioFile() : new NormalFile();
            file.setId(data.getLong(data.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
            file.setName(data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
            file.setPath(path);
            file.setSize(data.getLong(data.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));

            File folder = new File(path).getParentFile();
            // A path with no parent folder is grouped under one folder whose path and name are
            // both empty.
            String folderPath = folder == null ? "" : folder.getPath();
            // LinkedHashMap keeps folders in the order their first file appears, e.g. rows in /a,
            // /b, /a give folders /a then /b, with two files in /a.
            Directory directory = directories.get(folderPath);
            if (directory == null) {
                directory = new Directory(folderPath, folder == null ? "" : folder.getName());
                directories.put(folderPath, directory);
            }
            directory.addFile(file);
        }
        // Called even when no row passes, handing over an empty list; a null cursor returns
        // earlier without any callback.
        resultCallback.onFilterResult(new ArrayList<>(directories.values()));
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // The cursor belongs to the loader; nothing of it is kept here.
    }

    // Both path and suffix are lower-cased with the default locale before the endsWith test; the
    // first matching suffix ends the search.
    private boolean hasSuffix(String path) {
        if (suffixes == null || suffixes.length == 0) {
            return true;
        }
        for (String suffix : suffixes) {
            if (path.toLowerCase().endsWith(suffix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
