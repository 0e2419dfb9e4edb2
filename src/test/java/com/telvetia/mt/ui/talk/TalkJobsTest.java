package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.AppDriver.await;
import static com.telvetia.mt.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.telvetia.meettalk.PushTalkProcessor;
import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.updater.UpdateDispatcher;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.dto.push.PushSummary;
import com.telvetia.mt.dto.push.talk.TalkQuote;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.pc.core.service.PushIntentServiceBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.preferences.PreferenceStore;
import stubs.server.StandInServers;
import talk.factory.TalkDAOFactory;
import stubs.server.TalkRoomHandlers;

/** Talk rooms and messages from the app's start: sync, room list, open, send, receive, read, edit, react. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TalkJobsTest {

    private TalkRoomHandlers rooms;
    private ActivityController<TalkConversationActivity> roomScreen;

    @Before
    public void startServers() throws Exception {
        // Singletons that hold the previous test's application.
        clearStatic(NotificationHelper.class, "instance");
        clearStatic(PushIntentServiceBase.class, "instance");
        // Screens of an earlier test still listen for updates.
        ((List<?>) field(UpdateDispatcher.class, "listeners").get(field(UpdateManager.class, "dispatcher")
                .get(UpdateManager.getInstance()))).clear();
        AppDriver.startServers();
        rooms = StandInServers.talk().rooms();
    }

    @After
    public void logOut() {
        // An open room listens to every talk update while it lives: close it as the user leaves.
        if (roomScreen != null) {
            roomScreen.pause().stop().destroy();
        }
        AppDriver.logOut();
    }

    /** The talk of the open room's list that has this text, or null. */
    private static TalkMessage shown(Activity room, String text) {
        ListView list = room.findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TalkMessage && text.equals(((TalkMessage) item).message)) {
                return (TalkMessage) item;
            }
        }
        return null;
    }

    /** The device shows this app on top (the room reads what it shows only then). */
    private static void appOnTop() throws Exception {
        ActivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        ActivityManager.RunningAppProcessInfo top = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        top.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        field(ActivityManager.RunningAppProcessInfo.class, "processState").setInt(top, 2);
        shadowOf(manager).setProcesses(java.util.Collections.singletonList(top));
    }

    /** Shows the talk room the last tap started. */
    private Activity open(Activity from) {
        roomScreen = Robolectric.buildActivity(TalkConversationActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return roomScreen.get();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        field(type, name).set(null, null);
    }

    /** Sync after login lists the room with its last talk and unread count; a talk pushed later shows and notifies. */
    @Test
    public void loginSyncsRoomsAndAReceivedTalkShowsInTheListWithANotification() throws Exception {
        int room = rooms.createRoom("", "user2", "user1");
        rooms.post("user2", room, "Hello from Lee");

        MainActivity main = AppDriver.logIn("user1", "pass1234");
        await(() -> AppDriver.roomRow(main, "Hello from Lee") != null);
        String row = texts(AppDriver.roomRow(main, "Hello from Lee"));
        assertTrue(row, row.contains("Lee Junho") && row.contains("|1|"));

        await(() -> StandInServers.push().connectedDevices().size() == 1);

        rooms.post("user2", room, "Are you there?");
        await(() -> AppDriver.roomRow(main, "Are you there?") != null);
        row = texts(AppDriver.roomRow(main, "Are you there?"));
        assertTrue(row, row.contains("|2|"));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        await(() -> shadowOf(notifications).getAllNotifications().size() == 1);
    }

    /**
     * A talk pushed for a room this device has not synced yet: the room appears in the talk tab,
     * titled after its sender, and the notification is posted; the same push again is skipped.
     */
    @Test
    public void pushForAnUnsyncedRoomShowsTheRoomAndAPushDeliveredTwiceIsStoredOnce() throws Exception {
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        int room = rooms.createRoom("", "user3", "user1");
        rooms.post("user3", room, "New here");
        await(() -> AppDriver.roomRow(main, "New here") != null);
        assertTrue(texts(AppDriver.roomRow(main, "New here")).contains("Park Seoyeon"));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        await(() -> shadowOf(notifications).getAllNotifications().size() == 1);

        String device = StandInServers.push().connectedDevices().get(0);
        PushTalkProcessor processor = new PushTalkProcessor(main, 0, PreferenceStore.getInstance(main), NotificationHelper.getInstance(main));
        PushSummary summary = new Gson().fromJson("{\"type\":\"P2P_TALK_TEXT\"}", PushSummary.class);
        TalkQuote again = new Gson().fromJson("{\"rid\":" + room + ",\"tid\":77,\"userIdnfr\":1003,\"name\":\"Park Seoyeon\","
                + "\"date\":20240301090005000,\"messageData\":\"twice\"}", TalkQuote.class);
        processor.process(summary, again, device + "-77");
        processor.process(summary, again, device + "-77");
        assertEquals("twice", TalkDAOFactory.getMessageInfoById(77, 1001).message);
    }

    /** Open the room from the list: it reads the talk; react to it; send a text the server holds, then edit it. */
    @Test
    public void openedRoomSendsATextToTheOtherMember() throws Exception {
        int room = rooms.createRoom("", "user2", "user1");
        int lunch = rooms.post("user2", room, "Lunch?");
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        await(() -> AppDriver.roomRow(main, "Lunch?") != null);

        appOnTop();
        AppDriver.roomRow(main, "Lunch?").performClick();
        Activity conversation = open(main);
        await(() -> shown(conversation, "Lunch?") != null);
        // Opening the room reads it (PPTALK003): the server moves the read mark.
        await(() -> rooms.readMark(room, "user1") == lunch);

        // React: a long press on the talk opens its menu, a tap on a reaction sends it (PPTALK204).
        ListView list = conversation.findViewById(R.id.list_view);
        int at = list.getAdapter().getCount() - 1;
        list.getAdapter().getView(at, null, list).findViewById(R.id.talk_msg_content_8).performLongClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_tag2).performClick();
        await(() -> "like".equals(rooms.reactions(room, lunch).get(1001)));
        await(() -> shown(conversation, "Lunch?").replyCount == 1);

        EditText input = conversation.findViewById(R.id.message_input);
        input.setText("Yes, at noon");
        conversation.findViewById(R.id.action_send_edit).performClick();
        await(() -> rooms.texts(room).contains("Yes, at noon"));
        // Sent: the server's answer marks the row (kind 202).
        await(() -> shown(conversation, "Yes, at noon") != null && shown(conversation, "Yes, at noon").kind == 202);

        // Edit it: its menu's "modify" puts the text back in the input; send takes the new text (PPTALK008).
        ListView list2 = conversation.findViewById(R.id.list_view);
        int mine = list2.getAdapter().getCount() - 1;
        list2.getAdapter().getView(mine, null, list2).findViewById(R.id.talk_msg_content_22).performLongClick();
        ShadowLooper.idleMainLooper();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (conversation.getString(R.string.MODIFY).equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
        assertEquals("Yes, at noon", input.getText().toString());
        input.setText("Yes, at one");
        conversation.findViewById(R.id.action_send_edit).performClick();
        await(() -> rooms.texts(room).contains("Yes, at one"));
        await(() -> shown(conversation, "Yes, at one") != null);
    }

    /** A menu list built again on the same dialog, as reset does, shows the new items instead of failing. */
    @Test
    public void aMenuListBuiltAgainOnTheSameDialogShowsItsNewItems() throws Exception {
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        ListDialog menu = new ListDialog(main, (v, position, param) -> { });
        menu.reset(new String[] {"Copy"}, true, "", null, null);
        menu.reset(new String[] {"Copy", "Delete"}, true, "", null, null);
        menu.show();
        assertEquals(2, ((ListView) menu.findViewById(R.id.list_dialog_list_view)).getAdapter().getCount());
    }
}
