package com.telvetia.mt.ui.attach;

import static com.telvetia.mt.AppDriver.await;
import static com.telvetia.mt.AppDriver.click;
import static com.telvetia.mt.AppDriver.startNext;
import static com.telvetia.mt.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.telvetia.meettalk.databinding.AbstractProfileBinding;
import com.telvetia.meettalk.databinding.AutoMultiLayoutBinding;
import com.telvetia.meettalk.databinding.ToolbarButtonsBinding;
import com.telvetia.meettalk.databinding.WriteLetterBinding;
import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.repository.LetterRepository;
import com.telvetia.mt.ui.letter.LetterWriteActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.AttachDocVoiceJobsTest;
import com.telvetia.mt.ui.talk.AttachPickJobsTest;
import com.telvetia.mt.utils.widget.CommonWebView;
import com.vincent.filepicker.activity.ImagePickActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import app.preferences.PreferenceStore;
import stubs.server.LetterHandlers;
import stubs.server.StandInServers;

/**
 * The shared attachment picker (AttachmentLoadActivity / AttachPickFragment) as the letter write screen's file
 * menu opens it: pictures from the gallery go up to the file server with the letter; a picked document of an
 * extension the policy refuses ends the pick with the picker's own message.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AttachmentLoadJobsTest {

    private static final String GROUP = "G001";
    private static final String DOCUMENTS = "com.android.externalstorage.documents";

    @After
    public void tearDown() {
        // LetterRepository and its member list outlive each test's application, so both are
        // emptied here along with the user id.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setUserIdnfr(0);
        LetterRepository.getInstance().clearAll();
        LetterRepository.Companion.clearDtos();
        AppDriver.logOut();
    }

    /**
     * The device's MediaStore.Images.Media.getBitmap: decodes the picture the media store's row opens (Robolectric's
     * own hands back a blank bitmap of a fixed size).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class DeviceImageDecoder {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream is closed when decoding ends; decodeStream gives null for bytes it cannot
            // read.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** A picture in the camera folder, as the media scanner records it in the media store. */
    private static File picture(String name, int color, int width, int height) throws Exception {
        // mkdirs returns false when the folder already exists, which is harmless here.
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        folder.mkdirs();
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // A solid colour at JPEG quality 90 stays far enough above 200 in its channel for the
            // centre-pixel check in picture(byte[]).
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        // Strips the extension, e.g. red.jpg gives red; the name must contain a dot, or
        // substring(0, -1) throws.
        row.put("title", name.substring(0, name.lastIndexOf('.')));
        row.put("_display_name", name);
        row.put("_data", file.getPath());
        row.put("_size", file.length());
        // All pictures share one bucket id, from the folder path's hash, and one bucket name,
        // Camera.
        row.put("bucket_id", folder.getPath().hashCode());
        row.put("bucket_display_name", folder.getName());
        // date_added is in seconds, so lastModified's milliseconds are divided by 1000.
        row.put("date_added", file.lastModified() / 1000);
        row.put("orientation", 0);
        row.put("mime_type", "image/jpeg");
        // The row goes to whichever provider holds MediaStore.AUTHORITY, so the test registers
        // MediaStoreProvider before calling this.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /** Logs in as user1, taps the letter tab and its write button: the write screen. */
    private static Activity writeScreen() throws Exception {
        // Servers start before login so the login and the letter tab have something to talk to.
        AppDriver.startServers();
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        click(main, main.getString(R.string.label_mail));
        // On the letter tab, right_icon1 is the write button; startNext builds the screen it
        // starts.
        DataBindingUtil.<AbstractProfileBinding>findBinding(main.findViewById(R.id.right_icon1)).rightIcon1.performClick();
        return startNext(main);
    }

    /**
     * The form binding belongs to the fragment in R.id.container; requireView throws if that
     * fragment has no view yet.
     */
    private static WriteLetterBinding form(Activity write) {
        return DataBindingUtil.findBinding(((FragmentActivity) write).getSupportFragmentManager()
                .findFragmentById(R.id.container).requireView());
    }

    /** Taps the attachment list's add button and the file menu's entry: the picker screen it starts, shown. */
    private static Activity fileMenu(Activity write, int entry) {
        // The attachment list's first child is its header, whose btnBack serves as the add button
        // that shows the file menu.
        View list = form(write).moreLetterLayout.fileLayout.getChildAt(0);
        DataBindingUtil.<ToolbarButtonsBinding>findBinding(list).btnBack.performClick();
        ShadowLooper.idleMainLooper();
        // The menu is found as the latest popup window of the whole app. The entry's text view
        // sits in a row, and the row's parent takes the click.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> found = new ArrayList<>();
        popup.getContentView().findViewsWithText(found, write.getString(entry), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        // peek leaves the intent queued, so pickerResult can take the same request later and
        // answer it.
        Intent pick = shadowOf(write).peekNextStartedActivityForResult().intent;
        assertEquals(AttachmentLoadActivity.class.getName(), pick.getComponent().getClassName());
        // Robolectric does not run started activities, so the picker is built from its intent;
        // setup takes it through create, start and resume.
        Activity loader = Robolectric.buildActivity(AttachmentLoadActivity.class, pick).setup().get();
        ShadowLooper.idleMainLooper();
        return loader;
    }

    /** The picker screen's result handed back to the write screen. */
    private static void pickerResult(Activity write, Activity loader) {
        // The picker must have finished. Its result code and data reach the write screen together
        // with the request intent it was started for.
        assertTrue(loader.isFinishing());
        Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
        shadowOf(write).receiveResult(pick, shadowOf(loader).getResultCode(), shadowOf(loader).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /**
     * With a screen's attach menu shown: its "File album" entry opens the shared picker, Android's document UI hands
     * back this document of the device, and the picker's result goes back to the screen.
     */
    public static void pickDocument(Activity screen, String name, byte[] content) throws Exception {
        // The document is written under the screen's cache folder picked before its URI is handed
        // back. The attach menu must already be showing, since the latest popup is searched for
        // the File album entry.
        Robolectric.setupContentProvider(AttachDocVoiceJobsTest.DeviceDocuments.class, DOCUMENTS);
        File folder = new File(screen.getCacheDir(), "picked");
        folder.mkdirs();
        Files.write(new File(folder, name).toPath(), content);
        ArrayList<View> found = new ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(found, screen.getString(R.string.menu_file_album), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        // Unlike fileMenu, the request is taken off the queue here, because its result is
        // delivered later in this method.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AttachmentLoadActivity.class.getName(), pick.getComponent().getClassName());
        Activity loader = Robolectric.buildActivity(AttachmentLoadActivity.class, pick).setup().get();
        ShadowLooper.idleMainLooper();
        // The picker itself asks Android's document UI; a single document comes back through
        // setData, not through ClipData.
        Intent documents = shadowOf(loader).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, documents.getAction());
        shadowOf(loader).receiveResult(documents, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + DOCUMENTS + "/document/" + name)));
        ShadowLooper.idleMainLooper();
        assertTrue(loader.isFinishing());
        shadowOf(screen).receiveResult(pick, shadowOf(loader).getResultCode(), shadowOf(loader).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The gallery's list of files. */
    private static ListView gallery(Activity picker) {
        // Only the direct children of the content view's root are searched for the first ListView;
        // none found ends with an AssertionError.
        android.view.ViewGroup screen = (android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof ListView) {
                return (ListView) screen.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    private static void check(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            // Matches on /name so only a file with exactly that name is taken, and clicks it at
            // its adapter position.
            if (((com.vincent.filepicker.filter.entity.BaseFile) list.getItemAtPosition(i)).getPath().endsWith("/" + name)) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    /** The editor page's part: it reports its text (change_content) or hands the HTML asked for (res_content). */
    private static void editorSays(WriteLetterBinding form, String type, String json) {
        // The page's bridge object is registered under AndroidApp. Calling postMessage on it here
        // does what the editor page would do.
        Object page = shadowOf(form.webView).getJavascriptInterface("AndroidApp");
        ((CommonWebView.WebViewInterface) page).postMessage(type, json);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the To box's add button; the member picker answers with this member. */
    private static void pickRecipient(Activity write, int id, String name) {
        // The To box is the first child of userBoxLayout, and its backButton opens the member
        // picker.
        AutoMultiLayoutBinding box = DataBindingUtil.findBinding(form(write).userBoxLayout.getChildAt(0));
        box.backButton.performClick();
        Intent picker = shadowOf(write).getNextStartedActivity();
        OrgMember member = new OrgMember();
        member.setId(id);
        member.setName(name);
        member.setPosition("");
        member.setDeptName("");
        member.setCompany("");
        // The result intent carries nothing, so the member reaches the screen only through the
        // repository's member list.
        LetterRepository.Companion.addDtos(Collections.singletonList(member));
        shadowOf(write).receiveResult(picker, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
    }

    /** An uploaded picture's size and colour. */
    private static String picture(byte[] image) {
        Bitmap decoded = BitmapFactory.decodeByteArray(image, 0, image.length);
        // Reads the centre pixel: red above 200 gives red, otherwise blue above 200 gives blue,
        // otherwise a question mark.
        int pixel = decoded.getPixel(decoded.getWidth() / 2, decoded.getHeight() / 2);
        return decoded.getWidth() + "x" + decoded.getHeight() + (Color.red(pixel) > 200 ? " red" : Color.blue(pixel) > 200 ? " blue" : " ?");
    }

    @Test
    @Config(shadows = DeviceImageDecoder.class)
    public void picturesPickedFromTheGalleryGoUpWithTheLetter() throws Exception {
        // The media provider and the mounted storage state must be in place before the pictures
        // are inserted.
        Robolectric.setupContentProvider(AttachPickJobsTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        picture("red.jpg", Color.RED, 40, 30);
        picture("blue.jpg", Color.BLUE, 30, 40);
        // The green picture is listed but never picked, so the gallery shows 3 and the letter
        // carries 2.
        picture("green.jpg", Color.GREEN, 20, 20);
        Activity write = writeScreen();
        WriteLetterBinding form = form(write);
        form.editText.setText("Photos");
        pickRecipient(write, 1002, "Lee Junho");
        // Granted before the picker opens the gallery, which reads the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        // File menu, photo album: the picker screen opens the gallery, which lists the three pictures.
        Activity loader = fileMenu(write, R.string.menu_photo_album);
        Intent galleryIntent = shadowOf(loader).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickActivity.class.getName(), galleryIntent.getComponent().getClassName());
        // The limit of 10 handed to the gallery is the 10 in the list's (2/10) below.
        assertEquals(10, galleryIntent.getIntExtra("MaxNumber", 0));
        Activity gallery = Robolectric.buildActivity(ImagePickActivity.class, galleryIntent).setup().get();
        // The gallery fills its list asynchronously, so the test waits for all three rows.
        await(() -> gallery(gallery).getCount() == 3);
        check(gallery(gallery), "red.jpg");
        check(gallery(gallery), "blue.jpg");
        ArrayList<View> ok = new ArrayList<>();
        gallery.getWindow().getDecorView().findViewsWithText(ok, gallery.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        ((Button) ok.get(0)).performClick();
        // The gallery's result goes to the picker, which finishes and hands both files to
        // pickerResult.
        shadowOf(loader).receiveResult(galleryIntent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        ShadowLooper.idleMainLooper();
        pickerResult(write, loader);

        // The letter's attachment list shows both.
        String shown = texts(form.moreLetterLayout.fileLayout);
        assertTrue(shown, shown.contains("red.jpg") && shown.contains("blue.jpg") && shown.contains("(2/10)"));

        // Send: the files go up to the file server first; then the screen asks the editor page for its HTML.
        editorSays(form, "change_content", "{\"req_data\":{\"lengthText\":4,\"lengthHTML\":4}}");
        form.sendButton.performClick();
        // Loading a getHtml URL in the editor shows that the uploads ended and the screen asked
        // the page for its HTML.
        await(() -> String.valueOf(shadowOf(form.webView).getLastLoadedUrl()).contains("getHtml"));
        editorSays(form, "res_content", "{\"req_data\":{\"innerHTML\":\"<p>Look</p>\",\"innerText\":\"\",\"lengthText\":1}}");
        // The write screen finishing marks the letter as handed to the letter server.
        await(write::isFinishing);
        LetterHandlers letters = LetterHandlers.running();
        // The first letter the server holds for member 1002 in this group; the summary shows user1
        // as sender 1001.
        int sent = letters.letters(GROUP, 1002).get(0);
        assertEquals("Photos from=1001 to=[1002] cc=[] files=[red.jpg, blue.jpg] read=[] starred=[] deleted=[]",
                letters.describe(GROUP, sent));
        List<AttachFile> files = form.moreLetterLayout.fileLayout.getAttachedItems();
        // Each went up re-encoded, its longer side at 1000 px as the uploader scales it.
        assertEquals("1000x750 red, 750x1000 blue", files.stream().map(file -> {
            try {
                return picture(StandInServers.file().bytes(file.getFileId()));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).collect(Collectors.joining(", ")));
    }

    @Test
    public void aPickedDocumentOfARefusedExtensionEndsThePickWithItsMessage() throws Exception {
        Activity write = writeScreen();
        Robolectric.setupContentProvider(AttachDocVoiceJobsTest.DeviceDocuments.class, DOCUMENTS);
        // Waits until the login's settings set the limit of 10 × 1024 × 1024 = 10,485,760 bytes,
        // so the pick is judged with the settings loaded.
        await(() -> PreferenceStore.getInstance(write).getFileSizeLimit() == 10L * 1024 * 1024);
        File folder = new File(write.getCacheDir(), "picked");
        folder.mkdirs();
        Files.write(new File(folder, "minutes.pdf").toPath(), new byte[] {1, 2, 3});
        Files.write(new File(folder, "setup.exe").toPath(), new byte[] {4, 5, 6});

        // File menu, files: Android's document UI hands back both.
        Activity loader = fileMenu(write, R.string.menu_file_album);
        Intent documentsIntent = shadowOf(loader).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, documentsIntent.getAction());
        // Both documents come back in one ClipData, the first made with an empty label and the
        // second added to it.
        ClipData picked = ClipData.newRawUri("", Uri.parse("content://" + DOCUMENTS + "/document/minutes.pdf"));
        picked.addItem(new ClipData.Item(Uri.parse("content://" + DOCUMENTS + "/document/setup.exe")));
        Intent data = new Intent();
        data.setClipData(picked);
        shadowOf(loader).receiveResult(documentsIntent, Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();

        // The picker names the refused extension and hands back nothing: the list stays empty.
        assertEquals(loader.getString(R.string.str_no_permission_extension, "exe"), ShadowToast.getTextOfLatestToast());
        pickerResult(write, loader);
        assertEquals(0, form(write).moreLetterLayout.fileLayout.getAttachedItems().size());
    }

    /** The device turned while the letter's document goes up: the write screen comes back, the upload's dialog closed. */
    @Test
    public void theWriteScreenTurnedWhileItsDocumentGoesUp() throws Exception {
        AppDriver.startServers();
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        click(main, main.getString(R.string.label_mail));
        DataBindingUtil.<AbstractProfileBinding>findBinding(main.findViewById(R.id.right_icon1)).rightIcon1.performClick();
        // Built as a controller, rather than through startNext, so the screen can be recreated
        // later.
        ActivityController<LetterWriteActivity> screen = Robolectric.buildActivity(LetterWriteActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        Activity write = screen.get();
        await(() -> PreferenceStore.getInstance(write).getFileSizeLimit() == 10L * 1024 * 1024);
        form(write).editText.setText("Minutes");
        pickRecipient(write, 1002, "Lee Junho");
        // Shows the attach menu whose File album entry pickDocument taps.
        DataBindingUtil.<ToolbarButtonsBinding>findBinding(form(write).moreLetterLayout.fileLayout.getChildAt(0)).btnBack.performClick();
        ShadowLooper.idleMainLooper();
        pickDocument(write, "minutes.pdf", new byte[] {1, 2, 3});

        // The file server holds uploads until released; the wait below ensures the single upload
        // is held before the screen turns.
        StandInServers.file().holdUploads(true);
        editorSays(form(write), "change_content", "{\"req_data\":{\"lengthText\":4,\"lengthHTML\":4}}");
        form(write).sendButton.performClick();
        await(() -> StandInServers.file().uploadsHeld() == 1);
        // recreate destroys the screen and builds it anew; the upload dialog tagged fud must not
        // be restored with it.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("fud"));
        // Releases the held upload so it can complete before the test ends.
        StandInServers.file().holdUploads(false);
        ShadowLooper.idleMainLooper();
    }
}
