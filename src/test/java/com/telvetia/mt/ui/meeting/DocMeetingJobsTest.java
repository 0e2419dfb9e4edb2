package com.telvetia.mt.ui.meeting;

import static com.telvetia.mt.AppDriver.await;
import static com.telvetia.mt.AppDriver.awaitDialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.ItemBinding;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.tds.net.tas.AndroidRequestQueue;
import com.telvetia.mt.tds.protocol.StatusListener;
import com.telvetia.mt.tds.protocol.TdsProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.AppUtils;
import app.page.PointerInfo;
import app.sync.PointSyncProtocol;
import app.tds.message.LoginProtocol;
import stubs.server.StandInServers;
import talk.factory.TalkDAOFactory;

/**
 * Document meetings from the app's start: a presenter (user2) opens a meeting in a room the app (user1) has
 * synced; the app joins it from the meeting's talk, follows the presenter's page turns and drawing through
 * the document server, and its pointer reaches the presenter.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DocMeetingJobsTest {

    private static final int ME = 1001, PRESENTER = 1002, ROOM = 300;

    private TalkRoom room;
    private int meetingId;

    @Before
    public void joinRoom() throws Exception {
        AppDriver.startServers();
        AppDriver.logIn("user1", "pass1234");
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        // The room as the room-list sync stores it.
        room = new TalkRoom();
        room.messageId = ROOM;
        room.title = "Design";
        room.memberIds = "" + PRESENTER;
        assertTrue(TalkDAOFactory.updateRoomStatusList(Collections.singletonList(
                new ItemBinding(room, new TalkMessage(), true, 0)), ME, false));
        meetingId = StandInServers.talk().openMeeting(ROOM, PRESENTER, "Plan review", 3, ME);
        await(() -> meetingTalk() != null);
    }

    @After
    public void tearDown() {
        AppDriver.logOut();
    }

    private TalkMessage meetingTalk() {
        try {
            return TalkDAOFactory.getMessageInfoById(900000 + meetingId, ME);
        } catch (Exception e) {
            return null;
        }
    }

    /** The meeting's talk opens the meeting screen as the talk room does (RTCRootActivity, A=1). */
    private DocMeetingActivityV2 openMeeting() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RTCRootActivity.class)
                .putExtra("A", 1).putExtra("ROOM_INFO", room).putExtra("TALK_TID", meetingTalk().talkId);
        RTCRootActivity root = Robolectric.buildActivity(RTCRootActivity.class, intent).setup().get();
        return (DocMeetingActivityV2) AppDriver.startNext(root);
    }

    private static String pageIndicator(DocMeetingActivityV2 screen) {
        return ((TextView) screen.findViewById(R.id.pageIndicatorView)).getText().toString();
    }

    @Test
    public void joinFollowPresenterAndShareAPointer() throws Exception {
        assertEquals("Plan review", meetingTalk().quote.title);
        DocMeetingActivityV2 screen = openMeeting();
        await(() -> StandInServers.document().members(meetingId).contains(ME));
        assertEquals(Collections.singletonList(ME), StandInServers.talk().meetingMembers(meetingId));
        await(() -> "1/3".equals(pageIndicator(screen)));

        Presenter presenter = new Presenter();
        presenter.send("SYNC_PAGE", "{\"mtngId\":" + meetingId + ",\"attachId\":1,\"page\":2}");
        await(() -> "2/3".equals(pageIndicator(screen)));

        PointerInfo pointer = new PointerInfo();
        pointer.meetingId = meetingId;
        pointer.pageNumber = 2;
        pointer.pointerX = 40;
        pointer.pointerY = 60;
        screenClient(screen).sendPointer(pointer, null);
        await(() -> !presenter.pointers.isEmpty());
        assertEquals(40, presenter.pointers.get(0).pointerX, 0.001);
        assertEquals(ME, presenter.pointers.get(0).pointerIndex);
        presenter.close();
    }

    /** The presenter draws and undoes on a page; a member who joins later gets the page's lines (GETSYDRAW). */
    @Test
    public void drawingReachesMembersAndLaterJoiners() throws Exception {
        DocMeetingActivityV2 screen = openMeeting();
        await(() -> StandInServers.document().members(meetingId).contains(ME) && "1/3".equals(pageIndicator(screen)));
        Presenter presenter = new Presenter();
        presenter.send("SYNC_DRAW", line("L1", "insert"));
        await(() -> lines(screen) == 1);
        presenter.send("SYNC_DRAW", line("L1", "delete"));
        await(() -> lines(screen) == 0);
        presenter.send("SYNC_DRAW", line("L2", "insert"));
        await(() -> lines(screen) == 1);
        presenter.close();

        DocMeetingActivityV2 later = openMeeting();
        await(() -> lines(later) == 1);
        assertEquals("L2", page(later).getLines().get(0).getName());
    }

    private String line(String id, String mode) {
        JsonObject line = new JsonObject();
        line.addProperty("lineId", id);
        line.addProperty("mode", mode);
        line.addProperty("penType", 1);
        line.addProperty("width", 3);
        line.addProperty("Red", 255);
        line.add("points", new Gson().fromJson("[{\"x\":1,\"y\":1,\"z\":0},{\"x\":5,\"y\":5,\"z\":0}]", com.google.gson.JsonArray.class));
        JsonObject content = new JsonObject();
        content.add("line", line);
        JsonObject frame = new JsonObject();
        frame.addProperty("mtngId", meetingId);
        frame.addProperty("attachId", meetingTalk().quote.documents.get(0).getTdvFileSeq());
        frame.addProperty("page", 1);
        frame.addProperty("metaType", 1);
        frame.addProperty("content", content.toString());
        return frame.toString();
    }

    private static app.docview.LineCache page(DocMeetingActivityV2 screen) throws Exception {
        java.lang.reflect.Field field = DocMeetingActivityV2.class.getDeclaredField("documentData");
        field.setAccessible(true);
        return ((com.telvetia.mt.tds.v2.PageCache) field.get(screen)).getPage(1);
    }

    private static int lines(DocMeetingActivityV2 screen) {
        try {
            return page(screen).getLines().size();
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void closedMeetingIsToldOnScreenAndRefusedOnJoin() throws Exception {
        DocMeetingActivityV2 screen = openMeeting();
        await(() -> StandInServers.document().members(meetingId).contains(ME));
        ShadowDialog.reset();
        StandInServers.talk().closeMeeting(meetingId);
        assertEquals("The meeting has ended.", awaitDialogText());

        ShadowDialog.reset();
        openMeeting();
        assertEquals("The meeting has ended.", awaitDialogText());
    }

    private static com.telvetia.mt.tds.TdsClient screenClient(DocMeetingActivityV2 screen) throws Exception {
        java.lang.reflect.Field field = DocMeetingActivityV2.class.getDeclaredField("drawSyncClient");
        field.setAccessible(true);
        return (com.telvetia.mt.tds.TdsClient) field.get(screen);
    }

    /** The presenter's client: logs in to the meeting and sends frames as the presenter's program does. */
    private class Presenter {
        final AndroidRequestQueue queue = new AndroidRequestQueue(RuntimeEnvironment.getApplication());
        final List<PointerInfo> pointers = Collections.synchronizedList(new ArrayList<>());

        Presenter() throws Exception {
            queue.setConfig(AppUtils.createTpcClient());
            queue.registerHandler("SYNC_POIN", PointSyncProtocol.class, new StatusListener<PointSyncProtocol>() {
                @Override
                public void onStatusChanged(PointSyncProtocol protocol, int error) {
                }

                @Override
                public void onFinished(PointSyncProtocol protocol) {
                    pointers.add(protocol.getResult());
                }
            });
            boolean[] in = new boolean[1];
            LoginProtocol login = new LoginProtocol(new StatusListener<LoginProtocol>() {
                @Override
                public void onStatusChanged(LoginProtocol protocol, int error) {
                }

                @Override
                public void onFinished(LoginProtocol protocol) {
                    in[0] = true;
                }
            });
            login.setLoginParams(PRESENTER, meetingId, true, "presenter");
            login.buildMessage();
            queue.sendRequest(login);
            await(() -> in[0]);
        }

        void send(String messageId, String body) {
            TdsProtocol frame = new TdsProtocol(null) {
                @Override
                public String getMessageId() {
                    return messageId;
                }

                @Override
                public TasBean createExtraBean() {
                    TasBean bean = new TasBean();
                    bean.setValue("BODY", body);
                    return bean;
                }
            };
            frame.buildMessage();
            queue.sendRequest(frame);
        }

        void close() {
            queue.disconnect();
        }
    }
}
