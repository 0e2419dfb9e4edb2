package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.AppDriver.await;
import static com.telvetia.mt.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.telvetia.meettalk.databinding.ProfileBinding;
import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.service.FileUploadService;
import com.telvetia.mt.ui.cropimg.TalkCaptureCropImageActivity;
import com.telvetia.mt.ui.organization.adapter.OrganizationListAdapter;
import com.telvetia.mt.ui.talk.menu.AttachMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServers;
import stubs.server.TalkRoomHandlers;
import talk.factory.TalkDAOFactory;

/**
 * Talk messages from the app's start: mention a member and list who read, list who reacted;
 * the long-press actions copy, reply, forward to another room, delete on this device, and the
 * conversation capture. "Another member" is the stand-in acting for them.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TalkMessageJobsTest {

    private TalkRoomHandlers rooms;
    private ActivityController<TalkConversationActivity> roomScreen;

    @Before
    public void startServers() throws Exception {
        AppDriver.startServers();
        rooms = StandInServers.talk().rooms();
    }

    @After
    public void logOut() {
        if (roomScreen != null) {
            roomScreen.pause().stop().destroy();
        }
        AppDriver.logOut();
    }

    /** Logs in as user1 and opens, from the talk tab, the room whose last talk is this text. */
    private TalkRoomFragment openRoom(String lastTalk) throws Exception {
        roomScreen = AppDriver.openRoom(AppDriver.logIn("user1", "pass1234"), lastTalk);
        return (TalkRoomFragment) ((FragmentActivity) roomScreen.get()).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The position of the open room's talk with this text, or -1. */
    private int shown(String text) {
        ListView list = roomScreen.get().findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TalkMessage && text.equals(((TalkMessage) item).message)) {
                return i;
            }
        }
        return -1;
    }

    /** The row view of the open room's talk with this text. */
    private View row(String text) throws Exception {
        await(() -> shown(text) >= 0);
        return rowNow(text);
    }

    private TalkMessage item(String text) {
        return (TalkMessage) ((ListView) roomScreen.get().findViewById(R.id.list_view)).getAdapter().getItem(shown(text));
    }

    private View rowNow(String text) {
        ListView list = roomScreen.get().findViewById(R.id.list_view);
        return list.getAdapter().getView(shown(text), null, list);
    }

    /** Sends a text from the open room's input and waits for the server's answer (kind 202). */
    private void send(String text) throws Exception {
        EditText input = roomScreen.get().findViewById(R.id.message_input);
        input.setText(text);
        roomScreen.get().findViewById(R.id.action_send_edit).performClick();
        await(() -> shown(text) >= 0 && item(text).kind == 202);
    }

    /** Long-presses a bubble and taps the entry of its menu with this label. */
    private void longPressMenu(View bubble, int label) {
        bubble.performLongClick();
        ShadowLooper.idleMainLooper();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (roomScreen.get().getString(label).equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row of a pick list (delete, capture) that shows the talk with this text: it is picked. */
    private static void tick(ListView list, String text) throws Exception {
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TalkMessage && text.equals(((TalkMessage) item).message)) {
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The name a row of the read list shows; its read mark shows as given (null: the user's own row, no mark). */
    private static String readerRow(RecyclerView list, int position, Integer mark) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        ProfileBinding row = ((TalkReadMemberFragmentK.MemberViewHolder) holder).getBinding();
        assertEquals(mark == null ? View.GONE : (int) mark, row.phoneText.getVisibility());
        return row.nameText.getText().toString();
    }

    /**
     * Typing "@" in a group room offers the other members; the picked one goes out as a mention.
     * The talk's menu "read by" lists the members: the one who read it shows so, the other not.
     */
    @Test
    public void mentionAMemberThenListWhoReadTheTalk() throws Exception {
        int room = rooms.createRoom("Team", "user2", "user1", "user3");
        rooms.post("user2", room, "Who is in?");
        openRoom("Who is in?");
        // Park reads now, before the mention is sent.
        rooms.read("user3", room);
        EditText input = roomScreen.get().findViewById(R.id.message_input);
        input.setText("");
        input.getText().append("@");
        ShadowLooper.idleMainLooper();
        PopupWindow popup = AppDriver.app().getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // "@" alone offers every other member, never the user; each letter typed narrows it.
        RecyclerView members = popup.getContentView().findViewById(R.id.mention_list);
        assertEquals(2, members.getAdapter().getItemCount());
        input.getText().append("Lee");
        ShadowLooper.idleMainLooper();
        assertEquals(1, members.getAdapter().getItemCount());
        RecyclerView.ViewHolder lee = members.getAdapter().createViewHolder(members, 0);
        members.getAdapter().bindViewHolder(lee, 0);
        lee.itemView.performClick();
        input.append("me too");
        roomScreen.get().findViewById(R.id.action_send_edit).performClick();
        await(() -> rooms.texts(room).contains("/@1002,Lee Junho@/ me too"));

        // Lee reads it on his device: this device learns his read mark (P2P_READ_OFFSET).
        rooms.read("user2", room);
        long sent = item("/@1002,Lee Junho@/ me too").createdTime;
        await(() -> TalkDAOFactory.getReadOffsets(room).get(1003) != null && TalkDAOFactory.getReadOffsets(room).get(1002) != null
                && Long.parseLong(TalkDAOFactory.getReadOffsets(room).get(1002)) >= sent);
        longPressMenu(row("/@1002,Lee Junho@/ me too").findViewById(R.id.talk_msg_content_22), R.string.chat_member_info);
        Activity readers = AppDriver.startNext(roomScreen.get());
        RecyclerView list = readers.findViewById(R.id.recycler_list);
        await(() -> list.getAdapter().getItemCount() == 3);
        // The user first, then the others as the server lists them: only one who read it shows the
        // mark, not one who read only what came before.
        assertEquals("Kim Minji Manager|Lee Junho Engineer|Park Seoyeon Director", String.join("|", readerRow(list, 0, null), readerRow(list, 1, View.VISIBLE),
                readerRow(list, 2, View.INVISIBLE)));
    }

    /**
     * After a reaction, a tap on the talk's reactions lists who reacted (PPTALK205): all of them on
     * the first page, then a page for each reaction given, with only those who gave it.
     */
    @Test
    public void listWhoReactedToATalk() throws Exception {
        int room = rooms.createRoom("Team", "user2", "user1", "user3");
        int lunch = rooms.post("user2", room, "Lunch?");
        rooms.react("user3", room, lunch, "love");
        openRoom("Lunch?");
        row("Lunch?").findViewById(R.id.talk_msg_content_8).performLongClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_tag2).performClick();
        await(() -> "like".equals(rooms.reactions(room, lunch).get(1001)));

        await(() -> rowNow("Lunch?").findViewById(R.id.reaction_layout) != null);
        // A tap waits for a second one (a double tap acknowledges the talk) before it opens the list.
        rowNow("Lunch?").findViewById(R.id.reaction_layout).performClick();
        await(() -> shadowOf(roomScreen.get()).peekNextStartedActivity() != null);
        FragmentActivity reacted = (FragmentActivity) AppDriver.startNext(roomScreen.get());
        assertEquals("[Park Seoyeon, Kim Minji]", reactionPage(reacted, 0, 2).toString());
        // The pages: all, like, love; the "like" page, as its tab opens it.
        ((ViewPager2) reacted.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        assertEquals("[Kim Minji]", reactionPage(reacted, 1, 1).toString());
    }

    /** The names a page of the reaction list shows, once it lists this many. */
    private static List<String> reactionPage(FragmentActivity screen, int page, int count) throws Exception {
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("f" + page) != null
                && screen.getSupportFragmentManager().findFragmentByTag("f" + page).getView() != null);
        RecyclerView users = screen.getSupportFragmentManager().findFragmentByTag("f" + page).getView()
                .findViewById(R.id.recycler_view);
        await(() -> users.getAdapter().getItemCount() == count);
        List<String> names = new ArrayList<>();
        for (OrgMember user : ((OrganizationListAdapter) users.getAdapter()).getItems()) {
            names.add(user.getName());
        }
        return names;
    }

    /**
     * A received talk's long-press menu: copy puts its text on the clipboard; reply sends the answer
     * quoting it; forward to a room picks another room, which sends the talk there.
     */
    @Test
    public void copyReplyAndForwardATalkFromItsMenu() throws Exception {
        int team = rooms.createRoom("Team", "user3", "user1", "user2");
        rooms.post("user3", team, "Team news");
        int room = rooms.createRoom("", "user2", "user1");
        int lunch = rooms.post("user2", room, "Lunch?");
        openRoom("Lunch?");

        longPressMenu(row("Lunch?").findViewById(R.id.talk_msg_content_8), R.string.label_talk_dialog_copy);
        ClipboardManager clipboard = roomScreen.get().getSystemService(ClipboardManager.class);
        assertEquals("Lunch?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPressMenu(row("Lunch?").findViewById(R.id.talk_msg_content_8), R.string.app_letter_reply);
        send("Yes, at noon");
        assertTrue(rooms.texts(room).contains("Yes, at noon"));
        assertEquals(lunch, item("Yes, at noon").commentCount);

        longPressMenu(row("Lunch?").findViewById(R.id.talk_msg_content_8), R.string.label_message_forward_to_roos);
        Activity select = AppDriver.startNext(roomScreen.get());
        // The rooms, latest first; a search finds the other one.
        TalkRoomFragment2 rooms2 = (TalkRoomFragment2) ((FragmentActivity) select).getSupportFragmentManager()
                .findFragmentById(R.id.container);
        ((EditText) ((ViewGroup) rooms2.getView()).getChildAt(0)).setText("Team");
        await(() -> AppDriver.roomRow(select, "Team news") != null);
        // Confirm waits for a room to be picked.
        assertFalse(select.findViewById(R.id.ib_confirm).isEnabled());
        AppDriver.roomRow(select, "Team news").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(select.findViewById(R.id.ib_confirm).isEnabled());
        select.findViewById(R.id.ib_confirm).performClick();
        Intent forward = shadowOf(select).getNextStartedActivity();
        roomScreen.pause().stop().destroy();
        roomScreen = Robolectric.buildActivity(TalkConversationActivity.class, forward).setup();
        await(() -> rooms.texts(team).contains("Lunch?"));
    }

    /**
     * The menu's delete opens the pick screen; the ticked talk goes from this device only. The attach
     * menu's capture draws the picked talks into an image, which the room uploads and sends.
     */
    @Test
    public void deleteATalkOnThisDeviceAndCaptureTheConversation() throws Exception {
        int room = rooms.createRoom("", "user2", "user1");
        int old = rooms.post("user2", room, "Old news");
        rooms.post("user2", room, "Lunch?");
        TalkRoomFragment fragment = openRoom("Lunch?");

        longPressMenu(row("Old news").findViewById(R.id.talk_msg_content_8), R.string.menu_delete);
        Activity delete = AppDriver.startNext(roomScreen.get());
        // Delete waits for a talk to be ticked.
        assertFalse(delete.findViewById(R.id.delete_button).isEnabled());
        tick(delete.findViewById(R.id.message_list), "Old news");
        assertTrue(delete.findViewById(R.id.delete_button).isEnabled());
        delete.findViewById(R.id.delete_button).performClick();
        ShadowLooper.idleMainLooper();
        AppDriver.press(R.id.dialogPositiveBtn);
        await(delete::isFinishing);
        assertNull(TalkDAOFactory.getMessageInfoById(old, 1001));
        assertTrue(rooms.texts(room).contains("Old news"));

        TalkRoomFragment.dispatchMenuAction(fragment, AttachMenuItem.CAPTURE);
        Activity capture = AppDriver.startNext(roomScreen.get());
        tick(capture.findViewById(R.id.message_list), "Lunch?");
        capture.findViewById(R.id.btn_attach).performClick();
        ShadowLooper.idleMainLooper();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view);
        // "Send to this talk": the image goes back to the room, which uploads and sends it.
        menu.performItemClick(null, 1, 1);
        await(() -> shadowOf(capture).peekNextStartedActivity() != null);
        Intent send = shadowOf(capture).getNextStartedActivity();
        AttachFile image = send.getParcelableExtra("TALK_FILE");
        byte[] content = Files.readAllBytes(new File(image.getLocalFilePath()).toPath());
        assertTrue(content.length > 0);
        roomScreen.pause().stop().destroy();
        roomScreen = Robolectric.buildActivity(TalkConversationActivity.class, send).setup();
        Intent[] upload = new Intent[1];
        await(() -> upload[0] != null || (upload[0] = startedUpload()) != null);
        Robolectric.buildService(FileUploadService.class, upload[0]).create().startCommand(0, 1);
        await(() -> Arrays.equals(content, stored(1)));
    }

    /**
     * The capture's "capture and send" opens the crop screen on the drawn image; its save asks where to send:
     * "send to this talk" crops it, and the room uploads and sends the cropped JPEG.
     */
    @Test
    public void captureTheConversationCroppedAndSendItToThisTalk() throws Exception {
        int room = rooms.createRoom("", "user2", "user1");
        rooms.post("user2", room, "Lunch?");
        TalkRoomFragment fragment = openRoom("Lunch?");
        TalkRoomFragment.dispatchMenuAction(fragment, AttachMenuItem.CAPTURE);
        Activity capture = AppDriver.startNext(roomScreen.get());
        tick(capture.findViewById(R.id.message_list), "Lunch?");
        capture.findViewById(R.id.btn_attach).performClick();
        ShadowLooper.idleMainLooper();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view)).performItemClick(null, 0, 0);
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = cropStarted(capture)) != null);
        Intent edit = started[0];
        BitmapFactory.Options drawn = size(edit.getStringExtra("ImgPath"));
        Activity crop = Robolectric.buildActivity(TalkCaptureCropImageActivity.class, edit).setup().get();
        // The crop frame is placed once the screen's face detection (its progress dialog) is done.
        Dialog detecting = ShadowDialog.getLatestDialog();
        await(() -> !detecting.isShowing());
        crop.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        // The same choices as the capture's menu; "send to this talk" crops and saves.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(crop::isFinishing);
        shadowOf(capture).receiveResult(edit, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ShadowLooper.idleMainLooper();
        Intent send = shadowOf(capture).getNextStartedActivity();
        AttachFile image = send.getParcelableExtra("TALK_FILE");
        assertFalse(new File(edit.getStringExtra("ImgPath")).exists());
        BitmapFactory.Options cropped = size(image.getLocalFilePath());
        assertTrue(cropped.outWidth <= drawn.outWidth && cropped.outHeight <= drawn.outHeight);
        byte[] content = Files.readAllBytes(new File(image.getLocalFilePath()).toPath());
        assertEquals("JPEG " + cropped.outWidth + "x" + cropped.outHeight + " of " + drawn.outWidth + "x" + drawn.outHeight, "ffd8",
                String.format("%02x%02x", content[0], content[1]));
        roomScreen.pause().stop().destroy();
        roomScreen = Robolectric.buildActivity(TalkConversationActivity.class, send).setup();
        Intent[] upload = new Intent[1];
        await(() -> upload[0] != null || (upload[0] = startedUpload()) != null);
        Robolectric.buildService(FileUploadService.class, upload[0]).create().startCommand(0, 1);
        await(() -> Arrays.equals(content, stored(1)));
    }

    /** The crop screen as the capture started it (for result), once it has. */
    private static Intent cropStarted(Activity capture) {
        for (ShadowActivity.IntentForResult next = shadowOf(capture).getNextStartedActivityForResult(); next != null;
                next = shadowOf(capture).getNextStartedActivityForResult()) {
            if (TalkCaptureCropImageActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                return next.intent;
            }
        }
        return null;
    }

    /** An image file's width and height, as its header tells them. */
    private static BitmapFactory.Options size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertTrue(options.outWidth > 0 && options.outHeight > 0);
        return options;
    }

    /** The bytes the file server holds under this id. */
    private static byte[] stored(int id) {
        try {
            return StandInServers.file().bytes(id);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The upload service as Android starts it for the intent the app sent. */
    private static Intent startedUpload() {
        for (Intent intent = AppDriver.app().getNextStartedService(); intent != null; intent = AppDriver.app().getNextStartedService()) {
            if (FileUploadService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
