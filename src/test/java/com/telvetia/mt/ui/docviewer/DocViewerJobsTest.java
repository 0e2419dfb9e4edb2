package com.telvetia.mt.ui.docviewer;

import static com.telvetia.mt.AppDriver.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.meeting.DocMeetingJobsTest;
import com.telvetia.mt.ui.talk.TalkConversationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stubs.server.StandInServers;

/**
 * The document viewer from the app's start: a closed meeting's talk in the room lists the converted
 * document, which opens in the viewer with its pages from the talk server (CMVIEWDOC).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DocViewerJobsTest {

    private ActivityController<TalkConversationActivity> room;

    /** An open room listens to every talk update while it lives: close it as the user leaves. */
    @After
    public void tearDown() {
        if (room != null) {
            room.pause().stop().destroy();
        }
        AppDriver.logOut();
    }

    /** The width of the page image the viewer shows (the pages differ in width). */
    private static int shownWidth(DocViewerActivity viewer) {
        Drawable shown = ((ImageView) ((ViewSwitcher) viewer.findViewById(R.id.nav_page_image_switcher)).getCurrentView()).getDrawable();
        return shown == null ? -1 : shown.getIntrinsicWidth();
    }

    /** A quick horizontal swipe over half the page shown, to the left (-1) or the right (1). */
    private static void swipe(DocViewerActivity viewer, int direction) {
        View page = ((ViewSwitcher) viewer.findViewById(R.id.nav_page_image_switcher)).getCurrentView();
        float x = page.getWidth() / 2f, y = page.getHeight() / 2f, dx = direction * page.getWidth() / 4f;
        long start = SystemClock.uptimeMillis();
        for (MotionEvent event : new MotionEvent[] {MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0),
                MotionEvent.obtain(start, start + 10, MotionEvent.ACTION_MOVE, x + dx, y, 0),
                MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, x + 2 * dx, y, 0)}) {
            page.dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aClosedMeetingsTalkOpensItsConvertedDocumentAndPagesThroughIt() throws Exception {
        List<byte[]> pages = DocMeetingJobsTest.pages(8, 12, 16);
        int[] meetingId = new int[1];
        MainActivity main = DocMeetingJobsTest.meetingInRoom(meetingId, pages);
        room = DocMeetingJobsTest.openRoom(main);
        ListView list = room.get().findViewById(R.id.list_view);
        await(() -> list.getCount() > 0 && ((TalkMessage) list.getItemAtPosition(list.getCount() - 1)).displayType == 50);
        // The meeting's talk is the presenter's.
        View meeting = DocMeetingJobsTest.scrollTo(room.get(), 50);
        String sender = ((TextView) ((View) meeting.getParent()).findViewById(R.id.sender_position)).getText().toString();
        assertTrue(sender, sender.startsWith("Lee Junho"));
        StandInServers.talk().closeMeeting(meetingId[0]);

        // The close notice arrives in the open room, reading as the room's load reads it, and opens the meeting's files;
        // tapping the document opens it in the viewer.
        assertEquals("The meeting has ended.", ((TextView) DocMeetingJobsTest.scrollTo(room.get(), 51)).getText().toString());
        Activity files = DocMeetingJobsTest.tap(room.get(), 51);
        await(() -> files.findViewById(R.id.imgFileType) != null && files.findViewById(R.id.imgFileType).getTag() != null);
        files.findViewById(R.id.imgFileType).performClick();
        DocViewerActivity viewer = (DocViewerActivity) AppDriver.startNext(files);
        DocViewerFragment shown = (DocViewerFragment) viewer.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> shown.documentLoaded && shown.document.hasPage(3) && shownWidth(viewer) == 8);
        assertEquals(3, shown.document.getTotalPageCount());
        assertArrayEquals(pages.get(1), shown.document.getPageBytes(2));

        // A swipe to the left shows the next page, one to the right the previous.
        swipe(viewer, -1);
        await(() -> shownWidth(viewer) == 12);
        swipe(viewer, 1);
        await(() -> shownWidth(viewer) == 8);
    }

    /** A page's thumbnail tapped while the next page is still on its way shows that page; each page keeps its own image. */
    @Test
    public void aThumbnailTappedWhileAPageLoadsShowsItsOwnPage() throws Exception {
        List<byte[]> pages = DocMeetingJobsTest.pages(8, 9, 10, 11, 12);
        int[] meetingId = new int[1];
        MainActivity main = DocMeetingJobsTest.meetingInRoom(meetingId, pages);
        room = DocMeetingJobsTest.openRoom(main);
        ListView list = room.get().findViewById(R.id.list_view);
        await(() -> list.getCount() > 0 && ((TalkMessage) list.getItemAtPosition(list.getCount() - 1)).displayType == 50);
        StandInServers.talk().closeMeeting(meetingId[0]);
        DocMeetingJobsTest.scrollTo(room.get(), 51);
        Activity files = DocMeetingJobsTest.tap(room.get(), 51);
        await(() -> files.findViewById(R.id.imgFileType) != null && files.findViewById(R.id.imgFileType).getTag() != null);

        // The talk server answers one request at a time: while the test holds it, requests wait there.
        DocViewerActivity viewer;
        synchronized (StandInServers.talk()) {
            files.findViewById(R.id.imgFileType).performClick();
            viewer = (DocViewerActivity) AppDriver.startNext(files);
        }
        // Page 1 is answered; its reply reaches the app, which reads it once its main looper runs.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        DocViewerFragment shown = (DocViewerFragment) viewer.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        synchronized (StandInServers.talk()) {
            // Page 1 is shown and page 2 is asked for; while page 2 is on its way, the last page's thumbnail is tapped.
            await(() -> shown.documentLoaded);
            assertTrue(!shown.document.hasPage(2));
            ((Gallery) viewer.findViewById(R.id.page_thumbnail_gallery)).performItemClick(null, 4, 4);
            ShadowLooper.idleMainLooper();
        }
        await(() -> {
            for (int page = 1; page <= 5; page++) {
                if (!shown.document.hasPage(page)) {
                    return false;
                }
            }
            return true;
        });
        for (int page = 1; page <= 5; page++) {
            assertArrayEquals("page " + page, pages.get(page - 1), shown.document.getPageBytes(page));
        }
        assertEquals(12, shownWidth(viewer));
    }
}
