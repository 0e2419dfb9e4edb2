package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.ui.talk.FileJobsTest.jpeg;
import static com.telvetia.mt.ui.talk.FileJobsTest.room;
import static com.telvetia.mt.ui.talk.FileJobsTest.roomRow;
import static com.telvetia.mt.AppDriver.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ListView;

import androidx.viewpager2.widget.ViewPager2;

import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.v2.InboxPageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInServers;

/** Pictures another member sends as one image bundle (TALKFILE3): one talk in the room, its pictures paged in the viewer. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FileBundleJobsTest {

    @After
    public void tearDown() {
        // Runs after the test even when an assertion fails, so the next test starts logged out.
        AppDriver.logOut();
    }

    @Test
    public void picturesAnotherMemberSendsAsOneBundleArriveAsOneTalkAndPageInTheViewer() throws Exception {
        AppDriver.startServers();
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        // Waits for exactly one connected push device before sending, so the bundle's push has
        // this login to reach.
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        // A LinkedHashMap keeps red before blue for the send; the viewer's order is not relied on
        // below.
        Map<String, byte[]> pictures = new LinkedHashMap<>();
        pictures.put("red.jpg", jpeg(Color.RED));
        pictures.put("blue.jpg", jpeg(Color.BLUE));
        // Room 0 lets the send make the room; the returned id is what the talk-tab row and the
        // stored room are found by.
        int roomId = StandInServers.talk().files().sendBundleAs("user2", 0, "user1", pictures);

        // The push (P2P_TALK_IMAGE_BUNDLE) stores one bundle talk (message type 12) holding both pictures.
        await(() -> roomRow(main.getWindow().getDecorView(), roomId) != null && room(roomId, 1001).messageType == 12);
        roomRow(main.getWindow().getDecorView(), roomId).performClick();
        Activity room = AppDriver.startNext(main);
        await(() -> room.findViewById(R.id.talk_file_thumb_image) != null);
        ListView list = room.findViewById(R.id.list_view);
        List<TalkMessage> bundles = new ArrayList<>();
        // Keeps only adapter items that are TalkMessage with content type 12; one such item
        // holding two files shows the pictures were not split into two talks.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof TalkMessage && ((TalkMessage) list.getAdapter().getItem(i)).contentType == 12) {
                bundles.add((TalkMessage) list.getAdapter().getItem(i));
            }
        }
        assertEquals(1, bundles.size());
        assertEquals(2, bundles.get(0).fileList.size());

        // Tapping the bundle (a single tap acts after the double-tap wait) opens the room's viewer on its pictures.
        room.findViewById(R.id.talk_file_thumb_image).performClick();
        // Advances the main looper 400 ms so the single tap acts once the double-tap wait is over;
        // without it no viewer is started.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Activity viewer = AppDriver.startNext(room);
        ViewPager2 pages = viewer.findViewById(R.id.view_pager);
        await(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 2);
        List<String> names = new ArrayList<>();
        for (AttachFile file : ((InboxPageFragment.PageAdapter) pages.getAdapter()).getItems()) {
            names.add(file.getOriginFileName());
        }
        // The page order is not asserted: names are sorted first, so blue.jpg comes before
        // red.jpg.
        names.sort(null);
        assertEquals("[blue.jpg, red.jpg]", names.toString());
        // With two pages, 1 - current turns 0 into 1 and 1 into 0, so the move always targets the
        // page not shown.
        int other = 1 - pages.getCurrentItem();
        // Passing false skips the smooth scroll, so the page changes at once; idling the looper
        // lets the change settle before the check.
        pages.setCurrentItem(other, false);
        ShadowLooper.idleMainLooper();
        assertEquals(other, pages.getCurrentItem());
    }
}
