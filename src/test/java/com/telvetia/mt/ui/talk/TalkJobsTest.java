package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.AppDriver.await;
import static com.telvetia.mt.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.updater.UpdateDispatcher;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.component.NotificationHelper;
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
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServers;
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

    /** The talk tab's row that shows this text. */
    private static View roomRow(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            for (View row = view; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
                if (row.getTag() instanceof TalkRoom) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Sync after login lists the room with its last talk and unread count; a talk pushed later shows and notifies. */
    @Test
    public void loginSyncsRoomsAndAReceivedTalkShowsInTheListWithANotification() throws Exception {
        int room = rooms.createRoom("", "user2", "user1");
        rooms.post("user2", room, "Hello from Lee");

        MainActivity main = AppDriver.logIn("user1", "pass1234");
        await(() -> roomRow(main, "Hello from Lee") != null);
        String row = texts(roomRow(main, "Hello from Lee"));
        assertTrue(row, row.contains("Lee Junho") && row.contains("|1|"));

        await(() -> StandInServers.push().connectedDevices().size() == 1);

        rooms.post("user2", room, "Are you there?");
        await(() -> roomRow(main, "Are you there?") != null);
        row = texts(roomRow(main, "Are you there?"));
        assertTrue(row, row.contains("|2|"));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        await(() -> shadowOf(notifications).getAllNotifications().size() == 1);
    }

    /** Open the room from the list, send a text: the server holds it, the other member gets it. */
    @Test
    public void openedRoomSendsATextToTheOtherMember() throws Exception {
        int room = rooms.createRoom("", "user2", "user1");
        rooms.post("user2", room, "Lunch?");
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        await(() -> roomRow(main, "Lunch?") != null);

        roomRow(main, "Lunch?").performClick();
        Activity conversation = open(main);
        await(() -> shown(conversation, "Lunch?") != null);
        EditText input = conversation.findViewById(R.id.message_input);
        input.setText("Yes, at noon");
        conversation.findViewById(R.id.action_send_edit).performClick();
        await(() -> rooms.texts(room).contains("Yes, at noon"));
        // Sent: the server's answer marks the row (kind 202).
        await(() -> shown(conversation, "Yes, at noon") != null && shown(conversation, "Yes, at noon").kind == 202);
    }
}
