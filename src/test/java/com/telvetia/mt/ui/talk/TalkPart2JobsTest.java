package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.AppDriver.app;
import static com.telvetia.mt.AppDriver.await;
import static com.telvetia.mt.AppDriver.awaitDialogText;
import static com.telvetia.mt.AppDriver.logIn;
import static com.telvetia.mt.AppDriver.press;
import static com.telvetia.mt.AppDriver.startNext;
import static com.telvetia.mt.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.ItemBinding;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.service.RTCFaceTalkService;
import com.telvetia.mt.ui.facetalk.CallInfo;
import com.telvetia.mt.ui.facetalk.CallStatus;
import com.telvetia.mt.ui.facetalk.FaceTalkActivity;
import com.telvetia.mt.ui.meeting.RTCRootActivity;
import com.telvetia.mt.ui.talk.menu.RoomMenuItem;
import com.telvetia.pc.core.manager.ConnectionScheduler;

import app.preferences.PreferenceStore;
import stubs.server.StandInServers;
import stubs.server.VideoCallHandlers;
import talk.factory.TalkDAOFactory;

/**
 * Talk jobs of part 2 from the app's start: the room's web video conference and an outgoing face talk from the
 * room's side menu, a face talk call from another member (ring, call screen, accept), and the host change screen's
 * failure (the success: TalkRoomSettingsJobsTest). "Another member" is the stand-in acting for them; for the call
 * from another member and the host change the room is stored as the room sync stores it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TalkPart2JobsTest {

    static final int ME = 1001;
    static final int LEE = 1002;
    static final int ROOM = 501;
    private ActivityController<TalkConversationActivity> roomScreen;

    @Before
    public void startServers() throws Exception {
        // The push connection is made once with the Application of its time: it is made anew with this
        // test's, so the call pushes reach this test's app.
        Field network = ConnectionScheduler.class.getDeclaredField("network");
        network.setAccessible(true);
        network.set(ConnectionScheduler.getInstance(), null);
        ConnectionScheduler.getInstance().init(RuntimeEnvironment.getApplication());
        AppDriver.startServers();
    }

    @After
    public void logOut() throws Exception {
        if (roomScreen != null) {
            roomScreen.pause().stop().destroy();
        }
        TalkDAOFactory.removeRoom(ROOM, ME);
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setUserIdnfr(0);
        AppDriver.logOut();
    }

    static OrgMember member(int id, String name) {
        OrgMember member = new OrgMember();
        member.setId(id);
        member.setName(name);
        member.setPosition("");
        member.setDeptName("");
        member.setCompany("");
        return member;
    }

    /** A 1:1 room with Lee, saved as the room-list sync (PPROOM000) saves it, with both members' cards. */
    static TalkRoom storeRoomWithLee() throws Exception {
        TalkDAOFactory.addMemberList(Arrays.asList(member(ME, "Kim Minji"), member(LEE, "Lee Junho")));
        TalkRoom room = new TalkRoom();
        room.messageId = ROOM;
        room.title = "Lee Junho";
        room.memberIds = "" + LEE;
        room.attachment = member(LEE, "Lee Junho");
        assertTrue(TalkDAOFactory.updateRoomStatusList(
                Collections.singletonList(new ItemBinding(room, new TalkMessage(), true, 0)), ME, false));
        return room;
    }

    /** The host runs no service on its own: the call service, created, is bound as the app binds it. */
    static RTCFaceTalkService.CallBinder bindable(RTCFaceTalkService service) {
        RTCFaceTalkService.CallBinder binder = (RTCFaceTalkService.CallBinder) service.onBind(null);
        app().setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RTCFaceTalkService.class), binder);
        return binder;
    }

    /** Logs in as user1 and opens, from the talk tab, a 1:1 room Lee made on the stand-in; returns its id. */
    private int openRoomWithLee() throws Exception {
        int room = StandInServers.talk().rooms().createRoom("", "user2", "user1");
        StandInServers.talk().rooms().post("user2", room, "Can we talk?");
        roomScreen = AppDriver.openRoom(logIn("user1", "pass1234"), "Can we talk?");
        return room;
    }

    /**
     * The room's side menu's video conference opens the conference page on the host the server settings
     * (GETCONFIG, asked after login) name: the stand-ins' HTTPS server on this machine.
     */
    @Test
    public void theRoomsVideoConferenceOpensItsConferencePage() throws Exception {
        int room = openRoomWithLee();
        app().grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        AppDriver.roomMenu(roomScreen.get(), RoomMenuItem.VIDEO_CONFERENCE);
        Activity root = startNext(roomScreen.get());
        assertTrue(root instanceof RTCRootActivity);
        Activity conference = startNext(root);

        assertTrue(conference instanceof TalkVideoConferenceActivity);
        WebView page = conference.findViewById(R.id.webview);
        assertEquals("https://127.0.0.1:" + StandInServers.file().getPort() + "/page/index.html?roomId=" + room
                + "&userId=1001&userName=Kim%20Minji(M)&organization=ExampleOrg&gc=G001&sc=MT", shadowOf(page).getLastLoadedUrl());
    }

    /** Refused camera and microphone: the conference page stays closed and the question is not put again. */
    @Test
    public void aRefusedCameraAndMicrophoneAreNotAskedForAgain() throws Exception {
        openRoomWithLee();
        AppDriver.roomMenu(roomScreen.get(), RoomMenuItem.VIDEO_CONFERENCE);
        Activity conference = startNext(startNext(roomScreen.get()));
        ShadowActivity.PermissionsRequest asked = shadowOf(conference).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains("android.permission.CAMERA"));

        conference.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        assertSame(asked, shadowOf(conference).getLastRequestedPermission());
        assertNull(shadowOf((WebView) conference.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aFaceTalkFromAnotherMemberRingsAndAcceptedOpensTheCall() throws Exception {
        logIn("user1", "pass1234");
        storeRoomWithLee();
        RTCFaceTalkService service = Robolectric.setupService(RTCFaceTalkService.class);
        RTCFaceTalkService.CallBinder binder = bindable(service);
        await(() -> !StandInServers.push().connectedDevices().isEmpty());

        String callId = VideoCallHandlers.running().callAs(LEE, ROOM, ME);
        // The VIDEO_CALL push starts the call service (PushHandlerService -> RTCFaceTalkService.startCall).
        Intent[] ring = new Intent[1];
        await(() -> {
            for (Intent started; (started = app().getNextStartedService()) != null; ) {
                if (RTCFaceTalkService.class.getName().equals(started.getComponent().getClassName())) {
                    ring[0] = started;
                }
            }
            return ring[0] != null;
        });
        service.onStartCommand(ring[0], 0, 1);
        CallInfo call = binder.getCall();
        assertEquals(CallStatus.RING_IN, call.status);
        assertEquals(callId, call.callId);

        // The ringing notification opens the call screen.
        Notification ringing = shadowOf(service).getLastForegroundNotification();
        Intent screen = shadowOf(ringing.fullScreenIntent).getSavedIntent();
        FaceTalkActivity callScreen = Robolectric.buildActivity(FaceTalkActivity.class, screen).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(callScreen.getWindow().getDecorView()).contains("Lee Junho"));

        AppDriver.click(callScreen, callScreen.getString(R.string.face_talk_accept));
        await(() -> "established".equals(VideoCallHandlers.running().state(callId)));
        assertEquals(CallStatus.ESTABLISH, binder.getCall().status);
        assertEquals("https://127.0.0.1:" + StandInServers.file().getPort() + "/page/index.html?m=1&roomId=501&userId=1001&userName=Kim%20Minji(M)"
                + "&organization=ExampleOrg&gc=G001&sc=MTVC", shadowOf(binder.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void anOutgoingFaceTalkTakesItsCallIdFromTheServerAndEndsThere() throws Exception {
        openRoomWithLee();
        RTCFaceTalkService.CallBinder binder = bindable(Robolectric.setupService(RTCFaceTalkService.class));
        AppDriver.roomMenu(roomScreen.get(), RoomMenuItem.FACE_TALK);
        Activity screen = startNext(roomScreen.get());
        assertTrue(screen instanceof FaceTalkActivity);
        await(() -> VideoCallHandlers.running().callBetween(ME, LEE) != null);
        String callId = VideoCallHandlers.running().callBetween(ME, LEE);
        await(() -> callId.equals(binder.getCall().callId));
        assertEquals(CallStatus.RING_OUT, binder.getCall().status);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Lee Junho"));

        AppDriver.click(screen, screen.getString(R.string.face_talk_end));
        await(() -> "ended".equals(VideoCallHandlers.running().state(callId)));
        assertEquals(CallStatus.CLOSE, binder.getCall().status);
    }

    @Test
    public void theHostChangeScreenConfirmsAndSendsTheChange() throws Exception {
        logIn("user1", "pass1234");
        TalkRoom room = storeRoomWithLee();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalkRoomHostChangeActivity.class)
                .putExtra("ROOM_INFO", room);
        Activity screen = Robolectric.buildActivity(TalkRoomHostChangeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RoomHostFragment fragment = (RoomHostFragment) ((TalkRoomHostChangeActivity) screen)
                .getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The members come from PPROOM002: the stand-in has no such room (it is only on this device), so the
        // answer is a failure that offers a retry; one row is added as a member list would give it.
        await(() -> screen.findViewById(R.id.loading_view).getVisibility() == View.VISIBLE);
        OrgMember lee = member(LEE, "Lee Junho");
        lee.setCheckEnable(true);
        lee.setInstalled(true);
        fragment.adapter.addItem(lee);
        ListView list = screen.findViewById(R.id.list_listview);
        View row = fragment.adapter.getView(0, null, list);
        row.findViewById(R.id.checkbox).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(awaitDialogText().contains("Lee Junho"));
        press(R.id.dialogPositiveBtn);
        // PPROOM101 goes out for a room the stand-in does not hold: its answer is a failure and the screen says so.
        await(() -> AppDriver.dialogText().contains(screen.getString(R.string.dialog_msg_fail_change_chatroom_owner)));
    }
}
