package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.updater.UpdateDispatcher;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.pc.core.service.PushIntentServiceBase;

import net.quavidex.mqttservice.MQTTService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StandInServers;
import stubs.server.TalkRoomHandlers;

/** Typing and presence in an open talk room over MQTT, against the moquette broker the stand-ins start. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TalkMqttJobsTest {

    private TalkRoomHandlers rooms;
    private ActivityController<TalkConversationActivity> roomScreen;
    private ServiceController<MQTTService> mqttService;
    /**
     * Counts start ids, so each command passed to the service gets a new one: 1, 2, and so on.
     */
    private int startId;
    private MqttClient member;
    /**
     * The paho callback thread writes this list while await reads it on the test thread, so it
     * uses a copy-on-write list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void startServers() throws Exception {
        // Nulls these static instance fields, so the singletons held by a previous test do not
        // carry into this one.
        field(NotificationHelper.class, "instance").set(null, null);
        field(PushIntentServiceBase.class, "instance").set(null, null);
        ((List<?>) field(UpdateDispatcher.class, "listeners").get(field(UpdateManager.class, "dispatcher")
                .get(UpdateManager.getInstance()))).clear();
        // The update dispatcher's listener list has already been emptied, so activities from an
        // earlier test are not notified.
        AppDriver.startServers();
        rooms = StandInServers.talk().rooms();
    }

    @After
    public void logOut() throws Exception {
        // Teardown runs from the screen down, then the service, then the broker client, and logs
        // out last.
        if (roomScreen != null) {
            roomScreen.pause().stop().destroy();
        }
        if (mqttService != null) {
            mqttService.destroy();
        }
        // The isConnected guard means disconnect is called only on a client that is still
        // connected.
        if (member != null && member.isConnected()) {
            member.disconnect();
        }
        AppDriver.logOut();
    }

    /** Runs the MQTT service commands the app started (Robolectric only records startService). */
    private void runMqttCommands() {
        Intent intent;
        // Each call removes one recorded start, so the loop drains the queue. Starts for other
        // services are dropped.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && MQTTService.class.getName().equals(intent.getComponent().getClassName())) {
                // The service is created once, on its first command, and reused for every later
                // command.
                if (mqttService == null) {
                    mqttService = Robolectric.buildService(MQTTService.class).create();
                }
                mqttService.withIntent(intent).startCommand(0, ++startId);
            }
        }
    }

    /** Another member's device on the broker, hearing the room topics. */
    private void memberListens() throws Exception {
        member = new MqttClient("tcp://127.0.0.1:" + StandInServers.mqtt().getPort(), "member", new MemoryPersistence());
        member.connect();
        // The "#" wildcard covers every room under the prefix. Each message is kept as topic,
        // space and payload, for example "m-talk/silvy/7 1001:Kim Minji:show".
        member.subscribe("m-talk/silvy/#", (topic, message) -> heard.add(topic + " " + new String(message.getPayload())));
    }

    /** Typing in the open room tells the other members over MQTT; their typing shows under the room title. */
    @Test
    public void typingInARoomIsPublishedAndAnotherMembersTypingShows() throws Exception {
        memberListens();
        int room = rooms.createRoom("", "user2", "user1");
        rooms.post("user2", room, "Lunch?");
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        await(() -> AppDriver.roomRow(main, "Lunch?") != null);
        // This must run before the room opens, because the room reads typing only while the app is
        // on top.
        appOnTop();
        AppDriver.roomRow(main, "Lunch?").performClick();
        // Robolectric only records the activity start, so the room screen is built from that
        // recorded intent.
        roomScreen = Robolectric.buildActivity(TalkConversationActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        Activity conversation = roomScreen.get();

        ((EditText) conversation.findViewById(R.id.message_input)).setText("Sure");
        // Editing the input makes the app start MQTT service commands, and they run only when they
        // are drained here.
        runMqttCommands();
        String topic = "m-talk/silvy/" + room;
        await(() -> heard.contains(topic + " 1001:Kim Minji:show"));

        // Publishes at QoS 0 and not retained, as another member's device would.
        member.publish(topic, "1002:Lee Junho:show".getBytes(), 0, false);
        View typing = conversation.findViewById(R.id.layout_bottom_menu);
        TextView title = conversation.findViewById(R.id.tvId);
        // Both must hold: the typing bar visible and the title replaced by "Typing: " plus the
        // sender's name from the payload.
        await(() -> typing.getVisibility() == View.VISIBLE && "Typing: Lee Junho".equals(title.getText().toString()));
        member.publish(topic, "1002:Lee Junho:hide".getBytes(), 0, false);
        await(() -> typing.getVisibility() == View.INVISIBLE);

        // The member's own typing, echoed back by the broker, is not shown.
        ((EditText) conversation.findViewById(R.id.message_input)).setText("");
        runMqttCommands();
        // Clearing the input publishes "hide" for the same id. The broker echoes it back to the
        // app, and the bar must stay invisible.
        await(() -> heard.contains(topic + " 1001:Kim Minji:hide"));
        assertEquals(View.INVISIBLE, typing.getVisibility());
    }

    /** The device shows this app on top (the room reads what it shows only then). */
    private static void appOnTop() throws Exception {
        ActivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        ActivityManager.RunningAppProcessInfo top = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        top.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Sets a hidden field through reflection, since it has no public setter.
        field(ActivityManager.RunningAppProcessInfo.class, "processState").setInt(top, 2);
        shadowOf(manager).setProcesses(java.util.Collections.singletonList(top));
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, and throws if the name is
     * absent.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
