package app.picker;

import app.filepicker.FilePickerLoaderCallbacks;
import app.filepicker.FilterResultCallback;

import androidx.fragment.app.FragmentActivity;

import com.vincent.filepicker.filter.entity.AudioFile;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;
import com.vincent.filepicker.filter.entity.VideoFile;

/**
 * Each method passes the same fixed id to initLoader and to the callbacks. The four ids 0 to 3 stay
 * distinct, so a new method should take an unused id and pass it in both places.
 */
public class FilePickerLoaders {

    // Starts loader 2.
    public static void loadAudios(FragmentActivity activityBase, FilterResultCallback<AudioFile> resultCallback) {
        activityBase.getSupportLoaderManager().initLoader(2, null, new FilePickerLoaderCallbacks(activityBase, resultCallback, 2));
    }

    // Starts loader 3, restricted to the given entries.
    public static void loadFiles(FragmentActivity activityBase, FilterResultCallback<NormalFile> resultCallback, String[] files) {
        activityBase.getSupportLoaderManager().initLoader(3, null, new FilePickerLoaderCallbacks(activityBase, resultCallback, 3, files));
    }

    // Starts loader 0.
    public static void loadImages(FragmentActivity activityBase, FilterResultCallback<ImageFile> resultCallback) {
        activityBase.getSupportLoaderManager().initLoader(0, null, new FilePickerLoaderCallbacks(activityBase, resultCallback, 0));
    }

    // Starts loader 1.
    public static void loadVideos(FragmentActivity activityBase, FilterResultCallback<VideoFile> resultCallback) {
        activityBase.getSupportLoaderManager().initLoader(1, null, new FilePickerLoaderCallbacks(activityBase, resultCallback, 1));
    }

}
