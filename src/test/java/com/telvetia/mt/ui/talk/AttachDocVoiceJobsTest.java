package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.ui.talk.FileJobsTest.runUploadService;
import static com.telvetia.mt.ui.talk.FileJobsTest.startedUpload;
import static com.telvetia.mt.AppDriver.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.mediabox.AudioRecorderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.preferences.PreferenceStore;
import stubs.server.StandInServers;
import talk.factory.TalkDAOFactory;

/**
 * A talk room's attach menu: documents picked through Android's document UI (the device, handed back as it
 * hands them back) and a voice clip recorded in the recorder screen, uploaded to the file server and sent to
 * the server's room byte for byte; a picked document of an extension the file policy refuses stops the pick.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AttachDocVoiceJobsTest {

    private static final String DOCUMENTS = "com.android.externalstorage.documents";

    @After
    public void tearDown() {
        AppDriver.logOut();
    }

    /** The device's document storage as the document UI hands its picks over: content:// documents of a folder. */
    public static class DeviceDocuments extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        private File file(Uri uri) {
            return new File(getContext().getCacheDir(), "picked/" + uri.getLastPathSegment());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = "_display_name".equals(projection[i]) ? file(uri).getName()
                        : "_size".equals(projection[i]) ? file(uri).length() : null;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A document on the device: its content:// address. */
    private static Uri document(String name, byte[] content) throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        folder.mkdirs();
        Files.write(new File(folder, name).toPath(), content);
        return Uri.parse("content://" + DOCUMENTS + "/document/" + name);
    }

    /** A new 1:1 room with User Two, opened as the member's profile opens it, once the file policy (PPTALK103) is in. */
    private static TalkConversationActivity openRoom() throws Exception {
        AppDriver.startServers();
        AppDriver.logIn("user1", "pass1234");
        Robolectric.setupContentProvider(DeviceDocuments.class, DOCUMENTS);
        OrgMember member = new OrgMember();
        member.setId(1002);
        member.setName("User Two");
        ArrayList<OrgMember> list = new ArrayList<>();
        list.add(member);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalkConversationActivity.class);
        intent.putExtra("USERIDNFR_LIST", new String[] {"1002"});
        intent.putParcelableArrayListExtra("ADDRESS_LIST", list);
        TalkConversationActivity room = Robolectric.buildActivity(TalkConversationActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        PreferenceStore prefs = PreferenceStore.getInstance(room);
        await(() -> prefs.getFileSizeLimit() == 10L * 1024 * 1024);
        return room;
    }

    /** Taps the attach button and the attach menu's item with this text: the screen it starts for a result. */
    private static Intent attachMenu(Activity room, int item) {
        FileJobsTest.attachMenu(room, item);
        return shadowOf(room).getNextStartedActivityForResult().intent;
    }

    /** The texts of the server's room (a file talk's text is its file name); none while it has no such room. */
    private static List<String> serverRoom(int roomId) {
        try {
            return StandInServers.talk().rooms().texts(roomId);
        } catch (NullPointerException e) {
            return new ArrayList<>();
        }
    }

    /** The stored room of user1 with this id. */
    private static TalkRoom room(int roomId) {
        try {
            TalkRoom room = TalkDAOFactory.getRoomInfoById(roomId, 1001);
            return room == null ? new TalkRoom() : room;
        } catch (Exception e) {
            return new TalkRoom();
        }
    }

    @Test
    public void documentsPickedInARoomUploadAndReachTheServerRoomByteForByte() throws Exception {
        TalkConversationActivity room = openRoom();
        Intent pick = attachMenu(room, R.string.menu_file_album);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // One document picked: the document UI hands it back as the intent's data; it opens the room.
        byte[] minutes = "Minutes of the weekly meeting".getBytes(StandardCharsets.UTF_8);
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(document("minutes.pdf", minutes)));
        runUploadService();
        await(() -> serverRoom(FileJobsTest.madeRoom()).size() == 1);

        // Two more picked together: handed back as ClipData.
        byte[] figures = "month,total\n1,42\n".getBytes(StandardCharsets.UTF_8);
        byte[] agenda = "1. budget\n2. hiring\n".getBytes(StandardCharsets.UTF_8);
        pick = attachMenu(room, R.string.menu_file_album);
        ClipData picked = ClipData.newRawUri("", document("figures.csv", figures));
        picked.addItem(new ClipData.Item(document("agenda.txt", agenda)));
        Intent data = new Intent();
        data.setClipData(picked);
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, data);
        runUploadService();

        // All reach the server's room under their names; the file server holds their bytes.
        await(() -> serverRoom(FileJobsTest.madeRoom()).size() == 3);
        assertEquals(Arrays.asList("minutes.pdf", "figures.csv", "agenda.txt"), serverRoom(FileJobsTest.madeRoom()));
        assertArrayEquals(minutes, StandInServers.file().bytes(1));
        assertArrayEquals(figures, StandInServers.file().bytes(2));
        assertArrayEquals(agenda, StandInServers.file().bytes(3));
        // The room's last talk is a document talk.
        await(() -> room(FileJobsTest.madeRoom()).messageType == 8);
    }

    @Test
    public void aVoiceClipRecordedInARoomUploadsAndReachesTheServerRoom() throws Exception {
        TalkConversationActivity room = openRoom();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent record = attachMenu(room, R.string.menu_audio);
        Activity recorder = Robolectric.buildActivity(AudioRecorderActivity.class, record).setup().get();
        ShadowLooper.idleMainLooper();

        // Record for about two seconds, stop: the clip's length shows and it can be sent.
        recorder.findViewById(R.id.btnRecord).performClick();
        ShadowLooper.idleMainLooper(2050, TimeUnit.MILLISECONDS);
        assertEquals("00:02", ((TextView) recorder.findViewById(R.id.elapsedText)).getText().toString());
        recorder.findViewById(R.id.btnRecord).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("00:02", ((TextView) recorder.findViewById(R.id.durationText)).getText().toString());
        assertTrue(recorder.findViewById(R.id.btnSend).isEnabled());
        recorder.findViewById(R.id.btnSend).performClick();
        assertTrue(recorder.isFinishing());

        // The device's recorder wrote the clip where the recorder pointed it (the shadow writes nothing).
        Intent result = shadowOf(recorder).getResultIntent();
        String name = result.getStringExtra("AUDIO_RECORD_FILE_NAME");
        byte[] clip = "recorded AAC audio".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(AppConfig.Config.StorageConfig.audioDir + name).toPath(), clip);
        shadowOf(room).receiveResult(record, shadowOf(recorder).getResultCode(), result);
        runUploadService();

        await(() -> serverRoom(FileJobsTest.madeRoom()).size() == 1);
        assertEquals(name, serverRoom(FileJobsTest.madeRoom()).get(0));
        // The room's last talk is a voice talk.
        await(() -> room(FileJobsTest.madeRoom()).messageType == 7);
        assertArrayEquals(clip, StandInServers.file().bytes(1));
    }

    @Test
    public void aPickedDocumentOfARefusedExtensionStopsThePickWithTheExtensionNamed() throws Exception {
        TalkConversationActivity room = openRoom();
        Intent pick = attachMenu(room, R.string.menu_file_album);
        ClipData picked = ClipData.newRawUri("", document("minutes.pdf", new byte[] {1, 2, 3}));
        picked.addItem(new ClipData.Item(document("setup.exe", new byte[] {4, 5, 6})));
        Intent data = new Intent();
        data.setClipData(picked);
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, data);

        // The policy refuses exe: the whole pick is dropped, its allowed document too; nothing uploads.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(room.getString(R.string.file_extension_not_allowed, "exe"), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(startedUpload());
        assertNull(StandInServers.file().bytes(1));
    }
}
