package com.telvetia.meettalk;

import static com.telvetia.mt.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.firebase.messaging.RemoteMessage;
import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.repository.LetterRepository;
import com.telvetia.mt.service.WakeupService;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.telvetia.pc.core.manager.ConnectionScheduler;
import com.telvetia.pc.core.service.FirebaseInstanceIDService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.preferences.PreferenceStore;
import stubs.server.StandInServers;
import talk.factory.TalkDAOFactory;

/**
 * Pushes sent by the stand-in push server to the logged-in device reach PushHandlerService's processors and
 * change what the app stores and shows.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushRoutingTest {
    private static final int ME = 1001, ROOM = 500;
    /** Fields every talk push of room 500 from Lee Junho carries. */
    private static final String TALK = "\"rid\":500,\"rType\":1,\"rName\":\"Lee Junho\",\"userIdnfr\":1002,\"name\":\"Lee Junho\","
            + "\"recvUserIdnfrList\":\"1001,1002\",\"date\":20260301090005000,";

    private final Context context = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = PreferenceStore.getInstance(context);
    private String device;

    @Before
    public void setUp() throws Exception {
        AppDriver.startServers();
        AppDriver.logIn("user1", "pass1234");
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        device = StandInServers.push().connectedDevices().get(0);
    }

    @After
    public void tearDown() {
        AppDriver.logOut();
    }

    /** Sends a push of this type, waits for its acknowledgement, then for what it changes. */
    private String push(String type, String fields, BooleanSupplier done) throws Exception {
        String uuid = StandInServers.push().push(device, context.getPackageName(), "com.wemeets.meettalk.action.PUSH",
                "{\"type\":\"" + type + "\"," + fields + "}");
        await(() -> StandInServers.push().pendingCount(device) == 0);
        await(done);
        return uuid;
    }

    /** One push of each kind PushHandlerService routes, in a room's life: each changes the store. */
    @Test
    public void eachPushTypeReachesItsProcessor() throws Exception {
        push("P2P_TALK_TEXT", TALK + "\"tid\":11,\"messageData\":\"hello\"", () -> message(11) != null);
        assertEquals("Lee Junho", room().title);
        String image = push("P2P_TALK_IMAGE", TALK + "\"tid\":12,\"orgFileName\":\"a.png\"", () -> message(12) != null);
        assertEquals("a.png", message(12).fileInfo.getOriginFileName());
        String[][] systemTalks = {{"TALK_TODO_REG", "13", "52"}, {"TALK_PROJECT_REG", "14", "53"},
                {"TALK_VOTE_REG", "15", "54"}, {"TALK_N_SCHEDULE_REG", "16", "55"}, {"W2P_TALK_NOTI", "17", "40"}};
        for (String[] talk : systemTalks) {
            int tid = Integer.parseInt(talk[1]);
            push(talk[0], TALK + "\"tid\":" + tid + ",\"messageData\":\"" + talk[0] + "\"", () -> message(tid) != null);
            assertEquals(talk[0], Integer.parseInt(talk[2]), message(tid).displayType);
        }
        push("P2P_MEETING_CLOSE", "\"roomId\":500,\"talkId\":18,\"meetingId\":3", () -> message(18) != null);
        assertEquals(51, message(18).displayType);

        push("TALK_MESSAGE_EDIT", "\"rid\":500,\"tid\":11,\"editNewMessage\":\"hello all\"", () -> "hello all".equals(message(11).message));
        push("TALK_REACTION_UPDATE", "\"roomId\":500,\"talkId\":11,\"ok\":2", () -> message(11).likeCount == 2);
        push("P2P_INVITE", TALK + "\"tid\":19,\"tUserIdnfr\":[1003]", () -> room().memberIds.contains("1003"));
        push("P2P_ROOM_NAME", "\"rid\":500,\"rName\":\"Team\"", () -> "Team".equals(room().title));
        push("P2P_ROOM_CONFIG", "\"rid\":500,\"isSendLock\":1,\"isFavorite\":0", () -> room().isHidden);
        push("TALK_BOOKMARK_INSERT", "\"bookmarkId\":77,\"roomId\":500,\"talkId\":11,\"messageId\":\"P2P_TALK_TEXT\","
                + "\"message\":\"hello all\",\"messageDate\":\"20260301090005000\",\"messageSenderId\":1002,\"date\":\"20260301100000\"",
                () -> !TalkDAOFactory.getBookmarkList(ROOM).isEmpty());
        push("TALK_BOOKMARK_DELETE", "\"rid\":500,\"bookmarkIds\":[77]", () -> TalkDAOFactory.getBookmarkList(ROOM).isEmpty());
        push("USER_POLICY_CHANGE", "\"captureYn\":\"Y\"", () -> "Y".equals(prefs.getCaptureYn()));
        push("P2P_TIMEOUT", "\"talkExpireDay\":7,\"letterExpireDay\":1", () -> prefs.getTalkExpireTime() == 7 * 1440L);
        push("TALK_TODO_BADGE", "\"unreadCount\":3", prefs::isTodoBadge);
        String person = "\"position\":\"\",\"dept\":\"\",\"company\":\"\",\"readYn\":\"N\",\"readDate\":\"\"}";
        push("LETTER_NEW", "\"threadId\":\"31\",\"letterId\":\"41\",\"senderTitle\":\"Lee Junho\",\"subject\":\"Hi\","
                + "\"contents\":\"text\",\"readYn\":\"N\",\"date\":20260301090005000,\"sender\":{\"id\":\"1002\",\"name\":\"Lee Junho\","
                + person + ",\"receivers\":[{\"id\":\"1001\",\"name\":\"Kim Minji\"," + person + "],\"ccRecipients\":[]",
                () -> LetterRepository.getInstance().findByKey("41") != null);

        push("P2P_DEL", "\"rid\":500,\"tidList\":\"12\"", () -> message(12) == null);
        // A repeat of an acknowledged push is skipped: the deleted talk does not come back. Pushes are
        // handled in turn, so the badge push after it shows the repeat is through.
        StandInServers.push().resend(device, image);
        push("TALK_VOTE_BADGE", "\"unreadCount\":1", prefs::isVoteBadge);
        assertNull(message(12));
        // An unknown type is logged and acknowledged; the close after it still arrives.
        push("NO_SUCH_TYPE", "\"rid\":500", () -> true);
        push("P2P_CLOSE", "\"rid\":500", () -> room() == null);
    }

    /**
     * A talk in a room that is not open posts a notification linked to the room's conversation shortcut that
     * opens the room, with the unread count as badge; preview off hides the text, do-not-disturb posts it on a
     * quiet channel, and with the new-message alarm off nothing is posted.
     */
    @Test
    public void talkInRoomNotOpenIsNotified() throws Exception {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        push("P2P_TALK_TEXT", TALK + "\"tid\":21,\"messageData\":\"hello\"", () -> posted(manager) != null);
        Notification first = posted(manager);
        assertEquals("500", first.getShortcutId());
        assertEquals("hello", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        await(() -> badge() == 1);
        Intent open = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(TalkConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ROOM, ((TalkRoom) open.getParcelableExtra("ROOM_INFO")).messageId);

        prefs.setIsMessagePreview("N");
        prefs.setIsDoNotDisturb("Y");
        prefs.setDoNotDisturbStart("000000");
        prefs.setDoNotDisturbEnd("235959");
        push("P2P_TALK_TEXT", TALK + "\"tid\":22,\"messageData\":\"again\"", () -> posted(manager) != first);
        Notification quiet = posted(manager);
        assertEquals(context.getString(R.string.push_receiveMessage), quiet.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel(quiet.getChannelId()).getImportance());
        assertNull(manager.getNotificationChannel(quiet.getChannelId()).getSound());
        await(() -> badge() == 2);

        prefs.setIsNewMessageAlarm("N");
        push("P2P_TALK_TEXT", TALK + "\"tid\":23,\"messageData\":\"silent\"", () -> message(23) != null);
        push("TALK_VOTE_BADGE", "\"unreadCount\":1", prefs::isVoteBadge);
        assertSame(quiet, posted(manager));
    }

    /**
     * A push sent while the connection is down waits on the push server and is handed over when the network
     * returns; a logout push for this device logs out and unregisters it from the push server. The wake-up service
     * that login starts stays (sticky) while logged in and stops itself when Android restarts it after the logout.
     */
    @Test
    public void offlinePushArrivesWhenTheNetworkReturnsAndALogoutPushUnregisters() throws Exception {
        Intent wakeup = null; // the start that login asked of Android
        for (Intent started = AppDriver.app().getNextStartedService(); started != null; started = AppDriver.app().getNextStartedService()) {
            wakeup = WakeupService.class.getName().equals(started.getComponent().getClassName()) ? started : wakeup;
        }
        WakeupService service = Robolectric.buildService(WakeupService.class, wakeup).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(wakeup, 0, 1));
        ConnectionScheduler.getInstance().closeConnection();
        await(() -> StandInServers.push().connectedDevices().isEmpty());
        StandInServers.push().push(device, context.getPackageName(), "com.wemeets.meettalk.action.PUSH",
                "{\"type\":\"P2P_TALK_TEXT\"," + TALK + "\"tid\":31,\"messageData\":\"while away\"}");
        assertEquals(1, StandInServers.push().pendingCount(device));
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        await(() -> message(31) != null);
        await(() -> StandInServers.push().pendingCount(device) == 0);

        push("CM_LOGOUT", "\"recvUserIdnfr\":1001,\"recvDeviceIdnfr\":" + prefs.getDeviceIdnfr() + ",\"status\":\"30\"",
                () -> !StandInServers.talk().hasSession("user1"));
        await(() -> StandInServers.push().connectedDevices().isEmpty());
        assertEquals(context.getString(R.string.logout_duplicate), ShadowToast.getTextOfLatestToast());
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(wakeup, Service.START_FLAG_RETRY, 2));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** After a boot the launcher badge is sent again with the unread count. */
    @Test
    public void bootSendsTheBadgeAgain() throws Exception {
        push("P2P_TALK_TEXT", TALK + "\"tid\":41,\"messageData\":\"hi\"", () -> message(41) != null);
        await(() -> badge() == 1);
        int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > sent + 1);
        assertEquals(1, badge());
    }

    /**
     * FCM data messages as Firebase hands them to the app's messaging service: "disconnect" closes the push
     * connection, a push then waits on the push server, and "alive" reconnects so that it arrives. The talk server
     * holds the device's TPC push key (CMPUSHKEY); this build registers no FCM token (TpcRegister's isUseFCM follows
     * AppConfig.ReleaseConfig.isDebugBuild, off), so a new token is only logged.
     */
    @Test
    public void fcmDataMessagesCloseAndWakeThePushConnection() throws Exception {
        await(() -> StandInServers.talk().pushKeys("user1") != null);
        assertEquals(app.prefs.PreferenceStore.getInstance().getPushKey(), StandInServers.talk().pushKeys("user1")[0]);
        FirebaseInstanceIDService fcm = Robolectric.buildService(FirebaseInstanceIDService.class).create().get();
        fcm.onNewToken("fcm-token-1");
        fcm.onMessageReceived(fcmMessage("disconnect"));
        await(() -> StandInServers.push().connectedDevices().isEmpty());
        StandInServers.push().push(device, context.getPackageName(), "com.wemeets.meettalk.action.PUSH",
                "{\"type\":\"P2P_TALK_TEXT\"," + TALK + "\"tid\":51,\"messageData\":\"while closed\"}");
        assertEquals(1, StandInServers.push().pendingCount(device));
        fcm.onMessageReceived(fcmMessage("alive"));
        await(() -> message(51) != null);
        assertEquals("", StandInServers.talk().pushKeys("user1")[1]);
    }

    /**
     * Leaving the app (home) tells the talk server it is in the background (CMMOSTAT0 0) and closes the push
     * connection at a 30 s check with nothing received for 5 s; a push sent meanwhile waits on the push server and
     * arrives when the main screen comes back to the foreground, which the talk server is told as well (CMMOSTAT0 1).
     */
    @Test
    public void backgroundClosesThePushConnectionAndForegroundReopensIt() throws Exception {
        assertNull(StandInServers.talk().appState("user1"));
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        Activity main = null;
        for (Activity shown : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            android.callActivityOnPause(shown);
            android.callActivityOnStop(shown);
            main = shown instanceof MainActivity ? shown : main;
        }
        await(() -> Integer.valueOf(0).equals(StandInServers.talk().appState("user1")));
        // Closed once nothing came for 5 s (the device's clock) at a check, every 30 s in the background.
        await(() -> {
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            return StandInServers.push().connectedDevices().isEmpty();
        });
        StandInServers.push().push(device, context.getPackageName(), "com.wemeets.meettalk.action.PUSH",
                "{\"type\":\"P2P_TALK_TEXT\"," + TALK + "\"tid\":52,\"messageData\":\"while away\"}");
        android.callActivityOnRestart(main);
        android.callActivityOnStart(main);
        android.callActivityOnResume(main);
        await(() -> message(52) != null);
        assertEquals(Integer.valueOf(1), StandInServers.talk().appState("user1"));
    }

    /** A data message as Firebase builds it from the intent it delivers. */
    private static RemoteMessage fcmMessage(String type) {
        Bundle extras = new Bundle();
        extras.putString("from", "1234567890");
        extras.putString("google.message_id", "0:" + type);
        extras.putString("messagetype", type);
        extras.putString("message", "");
        return new RemoteMessage(extras);
    }

    /** The notification of room 500, or null. */
    private static Notification posted(NotificationManager manager) {
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if ("500".equals(notification.getTag())) {
                return notification.getNotification();
            }
        }
        return null;
    }

    /** The count of the last badge broadcast. */
    private int badge() {
        int count = -1;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
                count = sent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    private static TalkMessage message(int talkId) {
        try {
            return TalkDAOFactory.getMessageInfoById(talkId, ME);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static TalkRoom room() {
        try {
            return TalkDAOFactory.getRoomInfoById(ROOM, ME);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
