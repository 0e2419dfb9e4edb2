/*
 * Robolectric tests of attaching media picked from the device gallery to a talk room.
 * MediaStoreProvider answers MediaStore queries and file opens from an in-memory SQLite database.
 * cameraFolder registers that provider and must run before picture or scan, whose rows go through
 * it. Each test writes files into the camera folder and logs in. It then opens the attach menu and
 * builds the picker from the intent the room started (picker, check, confirm). Finally it hands
 * the picker's result back to the room and checks what reached the talk and file servers.
 */
package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.ui.talk.FileJobsTest.attachMenu;
import static com.telvetia.mt.ui.talk.FileJobsTest.madeRoom;
import static com.telvetia.mt.ui.talk.FileJobsTest.openRoomWith;
import static com.telvetia.mt.ui.talk.FileJobsTest.room;
import static com.telvetia.mt.ui.talk.FileJobsTest.runUploadService;
import static com.telvetia.mt.ui.talk.FileJobsTest.startedUpload;
import static com.telvetia.mt.AppDriver.app;
import static com.telvetia.mt.AppDriver.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.VideoPickActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import stubs.server.StandInServers;

/**
 * Pictures and videos picked in a talk room from the device's gallery (the file-picker screens over MediaStore):
 * several pictures go up to the file server and out as one image bundle; a video over the file policy's size
 * is refused in the picker and one within it goes up byte for byte.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AttachPickJobsTest {

    /**
     * Runs after every test, so each test starts from a logged-out app whatever it left behind.
     */
    @After
    public void tearDown() {
        AppDriver.logOut();
    }

    /**
     * The device's media store: the images and videos tables of the files a test wrote, queried as MediaStore is
     * (the loaders' selections, "_data = ?", content://media/external/images/media/ID) and opened by their rows.
     */
    public static class MediaStoreProvider extends ContentProvider {

        /**
         * Created in onCreate and held for the provider's lifetime; queries, inserts and file
         * opens all read this one database.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so every provider set up by cameraFolder
            // starts with empty tables.
            db = SQLiteDatabase.create(null);
            // Both tables share one schema; the table names match the second path segment of the
            // images and video content URIs, which is how table() finds them. scan never fills
            // duration, so it stays null.
            for (String table : new String[] {"images", "video"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, title TEXT, _display_name TEXT, _data TEXT,"
                        + " _size INTEGER, bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER,"
                        + " orientation INTEGER, mime_type TEXT, duration INTEGER)");
            }
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A row URI such as .../images/media/5 has four segments; its last segment becomes the
            // _id, and the caller's selection, arguments and sort order are ignored.
            if (uri.getPathSegments().size() > 3) {
                return db.query(table(uri), projection, "_id = ?", new String[] {uri.getLastPathSegment()}, null, null, null);
            }
            // Collection URIs pass the loader's own selection and sort order straight to SQLite.
            return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            // On a row URI this is that row's mime_type; on a collection URI it is the first
            // row's. Null when no row matches.
            try (Cursor row = query(uri, new String[] {"mime_type"}, null, null, null)) {
                return row.moveToFirst() ? row.getString(0) : null;
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the collection URI, so the first scanned picture
            // becomes .../images/media/1.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode argument is not read: every file opens read-only from the path stored in
            // _data. A URI with no row throws FileNotFoundException.
            try (Cursor row = query(uri, new String[] {"_data"}, null, null, null)) {
                if (!row.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The camera folder with the media store over it. */
    private static File cameraFolder() {
        // Registering under MediaStore.AUTHORITY sends the app's and the picker's media queries to
        // MediaStoreProvider; a fresh instance replaces the previous test's rows.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Marks external storage as mounted before its directory is used for the camera folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        folder.mkdirs();
        return folder;
    }

    /** A file the device holds, as the media scanner records it. */
    private static void scan(Uri table, File file, String mimeType) {
        ContentValues row = new ContentValues();
        // Title is the name without its extension ("red.jpg" gives "red"); the name must contain a
        // dot, or lastIndexOf returns -1 and substring throws.
        row.put("title", file.getName().substring(0, file.getName().lastIndexOf('.')));
        row.put("_display_name", file.getName());
        row.put("_data", file.getPath());
        row.put("_size", file.length());
        // Every file in one folder gets the same bucket_id (its parent path's hash) and the same
        // bucket name, "Camera".
        row.put("bucket_id", file.getParent().hashCode());
        row.put("bucket_display_name", file.getParentFile().getName());
        // lastModified is in milliseconds; the column holds seconds.
        row.put("date_added", file.lastModified() / 1000);
        row.put("orientation", 0);
        row.put("mime_type", mimeType);
        // Goes through the content resolver to the provider cameraFolder registered, and reads the
        // file's length and date, so the file must be written first.
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
    }

    /**
     * Writes a solid-colour JPEG at quality 90 and records it in the images table. The bytes are
     * JPEG whatever the name's extension, and the width and height survive upload, which the first
     * test checks.
     */
    private static File picture(File folder, String name, int color, int width, int height) throws Exception {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        scan(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, "image/jpeg");
        return file;
    }

    /** The picker the room started, once it lists this many files. */
    private static Activity picker(Intent pick, int files) throws Exception {
        // The picker class comes from the room's intent, which is passed along so the picker gets
        // its extras; setup() runs create, start and resume.
        Activity picker = Robolectric.buildActivity(Class.forName(pick.getComponent().getClassName()).asSubclass(Activity.class),
                pick).setup().get();
        // The picker's list fills asynchronously from the media store, so this waits until it
        // shows every scanned file.
        await(() -> list(picker).getCount() == files);
        return picker;
    }

    /** The picker's list of files. */
    private static ListView list(Activity picker) {
        // Only the direct children of the content view's first child are searched for the
        // ListView.
        android.view.ViewGroup screen = (android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof ListView) {
                return (ListView) screen.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    /** Taps the picker's row of this file. */
    private static void check(Activity picker, String name) {
        ListView list = list(picker);
        for (int i = 0; i < list.getCount(); i++) {
            // Matches on "/" plus the name, so only a whole file name at the end of the path
            // counts.
            if (((com.vincent.filepicker.filter.entity.BaseFile) list.getItemAtPosition(i)).getPath().endsWith("/" + name)) {
                // getChildAt(i) is the i-th row on screen, which is position i only while the list
                // is unscrolled, as with these two or three rows.
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    /** Confirms the picker; the room gets its result. */
    private static void confirm(Activity room, Intent pick, Activity picker) {
        ArrayList<View> found = new ArrayList<>();
        // The confirm button is found by the platform's OK string, not by an id.
        picker.getWindow().getDecorView().findViewsWithText(found, picker.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        ((Button) found.get(0)).performClick();
        // Robolectric does not deliver the picker's result on its own, so its code and intent are
        // passed to the room's onActivityResult. Idling then runs the work the room posted.
        shadowOf(room).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void picturesPickedFromTheGalleryGoUpAndOutAsOneImageBundle() throws Exception {
        File camera = cameraFolder();
        picture(camera, "red.jpg", Color.RED, 40, 30);
        picture(camera, "blue.jpg", Color.BLUE, 30, 40);
        picture(camera, "green.jpg", Color.GREEN, 20, 20);
        AppDriver.startServers();
        AppDriver.logIn("user1", "pass1234");
        TalkConversationActivity room = openRoomWith(1002, "User Two");
        // The image permission is granted before the attach menu starts the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        // The gallery lists the camera folder's three pictures; two are checked and confirmed.
        attachMenu(room, R.string.menu_photo_album);
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = picker(pick, 3);
        check(picker, "red.jpg");
        check(picker, "blue.jpg");
        confirm(room, pick, picker);
        // Runs the upload service the room started for the confirmed pictures.
        runUploadService();

        // The room's last talk is the image bundle (content type 12); the server's room holds one talk for both
        // pictures, which are on the file server.
        await(() -> room(madeRoom(), 1001) != null && room(madeRoom(), 1001).messageType == 12);
        // Both pictures go out in a single talk in the server's room.
        assertEquals(1, StandInServers.talk().rooms().texts(madeRoom()).size());
        // Files 1 and 2 are the first two the file server stored; their upload order is not fixed.
        Bitmap first = BitmapFactory.decodeByteArray(StandInServers.file().bytes(1), 0, StandInServers.file().bytes(1).length);
        Bitmap second = BitmapFactory.decodeByteArray(StandInServers.file().bytes(2), 0, StandInServers.file().bytes(2).length);
        // The TreeSet sorts "30x40" before "40x30", and descendingSet gives [40x30, 30x40]
        // whichever picture uploaded first. The unchecked 20x20 green picture is absent.
        assertEquals("[40x30, 30x40]", new java.util.TreeSet<>(java.util.Arrays.asList(first.getWidth() + "x" + first.getHeight(),
                second.getWidth() + "x" + second.getHeight())).descendingSet().toString());
    }

    @Test
    public void aVideoOverThePolicySizeIsRefusedInThePickerAndOneWithinItGoesUpByteForByte() throws Exception {
        File camera = cameraFolder();
        File clip = new File(camera, "clip.mp4");
        // 50,000 bytes from a seeded Random are the same on every run; they need not be a playable
        // video, because only the bytes are compared.
        byte[] content = new byte[50_000];
        new java.util.Random(7).nextBytes(content);
        java.nio.file.Files.write(clip.toPath(), content);
        scan(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, "video/mp4");
        File big = new File(camera, "long.mp4");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // setLength makes an 11 MiB file (11,534,336 bytes), above the 10 MiB (10,485,760)
            // limit awaited below.
            file.setLength(11L * 1024 * 1024);
        }
        scan(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, big, "video/mp4");
        AppDriver.startServers();
        AppDriver.logIn("user1", "pass1234");
        TalkConversationActivity room = openRoomWith(1002, "User Two");
        // The size limit arrives from the server after login; waiting for it keeps the picker from
        // judging against an earlier value.
        await(() -> app.preferences.PreferenceStore.getInstance(room).getFileSizeLimit() == 10L * 1024 * 1024);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);

        attachMenu(room, R.string.menu_video_album);
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(VideoPickActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = picker(pick, 2);
        check(picker, "long.mp4");
        // Tapping the oversized clip only raises the toast; the test goes on to check the small
        // clip.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Larger than"));
        check(picker, "clip.mp4");
        confirm(room, pick, picker);
        runUploadService();

        // The room's last talk is type 6, the video talk; its text is the file name.
        await(() -> room(madeRoom(), 1001) != null && room(madeRoom(), 1001).messageType == 6);
        assertEquals("clip.mp4", StandInServers.talk().rooms().texts(madeRoom()).get(0));
        // The only upload is file 1, so its bytes must equal the clip's.
        assertArrayEquals(content, StandInServers.file().bytes(1));
    }

    @Test
    public void aPictureOfAnExtensionThePolicyRefusesStopsTheWholePick() throws Exception {
        File camera = cameraFolder();
        picture(camera, "red.jpg", Color.RED, 40, 30);
        // blue.heic holds JPEG bytes; only its extension is tested against the policy.
        File heic = picture(camera, "blue.heic", Color.BLUE, 30, 40);
        AppDriver.startServers();
        AppDriver.logIn("user1", "pass1234");
        TalkConversationActivity room = openRoomWith(1002, "User Two");
        await(() -> app.preferences.PreferenceStore.getInstance(room).getFileSizeLimit() == 10L * 1024 * 1024);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        attachMenu(room, R.string.menu_photo_album);
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
        Activity picker = picker(pick, 2);
        check(picker, "red.jpg");
        check(picker, heic.getName());
        confirm(room, pick, picker);

        // The room names the refused extension and sends neither picture.
        String refused = room.getString(R.string.talk_room_ex_invalid_file, "heic");
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // Idling one more second gives any upload time to start before checking that none did and
        // the file server holds no file 1.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(null, startedUpload());
        assertEquals(null, StandInServers.file().bytes(1));
    }
}
