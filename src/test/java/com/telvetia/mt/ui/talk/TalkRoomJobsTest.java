package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.organization.OrganizationJobsTest;
import com.telvetia.mt.ui.organization.OrganizationTreeActivity;
import com.telvetia.mt.ui.talk.inbox.offline.list.OfflineInboxFileListActivity;
import com.telvetia.mt.ui.talk.menu.RoomMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubs.server.StandInServers;
import stubs.server.TalkRoomHandlers;

/** Talk rooms from the app's start: the room's side menu, rename, leave, invite members; recall a talk for everyone. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TalkRoomJobsTest {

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

    /** The items the side menu's rows show, in order (its alarm and favourite toggles are its top buttons). */
    private static List<Object> menuItems(View view) {
        List<Object> items = new ArrayList<>();
        if (view.getTag() instanceof RoomMenuItem) {
            items.add(view.getTag());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            items.addAll(menuItems(((ViewGroup) view).getChildAt(i)));
        }
        return items;
    }

    /**
     * A 1:1 room the user makes (the organization tab's member, the profile's talk button, a first talk:
     * PPTALK001 asks the normal type 10, which the stand-in keeps) offers the full side menu, face talk and video
     * conference among it (the conference host came with the server settings, GETCONFIG); its file box entry
     * opens the box on the room's files.
     */
    @Test
    public void aRoomMadeInTheAppOffersTheFullSideMenu() throws Exception {
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        OrganizationJobsTest.tapRow(OrganizationJobsTest.openOrganizationTab(main).requireView(), "Lee Junho");
        Activity profile = AppDriver.startNext(main);
        await(() -> profile.findViewById(R.id.chatLayout).isShown());
        profile.findViewById(R.id.chatLayout).performClick();
        roomScreen = Robolectric.buildActivity(TalkConversationActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        Activity conversation = roomScreen.get();
        ((EditText) conversation.findViewById(R.id.message_input)).setText("Hello Lee");
        conversation.findViewById(R.id.action_send_edit).performClick();
        await(() -> rooms.roomsOf("user2").size() == 1);
        int room = rooms.roomsOf("user2").get(0);
        TalkRoomFragment fragment = (TalkRoomFragment) ((FragmentActivity) conversation).getSupportFragmentManager().findFragmentById(R.id.content);
        await(() -> fragment.roomInfo.messageId == room && fragment.roomInfo.roomType == 10);

        View menu = AppDriver.roomMenu(conversation);
        assertEquals(List.of(RoomMenuItem.ROOM_NAME, RoomMenuItem.FACE_TALK, RoomMenuItem.VIDEO_CONFERENCE,
                RoomMenuItem.TIME_MACHINE, RoomMenuItem.RESERVATION, RoomMenuItem.FILE_BOX, RoomMenuItem.BOOKMARK,
                RoomMenuItem.SCHEDULE, RoomMenuItem.TODO, RoomMenuItem.VOTE, RoomMenuItem.SEND_LOCK_ON, RoomMenuItem.NOTICE,
                RoomMenuItem.ADD_MEMBER), menuItems(menu));
        assertEquals("Notices", AppDriver.texts(AppDriver.withTag(menu, RoomMenuItem.NOTICE)));
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.btn_side_alarm).getVisibility());
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.btn_side_pin).getVisibility());

        StandInServers.talk().files().sendAs("user2", room, "user1", "minutes.pdf", "Minutes".getBytes());
        await(() -> FileJobsTest.room(room, 1001).messageType == 8);
        await(() -> AppDriver.roomRow(main, "File: minutes.pdf") != null);
        AppDriver.roomMenu(conversation, RoomMenuItem.FILE_BOX);
        Activity box = AppDriver.startNext(conversation);
        assertTrue(box instanceof OfflineInboxFileListActivity);
        TextView title = box.findViewById(R.id.empty_text);
        await(() -> box.getString(R.string.inbox_title_count, 1).equals(title.getText().toString()));
    }

    /** The room menu's "room name" opens the title screen; its confirm renames the room for all (PPROOM099). */
    @Test
    public void renameARoomFromItsMenu() throws Exception {
        int room = rooms.createRoom("Team", "user2", "user1", "user3");
        rooms.post("user2", room, "Welcome all");
        openRoom("Welcome all");

        AppDriver.roomMenu(roomScreen.get(), RoomMenuItem.ROOM_NAME);
        Activity title = AppDriver.startNext(roomScreen.get());
        EditText input = title.findViewById(R.id.talk_setting_title_textview);
        assertEquals("Team", input.getText().toString());
        input.setText("Lunch club");
        title.findViewById(R.id.talk_setting_edit_confirm_button).performClick();
        await(() -> "Lunch club".equals(rooms.roomName(room)));
        await(title::isFinishing);
    }

    /** The room menu's "leave" asks first; yes sends the leave (PPROOM003) and closes the room. */
    @Test
    public void leaveARoomFromItsMenu() throws Exception {
        int room = rooms.createRoom("Team", "user2", "user1", "user3");
        rooms.post("user2", room, "Bye soon");
        openRoom("Bye soon");

        AppDriver.roomMenu(roomScreen.get());
        roomScreen.get().findViewById(R.id.btn_side_close).performClick();
        ShadowLooper.idleMainLooper();
        AppDriver.press(R.id.dialogPositiveBtn);
        await(() -> !rooms.members(room).contains("user1"));
        assertTrue(rooms.members(room).contains("user2"));
        await(() -> roomScreen.get().isFinishing());
        assertFalse(rooms.members(room).isEmpty());
    }

    /**
     * The room menu's "add member" opens the member picker with the room's members; the picker's pick
     * (as it starts the room again) invites the picked member (PPROOM001), and the room counts them.
     */
    @Test
    public void inviteAMemberFromTheRoomMenu() throws Exception {
        int room = rooms.createRoom("Team", "user2", "user1", "user3");
        rooms.post("user2", room, "More people?");
        openRoom("More people?");

        AppDriver.roomMenu(roomScreen.get(), RoomMenuItem.ADD_MEMBER);
        Intent picker = shadowOf(roomScreen.get()).getNextStartedActivity();
        assertEquals(OrganizationTreeActivity.class.getName(), picker.getComponent().getClassName());
        assertFalse(picker.getBooleanExtra("IS_INITIALIZATION", true));

        // What the picker sends back for a group room (AbstractOrgListFragment): the room's members
        // and the picked ones apart.
        Intent picked = new Intent(roomScreen.get(), TalkConversationActivity.class);
        picked.putExtra("IS_INITIALIZATION", false);
        picked.putExtra("TALKING_USERIDNFR_LIST", picker.getStringArrayExtra("USERIDNFR_LIST"));
        picked.putExtra("USERIDNFR_LIST", new String[] {"1004"});
        roomScreen.newIntent(picked);
        ShadowLooper.idleMainLooper();
        await(() -> rooms.members(room).contains("licence"));
        assertEquals(4, rooms.members(room).size());
    }

    /** Sends a text from an open room; returns its row once the server took it (PPTALK001's answer). */
    private View send(Activity conversation, String text) throws Exception {
        ((EditText) conversation.findViewById(R.id.message_input)).setText(text);
        conversation.findViewById(R.id.action_send_edit).performClick();
        ListView list = conversation.findViewById(R.id.list_view);
        await(() -> {
            Object last = list.getAdapter().getItem(list.getAdapter().getCount() - 1);
            return last instanceof TalkMessage && ((TalkMessage) last).kind == 202 && text.equals(((TalkMessage) last).message);
        });
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /**
     * A talk the user sends shows the time of day it was sent in the device's zone, wherever the device is
     * (the server stamps its dates in its own zone, Asia/Seoul, which the app reads them in).
     */
    @Test
    public void aSentTalkShowsTheTimeItWasSent() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            int room = rooms.createRoom("", "user2", "user1");
            rooms.post("user2", room, "Hi");
            openRoom("Hi");
            // The app writes the hour 0-11, the noon hour as 12.
            SimpleDateFormat clock = new SimpleDateFormat(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 12 ? "h:mm a" : "K:mm a", Locale.US);
            String before = clock.format(new Date());
            String shown = AppDriver.texts(send(roomScreen.get(), "What time is it?"));
            assertTrue(shown, shown.contains(before) || shown.contains(clock.format(new Date())));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A 1:1 room (no name of its own) keeps its member's name once opened (PPROOM002): on the talk tab and its title. */
    @Test
    public void aOneToOneRoomKeepsItsMembersNameOnceOpened() throws Exception {
        int room = rooms.createRoom("", "user2", "user1");
        rooms.post("user2", room, "Hi Minji");
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        await(() -> AppDriver.roomRow(main, "Hi Minji") != null);
        assertTrue(AppDriver.texts(AppDriver.roomRow(main, "Hi Minji")).startsWith("Lee Junho"));
        ActivityController<TalkConversationActivity> opened = AppDriver.openRoom(main, "Hi Minji");
        opened.get().getOnBackPressedDispatcher().onBackPressed();
        opened.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertTrue(AppDriver.texts(AppDriver.roomRow(main, "Hi Minji")).startsWith("Lee Junho"));
        roomScreen = AppDriver.openRoom(main, "Hi Minji");
        TextView title = roomScreen.get().findViewById(R.id.tv_sub_menu_item);
        assertTrue(title.getText().toString().startsWith("Lee Junho"));
    }

    /**
     * The long-press menu's "recall" opens the pick screen; the picked own talk goes for everyone (PPTALK006).
     * The long-press asks for the open room again (PPROOM011), which makes no new room.
     */
    @Test
    public void recallASentTalkForEveryone() throws Exception {
        int room = rooms.createRoom("", "user2", "user1");
        rooms.post("user2", room, "Hi");
        openRoom("Hi");
        Activity conversation = roomScreen.get();

        send(conversation, "Oops, wrong room").findViewById(R.id.talk_msg_content_22).performLongClick();
        ShadowLooper.idleMainLooper();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (conversation.getString(R.string.talk_menu_recall).equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
        Activity pick = AppDriver.startNext(conversation);
        ListView talks = pick.findViewById(R.id.log_listview);
        await(() -> talks.getAdapter() != null && talks.getAdapter().getCount() > 0);
        for (int i = 0; i < talks.getAdapter().getCount(); i++) {
            Object item = talks.getAdapter().getItem(i);
            if (item instanceof TalkMessage && "Oops, wrong room".equals(((TalkMessage) item).message)) {
                talks.getAdapter().getView(i, null, talks).findViewById(R.id.chk).performClick();
            }
        }
        pick.findViewById(R.id.retrieveButton).performClick();
        ShadowLooper.idleMainLooper();
        AppDriver.press(R.id.dialogPositiveBtn);
        await(() -> !rooms.texts(room).contains("Oops, wrong room"));
        assertTrue(rooms.texts(room).contains("Hi"));
        assertEquals(List.of(room), rooms.roomsOf("user1"));
    }

    /** The texts of the talks an open room's list shows (its own count, as told by its adapter), "|" after each. */
    private static String listed(Activity conversation) {
        ListView list = conversation.findViewById(R.id.list_view);
        StringBuilder all = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof TalkMessage && ((TalkMessage) item).message != null) {
                all.append(((TalkMessage) item).message).append('|');
            }
        }
        return all.toString();
    }

    /**
     * A room left open while the user is in the document picker (another app: the app goes to the background and
     * its push connection closes): back in the room, it shows the talk and the notice (P2P_NOTI) another member
     * sent meanwhile, and later talks keep arriving, each showing its time.
     */
    @Test
    public void anOpenRoomShowsWhatArrivedWhileInAPickerAndLaterTalks() throws Exception {
        int room = rooms.createRoom("", "user2", "user1");
        rooms.post("user2", room, "Hi there");
        openRoom("Hi there");
        Activity conversation = roomScreen.get();
        await(() -> listed(conversation).contains("Hi there|"));

        FileJobsTest.attachMenu(conversation, R.string.menu_file_album);
        Intent pick = shadowOf(conversation).getNextStartedActivityForResult().intent;
        for (Activity shown : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(shown);
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(shown);
        }
        await(() -> {
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            return StandInServers.push().connectedDevices().isEmpty();
        });
        rooms.post("user2", room, "Sent while away");
        StandInServers.talk().files().registerNoticeAs("user2", room, "Fire drill on Friday");

        // Back from the picker with nothing picked.
        shadowOf(conversation).receiveResult(pick, Activity.RESULT_CANCELED, null);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(conversation);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(conversation);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(conversation);
        TextView notice = conversation.findViewById(R.id.conversation_content);
        await(() -> listed(conversation).endsWith("Hi there|Sent while away|")
                && conversation.findViewById(R.id.layout_attachment_list).getVisibility() == View.VISIBLE
                && "Fire drill on Friday".equals(notice.getText().toString()));
        rooms.post("user2", room, "And one more");
        await(() -> listed(conversation).endsWith("Sent while away|And one more|"));
        ListView list = conversation.findViewById(R.id.list_view);
        String row = AppDriver.texts(list.getAdapter().getView(list.getCount() - 1, null, list));
        assertTrue(row, row.matches("(?s).*\\d:\\d\\d [AP]M.*"));
    }

    /** A sent talk shows the time it was sent also in a zone half an hour off the hour (Asia/Kolkata, UTC+5:30). */
    @Test
    public void aSentTalkShowsTheTimeItWasSentInAHalfHourZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            int room = rooms.createRoom("", "user2", "user1");
            rooms.post("user2", room, "Hi");
            openRoom("Hi");
            SimpleDateFormat clock = new SimpleDateFormat(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 12 ? "h:mm a" : "K:mm a", Locale.US);
            String before = clock.format(new Date());
            String shown = AppDriver.texts(send(roomScreen.get(), "What time is it?"));
            assertTrue(shown, shown.contains(before) || shown.contains(clock.format(new Date())));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A talk with two colour tags shows both tagged words without their marks. */
    @Test
    public void aTalkWithTwoColourTagsShowsBothWithoutTheirMarks() throws Exception {
        int room = rooms.createRoom("", "user2", "user1");
        rooms.post("user2", room, "Hi");
        openRoom("Hi");
        Activity conversation = roomScreen.get();
        rooms.post("user2", room, "(!Go!) now and (!Stop!) later");
        await(() -> listed(conversation).endsWith("(!Go!) now and (!Stop!) later|"));
        ListView list = conversation.findViewById(R.id.list_view);
        String row = AppDriver.texts(list.getAdapter().getView(list.getCount() - 1, null, list));
        assertTrue(row, row.contains("Go now and Stop later"));
    }
}
