package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.AppDriver.await;
import static com.telvetia.mt.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentActivity;

import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.adapter.TalkRoomListAdapter;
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

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServers;
import stubs.server.TalkRoomHandlers;
import talk.factory.TalkDAOFactory;

/**
 * Talk rooms from the app's start: a room made from the member picker's choice, the member list
 * and removing a member, the host change, send lock and favourite, room settings.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TalkRoomSettingsJobsTest {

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

    private static OrgMember member(int id, String name) {
        OrgMember member = new OrgMember();
        member.setId(id);
        member.setName(name);
        member.setPosition("");
        return member;
    }

    /** The names of the members a list shows. */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof OrgMember) {
                names.append(((OrgMember) item).getName()).append('|');
            }
        }
        return names.toString();
    }

    /** The rooms the talk tab lists, in their order. */
    private static List<TalkRoom> listed(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof TalkRoomListAdapter) {
            return ((TalkRoomListAdapter) ((RecyclerView) view).getAdapter()).getItems();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            List<TalkRoom> rooms = listed(((ViewGroup) view).getChildAt(i));
            if (rooms != null) {
                return rooms;
            }
        }
        return null;
    }

    private static int place(MainActivity main, int roomId) {
        List<TalkRoom> rooms = listed(main.getWindow().getDecorView());
        for (int i = 0; rooms != null && i < rooms.size(); i++) {
            if (rooms.get(i).messageId == roomId) {
                return i;
            }
        }
        return -1;
    }

    /** Long-presses the room's row in the talk tab and picks this item of its settings menu. */
    private static void roomSetting(MainActivity main, String lastTalk, int label) throws Exception {
        await(() -> AppDriver.roomRow(main, lastTalk) != null);
        AppDriver.roomRow(main, lastTalk).performLongClick();
        ShadowLooper.idleMainLooper();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (main.getString(label).equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + main.getString(label));
    }

    private TalkRoomFragment fragment() {
        return (TalkRoomFragment) ((FragmentActivity) roomScreen.get()).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The room the member picker opens for its choice, as AbstractOrgListFragment starts it (a new talk). */
    private TalkRoomFragment openPicked(OrgMember... picked) {
        String[] ids = new String[picked.length];
        ArrayList<OrgMember> list = new ArrayList<>();
        for (int i = 0; i < picked.length; i++) {
            ids[i] = String.valueOf(picked[i].getId());
            list.add(picked[i]);
        }
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TalkConversationActivity.class)
                .putExtra("IS_INITIALIZATION", true)
                .putExtra("USERIDNFR_LIST", ids)
                .putParcelableArrayListExtra("ADDRESS_LIST", list);
        roomScreen = Robolectric.buildActivity(TalkConversationActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return fragment();
    }

    /** Opens, from the talk tab, the room whose last talk is this text. */
    private TalkRoomFragment openRoom(MainActivity main, String lastTalk) throws Exception {
        roomScreen = AppDriver.openRoom(main, lastTalk);
        return fragment();
    }

    private static void send(Activity conversation, String text) {
        EditText input = conversation.findViewById(R.id.message_input);
        input.setText(text);
        conversation.findViewById(R.id.action_send_edit).performClick();
    }

    /** The member picker's choice of one member opens a new 1:1 room; its first talk makes the room, listed in the talk tab. */
    @Test
    public void aOneToOneRoomFromThePickersChoiceIsMadeByItsFirstTalk() throws Exception {
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        openPicked(member(1002, "Lee Junho"));
        send(roomScreen.get(), "First words");
        await(() -> rooms.roomsOf("user2").size() == 1);
        int room = rooms.roomsOf("user2").get(0);
        assertEquals(List.of("user1", "user2"), rooms.members(room));
        await(() -> rooms.texts(room).contains("First words"));
        await(() -> AppDriver.roomRow(main, "First words") != null);
        String row = texts(AppDriver.roomRow(main, "First words"));
        assertTrue(row, row.contains("Lee Junho"));
    }

    /**
     * Two members picked: before the room is made its member list looks them up (PPROOM007); the
     * first talk makes a group room of three, titled after them.
     */
    @Test
    public void aGroupRoomFromThePickersChoiceHoldsEveryPickedMember() throws Exception {
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        openPicked(member(1002, "Lee Junho"), member(1003, "Park Seoyeon"));
        // The room's title (its member count) opens the member list.
        roomScreen.get().findViewById(R.id.tv_sub_menu_item).performClick();
        ListView members = AppDriver.startNext(roomScreen.get()).findViewById(R.id.organizationList);
        await(() -> members.getAdapter() != null && members.getAdapter().getCount() == 3);
        assertTrue(names(members), names(members).contains("Lee Junho|Park Seoyeon"));
        send(roomScreen.get(), "Hello both");
        await(() -> rooms.roomsOf("user3").size() == 1);
        int room = rooms.roomsOf("user3").get(0);
        assertEquals(List.of("user1", "user2", "user3"), rooms.members(room));
        await(() -> AppDriver.roomRow(main, "Hello both") != null);
        String row = texts(AppDriver.roomRow(main, "Hello both"));
        assertTrue(row, row.contains("Lee Junho, Park Seoyeon"));
    }

    /**
     * Room settings (PPROOM011): a room picked but not made yet is made with its settings; the
     * screen takes the server's room and the talk tab lists it.
     */
    @Test
    public void aPickedRoomIsMadeWithItsSettings() throws Exception {
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        TalkRoomFragment fragment = openPicked(member(1002, "Lee Junho"), member(1003, "Park Seoyeon"));
        TalkRoomFragment.reloadRoom(fragment);
        await(() -> rooms.roomsOf("user2").size() == 1);
        int room = rooms.roomsOf("user2").get(0);
        assertEquals("user1", rooms.host(room));
        await(() -> fragment.roomInfo.messageId == room);
        await(() -> AppDriver.roomRow(main, "Kim Minji") != null);
        assertEquals(room, ((TalkRoom) AppDriver.roomRow(main, "Kim Minji").getTag()).messageId);
    }

    /** The room menu's member list shows the members (PPROOM002); the host removes one (PPROOM102). */
    @Test
    public void theHostRemovesAMemberFromTheRoomsMemberList() throws Exception {
        int room = rooms.createRoom("Team", "user1", "user2", "user3");
        rooms.post("user2", room, "Who is in?");
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        openRoom(main, "Who is in?");
        AppDriver.roomMenu(roomScreen.get(), RoomMenuItem.ROOM_INFO);
        Activity members = AppDriver.startNext(roomScreen.get());
        ListView list = members.findViewById(R.id.organizationList);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        String shown = names(list);
        assertTrue(shown, shown.contains("Lee Junho") && shown.contains("Park Seoyeon"));

        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((OrgMember) list.getAdapter().getItem(i)).getId() == 1003) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.extra_button).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue(AppDriver.awaitDialogText().contains("Park Seoyeon"));
        AppDriver.press(R.id.dialogPositiveBtn);
        await(() -> !rooms.members(room).contains("user3"));
        await(members::isFinishing);
        assertEquals(List.of("user1", "user2"), rooms.members(room));
    }

    /** The host change screen lists the members; the confirmed pick becomes the host (PPROOM101). */
    @Test
    public void theHostHandsTheRoomToAnotherMember() throws Exception {
        int room = rooms.createRoom("Team", "user1", "user2", "user3");
        rooms.post("user2", room, "New host?");
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        await(() -> AppDriver.roomRow(main, "New host?") != null);
        Intent intent = new Intent(main, TalkRoomHostChangeActivity.class)
                .putExtra("ROOM_INFO", (TalkRoom) AppDriver.roomRow(main, "New host?").getTag());
        Activity screen = Robolectric.buildActivity(TalkRoomHostChangeActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.list_listview);
        await(() -> list.getAdapter() != null && names(list).contains("Park Seoyeon"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof OrgMember && ((OrgMember) item).getId() == 1002) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.checkbox).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue(AppDriver.awaitDialogText().contains("Lee Junho"));
        AppDriver.press(R.id.dialogPositiveBtn);
        await(() -> "user2".equals(rooms.host(room)));
        await(screen::isFinishing);
    }

    /** The room menu's send lock and favourite (PPROOM010) are the member's own and show in the talk tab. */
    @Test
    public void sendLockAndFavouriteFromTheRoomMenuShowInTheTalkList() throws Exception {
        int room = rooms.createRoom("", "user2", "user1");
        rooms.post("user2", room, "Lock it");
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        openRoom(main, "Lock it");

        AppDriver.roomMenu(roomScreen.get(), RoomMenuItem.SEND_LOCK_ON);
        await(() -> rooms.flags(room, "user1")[0] == 1);
        await(() -> AppDriver.roomRow(main, "Lock it").findViewById(R.id.mention).getVisibility() == View.VISIBLE);
        // The menu's favourite button (ROOM_FAVORITE_OFF while the room is not one) turns it on.
        AppDriver.roomMenu(roomScreen.get());
        roomScreen.get().findViewById(R.id.btn_side_pin).performClick();
        await(() -> rooms.flags(room, "user1")[1] == 1);
        await(() -> AppDriver.roomRow(main, "Lock it").findViewById(R.id.cont_unread).getVisibility() == View.VISIBLE);
        assertEquals(1, rooms.flags(room, "user1")[0]);
        assertEquals(0, rooms.flags(room, "user2")[0]);
        assertTrue(TalkDAOFactory.getRoomInfoById(room, 1001).isHidden);
        assertFalse(rooms.members(room).isEmpty());
    }

    /**
     * A room's long-press menu pins it (pinned rooms first) and gives it a colour label
     * (TalkOptionsDialog); "none" takes the label off, and unpinned it sorts by its last talk again.
     */
    @Test
    public void pinAndColourFromTheRoomsLongPressShowInTheTalkList() throws Exception {
        int older = rooms.createRoom("", "user2", "user1");
        rooms.post("user2", older, "Older talk");
        int newer = rooms.createRoom("", "user3", "user1");
        rooms.post("user3", newer, "Newer talk");
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        await(() -> place(main, older) == 1 && place(main, newer) == 0);

        roomSetting(main, "Older talk", R.string.talk_pin_talk);
        await(() -> place(main, older) == 0);
        assertEquals(View.VISIBLE, AppDriver.roomRow(main, "Older talk").findViewById(R.id.menu_info).getVisibility());

        roomSetting(main, "Older talk", R.string.mytalk_color);
        GridView colours = ShadowDialog.getLatestDialog().findViewById(R.id.grid);
        colours.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        await(() -> AppDriver.roomRow(main, "Older talk").findViewById(R.id.status_lock).getVisibility() == View.VISIBLE);
        assertEquals(R.color.talk_label_red, TalkDAOFactory.getRoomInfoById(older, 1001).settings.getColorResource());
        assertFalse(TalkDAOFactory.getRoomInfoById(newer, 1001).settings.isColor());

        // The last label, "none", takes the colour off; unpinned, the room sorts by its last talk again.
        roomSetting(main, "Older talk", R.string.mytalk_color);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid)).performItemClick(null, 5, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        await(() -> AppDriver.roomRow(main, "Older talk").findViewById(R.id.status_lock).getVisibility() == View.INVISIBLE);
        roomSetting(main, "Older talk", R.string.talk_unpin_talk);
        await(() -> place(main, older) == 1);
    }
}
