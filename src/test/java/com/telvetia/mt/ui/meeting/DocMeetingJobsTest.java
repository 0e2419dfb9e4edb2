package com.telvetia.mt.ui.meeting;

import static com.telvetia.mt.AppDriver.await;
import static com.telvetia.mt.AppDriver.awaitDialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.service.RTCService;
import com.telvetia.mt.tds.net.tas.AndroidRequestQueue;
import com.telvetia.mt.tds.protocol.StatusListener;
import com.telvetia.mt.tds.protocol.TdsProtocol;
import com.telvetia.mt.tds.v2.DocViewV2;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextureView;

import java.io.ByteArrayOutputStream;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.media.AppUtils;
import app.page.PointerInfo;
import app.sync.PointSyncProtocol;
import app.tds.message.LoginProtocol;
import stubs.server.StandInServers;
import talk.factory.TalkDAOFactory;

/**
 * Document meetings from the app's start: a presenter (user2) opens a meeting in a room the app (user1) is
 * in; the app joins it by tapping the meeting's talk in the room, loads its pages from the file server,
 * follows the presenter's page turns and drawing through the document server, and its pointer reaches the
 * presenter.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = DocMeetingJobsTest.DeviceTextureView.class)
public class DocMeetingJobsTest {

    /**
     * The meeting's pages are drawn on a TextureView, whose surface a device's GPU gives; Robolectric has
     * none, so here the view draws into a picture of its size as a device's surface takes the frames.
     */
    @Implements(TextureView.class)
    public static class DeviceTextureView extends ShadowTextureView {
        @Implementation
        protected boolean isAvailable() {
            return realView.getWidth() > 0;
        }

        @Implementation
        protected Canvas lockCanvas() {
            return new Canvas(Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888));
        }

        @Implementation
        protected void unlockCanvasAndPost(Canvas canvas) {
        }
    }

    private static final int ME = 1001, PRESENTER = 1002;

    private ActivityController<TalkConversationActivity> room;
    private final List<ActivityController<DocMeetingActivityV2>> screens = new ArrayList<>();
    private int meetingId;

    /** Page images of these sizes, as the converter hands them in. */
    public static List<byte[]> pages(int... widths) {
        List<byte[]> pages = new ArrayList<>();
        for (int width : widths) {
            Bitmap page = Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888);
            page.eraseColor(Color.BLUE);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            page.compress(Bitmap.CompressFormat.PNG, 100, png);
            pages.add(png.toByteArray());
        }
        return pages;
    }

    /** Logs in; the presenter opens a meeting in a room of both (its talk comes as a push). Returns the main screen. */
    public static MainActivity meetingInRoom(int[] meetingId, List<byte[]> pages) throws Exception {
        AppDriver.startServers();
        StandInServers.talk().rooms().createRoom("Design", "user2", "user1");
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        meetingId[0] = StandInServers.talk().openMeeting(StandInServers.talk().rooms().roomsOf("user1").get(0),
                PRESENTER, "Plan review", pages, ME);
        return main;
    }

    /** The talk tab's row of the room (named after the other member) opens it. */
    public static ActivityController<TalkConversationActivity> openRoom(MainActivity main) throws Exception {
        return AppDriver.openRoom(main, "Lee Junho");
    }

    /** The room's meeting cell of the talk of this display type (50 the meeting, 51 its close notice), or null. */
    private static View meetingCell(View view, int displayType) {
        if (view.getId() == R.id.meeting_layout) {
            AdapterView<?> list = null;
            for (View parent = view; list == null && parent.getParent() instanceof View; parent = (View) parent.getParent()) {
                list = parent.getParent() instanceof AdapterView ? (AdapterView<?>) parent.getParent() : null;
            }
            if (((TalkMessage) list.getItemAtPosition((Integer) view.getTag())).displayType == displayType) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = meetingCell(((ViewGroup) view).getChildAt(i), displayType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the room to a talk's meeting cell (50 the meeting, 51 its close notice); returns it. */
    public static View scrollTo(Activity room, int displayType) throws Exception {
        ListView list = room.findViewById(R.id.list_view);
        for (int[] at = {0}; meetingCell(room.getWindow().getDecorView(), displayType) == null; at[0]++) {
            await(() -> list.getCount() > at[0]);
            list.setSelection(at[0]);
            ShadowLooper.idleMainLooper();
        }
        return meetingCell(room.getWindow().getDecorView(), displayType);
    }

    /** Scrolls the room to a talk's meeting cell and taps it; returns the screen the room starts, created and shown. */
    public static Activity tap(Activity room, int displayType) throws Exception {
        scrollTo(room, displayType).performClick();
        // The room tells a tap from a double tap first.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        return AppDriver.startNext(room);
    }

    @Before
    public void openRoom() throws Exception {
        int[] id = new int[1];
        room = openRoom(meetingInRoom(id, pages(8, 12, 16)));
        meetingId = id[0];
    }

    /** Open screens listen to updates (and hold the room's notifications back) while they live: the user leaves them. */
    @After
    public void tearDown() {
        for (ActivityController<DocMeetingActivityV2> screen : screens) {
            screen.pause().stop().destroy();
        }
        room.pause().stop().destroy();
        AppDriver.logOut();
    }

    /** The meeting's talk as the room stores it, under the id the room's list shows it with. */
    private TalkMessage meetingTalk() throws Exception {
        ListView list = room.get().findViewById(R.id.list_view);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof TalkMessage && ((TalkMessage) list.getItemAtPosition(i)).displayType == 50) {
                return TalkDAOFactory.getMessageInfoById(((TalkMessage) list.getItemAtPosition(i)).talkId, ME);
            }
        }
        return null;
    }

    /** The meeting's talk in the room opens the meeting screen (through RTCRootActivity, as the room starts it). */
    private DocMeetingActivityV2 openMeeting() throws Exception {
        Activity root = tap(room.get(), 50);
        Intent next = shadowOf(root).getNextStartedActivity();
        screens.add(Robolectric.buildActivity(DocMeetingActivityV2.class, next != null ? next : AppDriver.app().getNextStartedActivity()).setup());
        ShadowLooper.idleMainLooper();
        return screens.get(screens.size() - 1).get();
    }

    private static String pageIndicator(DocMeetingActivityV2 screen) {
        return ((TextView) screen.findViewById(R.id.pageIndicatorView)).getText().toString();
    }

    /** The page's image as loaded from the file server, or null. */
    private static Bitmap pageImage(DocMeetingActivityV2 screen, int page) {
        try {
            return page(screen, page).getBitmap();
        } catch (Exception e) {
            return null;
        }
    }

    /** Touches the page shown in pointer mode, as a finger moving over it. */
    private static void touch(DocMeetingActivityV2 screen) {
        View docView = screen.findViewById(R.id.docview);
        float x = docView.getWidth() / 2f, y = docView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            docView.dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void joinFollowPresenterAndShareAPointer() throws Exception {
        DocMeetingActivityV2 screen = openMeeting();
        await(() -> StandInServers.document().members(meetingId).contains(ME));
        assertEquals(Collections.singletonList(ME), StandInServers.talk().meetingMembers(meetingId));
        await(() -> "1/3".equals(pageIndicator(screen)) && pageImage(screen, 1) != null);
        assertEquals(8, pageImage(screen, 1).getWidth());

        Presenter presenter = new Presenter();
        presenter.send("SYNC_PAGE", "{\"mtngId\":" + meetingId + ",\"attachId\":1,\"page\":2}");
        await(() -> "2/3".equals(pageIndicator(screen)) && pageImage(screen, 2) != null);
        assertEquals(12, pageImage(screen, 2).getWidth());

        // The pointer button, then a finger on the page: the presenter sees this member's pointer on page 2.
        screen.findViewById(R.id.drawToggle).performClick();
        touch(screen);
        await(() -> !presenter.pointers.isEmpty());
        assertEquals(ME, presenter.pointers.get(0).pointerIndex);
        assertEquals(2, presenter.pointers.get(0).pageNumber);
        assertTrue(presenter.pointers.get(0).pointerX > 0);
        presenter.close();
    }

    /** On a device whose default key store type is not BKS the meeting still joins: mas.bks is read as BKS, the type it is given as. */
    @Test
    public void joinWithAnotherDefaultKeyStoreType() throws Exception {
        Security.setProperty("keystore.type", "PKCS12");
        openMeeting();
        await(() -> StandInServers.document().members(meetingId).contains(ME));
    }

    /** With camera and microphone allowed, the meeting's video call runs as a camera and microphone service: both stay on in the background. */
    @Test
    public void videoCallKeepsCameraAndMicrophoneInTheBackground() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        openMeeting();
        // The call's start, as Android hands it to the service (its bindService is listed too, without the room).
        await(() -> AppDriver.app().getAllStartedServices().stream().anyMatch(intent -> intent.hasExtra("RID")));
        Intent call = AppDriver.app().getAllStartedServices().stream().filter(intent -> intent.hasExtra("RID")).findFirst().get();
        ServiceController<RTCService> service = Robolectric.buildService(RTCService.class, call).create().startCommand(0, 1);
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE, service.get().getForegroundServiceType());
        service.destroy();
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
        assertEquals("L2", page(later, 1).getLines().get(0).getName());
    }

    private String line(String id, String mode) throws Exception {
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

    private static app.docview.LineCache page(DocMeetingActivityV2 screen, int page) throws Exception {
        java.lang.reflect.Field field = DocMeetingActivityV2.class.getDeclaredField("documentData");
        field.setAccessible(true);
        return ((com.telvetia.mt.tds.v2.PageCache) field.get(screen)).getPage(page);
    }

    private static int lines(DocMeetingActivityV2 screen) {
        try {
            return page(screen, 1).getLines().size();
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

    /** With no network the meeting screen tells the user at once instead of waiting on its join. */
    @Test
    public void joinWithoutNetworkIsToldOnScreen() throws Exception {
        scrollTo(room.get(), 50);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        ShadowDialog.reset();
        openMeeting();
        assertEquals("An unexpected error occurred.", awaitDialogText());
    }

    /** The open meeting screen, given another meeting's talk, leaves the meeting it showed (not the new one). */
    @Test
    public void anotherMeetingOnTheOpenScreenLeavesTheFirst() throws Exception {
        DocMeetingActivityV2 screen = openMeeting();
        await(() -> StandInServers.talk().meetingMembers(meetingId).contains(ME));
        int roomId = StandInServers.talk().rooms().roomsOf("user1").get(0);
        int second = StandInServers.talk().openMeeting(roomId, PRESENTER, "Budget", pages(8), ME);
        TalkMessage[] talk = new TalkMessage[1];
        await(() -> (talk[0] = storedMeetingTalk(roomId, second)) != null);

        screens.get(0).newIntent(new Intent(screen.getIntent()).putExtra("TALK_TID", talk[0].talkId));
        ShadowLooper.idleMainLooper();
        await(() -> !StandInServers.talk().meetingMembers(meetingId).contains(ME));
    }

    /** The talk of this meeting as the device stores it in the room, or null. */
    private static TalkMessage storedMeetingTalk(int roomId, int meeting) {
        try {
            for (TalkMessage talk : TalkDAOFactory.getMessageList(roomId, 0, 50, ME)) {
                TalkMessage stored = TalkDAOFactory.getMessageInfoById(talk.talkId, ME);
                if (stored != null && stored.quote != null && stored.quote.meetingId == meeting) {
                    return stored;
                }
            }
        } catch (Exception e) {
            // not stored yet
        }
        return null;
    }

    /** The presenter zooms into a page: the member's view shows the presenter's origin of the page at its top-left corner. */
    @Test
    public void presentersZoomShowsItsOriginAtTheTopLeft() throws Exception {
        DocMeetingActivityV2 screen = openMeeting();
        await(() -> StandInServers.document().members(meetingId).contains(ME) && "1/3".equals(pageIndicator(screen)) && pageImage(screen, 1) != null);
        Presenter presenter = new Presenter();
        presenter.send("SYNC_ZOOM", "{\"mtngId\":" + meetingId + ",\"attachId\":1,\"originX\":2,\"originY\":3,\"zoomFactor\":2.0}");
        DocViewV2 docView = screen.findViewById(R.id.docview);
        await(() -> docView.getPageView(1).getScale() == 2.0f);
        // The 8x10 page image is fitted into the view and centred; at zoom 2 its pixel (2, 3) lies at the view's corner.
        float fit = Math.min(docView.getWidth() / 8f, docView.getHeight() / 10f);
        float pageX = (docView.getWidth() - 8 * fit) / 2, pageY = (docView.getHeight() - 10 * fit) / 2;
        assertEquals(0f, (pageX + 2 * fit) * 2 - docView.getPageView(1).getScrollX(), 0.5f);
        assertEquals(0f, (pageY + 3 * fit) * 2 - docView.getPageView(1).getScrollY(), 0.5f);
        presenter.close();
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
