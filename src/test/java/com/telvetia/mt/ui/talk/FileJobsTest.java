package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.AppDriver.app;
import static com.telvetia.mt.AppDriver.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.ui.organization.OrganizationJobsTest;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.utils.FileUtils2;
import com.telvetia.mt.service.FileUploadService;
import com.telvetia.mt.service.TalkMessageSender;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.core.ui.updater.UpdateDispatcher;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.cropimg.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.preferences.PreferenceStore;
import stubs.server.StandInServers;
import talk.factory.TalkDAOFactory;

/**
 * Attachments in a talk room: the file policy, a photo from the camera edited, uploaded to the file server and sent,
 * then downloaded from the room's viewer byte for byte; an upload cancelled while under way; photos another member
 * sends, paged in the viewer, downloaded byte for byte and forwarded.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FileJobsTest {

    /**
     * The app keeps one TalkMessageSender and one LocalBroadcastManager for the process, made with the first
     * Application; each test has an Application of its own, which registers its MTBroadcastReceiver again. The
     * sender is made anew for this one and one MTBroadcastReceiver stays registered, as in a process of its own.
     */
    @Before
    public void oneProcessState() throws Exception {
        stopEarlierScreens();
        Field instance = TalkMessageSender.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        TalkMessageSender.Companion.getOrCreate(RuntimeEnvironment.getApplication());

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        boolean kept = false;
        for (Object receiver : new ArrayList<>(((Map<?, ?>) receivers.get(broadcasts)).keySet())) {
            if (receiver instanceof MTBroadcastReceiver) {
                if (kept) {
                    broadcasts.unregisterReceiver((MTBroadcastReceiver) receiver);
                }
                kept = true;
            }
        }
    }

    /** Screens of an earlier test still listen for updates: they are gone in a process of its own. */
    static void stopEarlierScreens() throws Exception {
        Field dispatcher = UpdateManager.class.getDeclaredField("dispatcher");
        dispatcher.setAccessible(true);
        Field listeners = UpdateDispatcher.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(dispatcher.get(UpdateManager.getInstance()))).clear();
    }

    @After
    public void tearDown() {
        AppDriver.logOut();
    }

    /** A new 1:1 room with a member, opened as the member's profile opens it. */
    static TalkConversationActivity openRoomWith(int userIdnfr, String name) {
        OrgMember member = new OrgMember();
        member.setId(userIdnfr);
        member.setName(name);
        ArrayList<OrgMember> list = new ArrayList<>();
        list.add(member);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalkConversationActivity.class);
        intent.putExtra("USERIDNFR_LIST", new String[] {String.valueOf(userIdnfr)});
        intent.putParcelableArrayListExtra("ADDRESS_LIST", list);
        TalkConversationActivity room = Robolectric.buildActivity(TalkConversationActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return room;
    }

    /** Taps the attach button and the attach menu's item with this text. */
    static void attachMenu(Activity room, int item) {
        room.findViewById(R.id.btn_attach).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> found = new ArrayList<>();
        popup.getContentView().findViewsWithText(found, room.getString(item), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The upload service as Android starts it for the intent the app sent. */
    static ServiceController<FileUploadService> runUploadService() throws Exception {
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = startedUpload()) != null);
        return Robolectric.buildService(FileUploadService.class, started[0]).create().startCommand(0, 1);
    }

    static Intent startedUpload() {
        for (Intent intent = app().getNextStartedService(); intent != null; intent = app().getNextStartedService()) {
            if (FileUploadService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Takes a photo with the device's camera from a room's attach menu and edits it: the editor's result. */
    private static Intent takePhoto(TalkConversationActivity room) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        attachMenu(room, R.string.menu_take_picture);
        Intent camera = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app writes its picture where EXTRA_OUTPUT points.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (OutputStream out = room.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(room).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        Intent edit = shadowOf(room).getNextStartedActivityForResult().intent;
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, edit).setup().get();
        ShadowLooper.idleMainLooper();
        await(() -> crop.findViewById(R.id.save).isEnabled());
        crop.findViewById(R.id.save).performClick();
        await(crop::isFinishing);
        Intent edited = shadowOf(crop).getResultIntent();
        shadowOf(room).receiveResult(edit, shadowOf(crop).getResultCode(), edited);
        ShadowLooper.idleMainLooper();
        return edited;
    }

    @Test
    public void photoTakenInARoomIsEditedUploadedSentAndDownloadedByteForByte() throws Exception {
        AppDriver.startServers();
        AppDriver.logIn("user1", "pass1234");
        TalkConversationActivity room = openRoomWith(1002, "User Two");
        // Entering a room fetches the file policy (PPTALK103): size limit and allowed extensions.
        PreferenceStore prefs = PreferenceStore.getInstance(room);
        await(() -> prefs.getFileSizeLimit() == 10L * 1024 * 1024);
        assertTrue(FileUtils2.isAllowedExtension(room, "minutes.pdf"));
        assertFalse(FileUtils2.isAllowedExtension(room, "setup.exe"));
        Intent edited = takePhoto(room);
        String name = edited.getStringExtra(CropImageActivity.EXTRA_ORG_NAME);
        byte[] content = Files.readAllBytes(new File(edited.getStringExtra(CropImageActivity.EXTRA_IMAGE_PATH)).toPath());
        runUploadService();
        // Sent: the room has the server's room id and the photo as its last message; the file server holds it.
        await(() -> room(madeRoom(), 1001) != null && room(madeRoom(), 1001).messageType == 5);
        assertArrayEquals(content, stubs.server.StandInServers.file().bytes(1));

        // Tapping the sent photo (a single tap acts after the double-tap wait) opens the viewer, which downloads it.
        await(() -> room.findViewById(R.id.media_thumb_right) != null && ((AttachFile) room.findViewById(R.id.media_thumb_right)
                .getTag(R.id.txt_cmnt)).getFilePath().startsWith("https://"));
        while (app().getNextStartedActivity() != null) {
            // the camera and the editor, handled above
        }
        room.findViewById(R.id.media_thumb_right).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Activity viewer = AppDriver.startNext(room);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        await(() -> viewer.findViewById(R.id.second_button_5) != null);
        File downloaded = new File(FileUtils2.buildDownloadPath(name));
        viewer.findViewById(R.id.second_button_5).performClick();
        AppDriver.press(R.id.dialogPositiveBtn);
        await(() -> downloaded.length() == content.length);
        assertArrayEquals(content, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void anUploadUnderWayIsCancelledFromItsRowAndItsTalkMarkedFailed() throws Exception {
        AppDriver.startServers();
        AppDriver.logIn("user1", "pass1234");
        TalkConversationActivity room = openRoomWith(1002, "User Two");
        StandInServers.file().holdUploads(true);
        takePhoto(room);
        ServiceController<FileUploadService> upload = runUploadService();
        await(() -> StandInServers.file().uploadsHeld() == 1);

        // The row of the photo on its way up cancels it: the upload service stops the transfer.
        await(() -> room.findViewById(R.id.cancel) != null);
        room.findViewById(R.id.cancel).performClick();
        Intent[] sent = new Intent[1];
        await(() -> sent[0] != null || (sent[0] = startedUpload()) != null);
        Intent cancel = sent[0];
        assertEquals("com.wemeets.meettalk.action.TALK_UPLOAD_FILE_CANCEL_ACTION", cancel.getAction());
        upload.withIntent(cancel).startCommand(0, 2);
        StandInServers.file().holdUploads(false);
        int talkId = cancel.getIntExtra("KEY", 0);
        await(() -> {
            try {
                return TalkDAOFactory.getMessageInfoById(talkId, 1001).kind == 203;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** A picture's JPEG bytes. */
    static byte[] jpeg(int color) {
        Bitmap picture = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The talk tab's row of a room. */
    static View roomRow(View view, int roomId) {
        if (view.getTag() instanceof TalkRoom && ((TalkRoom) view.getTag()).messageId == roomId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = roomRow(((ViewGroup) view).getChildAt(i), roomId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void photosAnotherMemberSendsArriveAsPushesPageInTheViewerAndDownloadByteForByte() throws Exception {
        AppDriver.startServers();
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        byte[] red = jpeg(Color.RED);
        byte[] blue = jpeg(Color.BLUE);
        int roomId = StandInServers.talk().files().sendAs("user2", 0, "user1", "red.jpg", red);
        StandInServers.talk().files().sendAs("user2", roomId, "user1", "blue.jpg", blue);

        // The pushes store the room and its two photos; the talk tab shows the room; tapping it opens it.
        await(() -> roomRow(main.getWindow().getDecorView(), roomId) != null && room(roomId, 1001).messageType == 5);
        roomRow(main.getWindow().getDecorView(), roomId).performClick();
        Activity room = AppDriver.startNext(main);
        await(() -> room.findViewById(R.id.media_thumb_left) != null);
        String tapped = ((AttachFile) room.findViewById(R.id.media_thumb_left).getTag(R.id.txt_cmnt)).getOriginFileName();
        room.findViewById(R.id.media_thumb_left).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Activity viewer = AppDriver.startNext(room);

        // The viewer opens on the tapped photo and pages to the other; the one shown downloads byte for byte.
        ViewPager2 pages = viewer.findViewById(R.id.view_pager);
        await(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 2);
        assertEquals("Lee Junho", ((TextView) viewer.findViewById(R.id.title_text_7)).getText().toString());
        pages.setCurrentItem(1 - pages.getCurrentItem(), false);
        ShadowLooper.idleMainLooper();
        String other = tapped.equals("red.jpg") ? "blue.jpg" : "red.jpg";
        byte[] content = other.equals("red.jpg") ? red : blue;
        File downloaded = new File(FileUtils2.buildDownloadPath(other));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.second_button_5).performClick();
        AppDriver.press(R.id.dialogPositiveBtn);
        await(() -> downloaded.length() == content.length);
        assertArrayEquals(content, Files.readAllBytes(downloaded.toPath()));

        // Forward it to a room: the room picker (the talk area's screen) opens the picked room with the forward,
        // as it opens it; the room sends the file on (FILERELAY) and the server's room holds it again.
        viewer.findViewById(R.id.fourth_button_2).performClick();
        Intent pick = shadowOf(viewer).getNextStartedActivity();
        assertEquals(TalkRoomSelectActivity.class.getName(), pick.getComponent().getClassName());
        Robolectric.buildActivity(TalkConversationActivity.class, new Intent(viewer, TalkConversationActivity.class)
                .putExtra("ROOM_INFO", room(roomId, 1001)).putExtra("TALK_FORWARD_ID", pick.getLongExtra("TALK_FORWARD_ID", 0)))
                .setup();
        await(() -> StandInServers.talk().rooms().texts(roomId).size() == 3);
        assertEquals(other, StandInServers.talk().rooms().texts(roomId).get(2));
    }

    /**
     * The viewer's forward to a member: the member picker's "Select (1)" opens the picked member's room, which sends
     * the photo on (FILERELAY): the server's new room with the member holds it.
     */
    @Test
    public void aPhotoInTheViewerIsForwardedToAMemberPickedInTheMemberPicker() throws Exception {
        AppDriver.startServers();
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        int roomId = StandInServers.talk().files().sendAs("user2", 0, "user1", "red.jpg", jpeg(Color.RED));
        await(() -> roomRow(main.getWindow().getDecorView(), roomId) != null && room(roomId, 1001).messageType == 5);
        roomRow(main.getWindow().getDecorView(), roomId).performClick();
        Activity room = AppDriver.startNext(main);
        await(() -> room.findViewById(R.id.media_thumb_left) != null);
        room.findViewById(R.id.media_thumb_left).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Activity viewer = AppDriver.startNext(room);
        ViewPager2 pages = viewer.findViewById(R.id.view_pager);
        await(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 1);

        viewer.findViewById(R.id.third_button_3).performClick();
        Activity picker = AppDriver.startNext(viewer);
        // Once the tree is loaded (no loading footer), the member's row is tapped once.
        ListView members = picker.findViewById(R.id.organizationList);
        await(() -> members.isShown() && members.getFooterViewsCount() == 0 && AppDriver.texts(members).contains("Park Seoyeon"));
        OrganizationJobsTest.tapRow(members, "Park Seoyeon");
        TextView select = picker.findViewById(R.id.complete_button);
        assertEquals(picker.getString(R.string.select_confirm) + " (1)", select.getText().toString());
        select.performClick();
        assertTrue(AppDriver.startNext(picker) instanceof TalkConversationActivity);
        await(() -> StandInServers.talk().rooms().roomsOf("user3").size() == 1
                && List.of("red.jpg").equals(StandInServers.talk().rooms().texts(StandInServers.talk().rooms().roomsOf("user3").get(0))));
    }

    /** The id of the first room user1 shares on the server (the one the first send made), 0 before it is made. */
    static int madeRoom() {
        List<Integer> rooms = StandInServers.talk().rooms().roomsOf("user1");
        return rooms.isEmpty() ? 0 : rooms.get(0);
    }

    static TalkRoom room(int roomId, int userIdnfr) {
        try {
            return TalkDAOFactory.getRoomInfoById(roomId, userIdnfr);
        } catch (Exception e) {
            return null;
        }
    }

}
