package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.share.ShareDataActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServers;
import stubs.server.TalkRoomHandlers;

/** Sharing into a room from another app, room notices and emoticons, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ShareNoticeJobsTest {

    private TalkRoomHandlers rooms;

    @Before
    public void startServers() throws Exception {
        AppDriver.startServers();
        rooms = StandInServers.talk().rooms();
    }

    @After
    public void logOut() {
        AppDriver.logOut();
    }

    /** The share intent as Android delivers it: resolved through the manifest's filters to the app's screen. */
    private static Activity share(Activity from, Intent send) {
        ResolveInfo target = from.getPackageManager().resolveActivity(send, 0);
        assertEquals(ShareDataActivity.class.getName(), target.activityInfo.name);
        send.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity share = Robolectric.buildActivity(ShareDataActivity.class, send).setup().get();
        ShadowLooper.idleMainLooper();
        return share;
    }

    /** On the share target screen: the rooms tab, the room with this id, then start. */
    private static Activity pickRoom(Activity selector, int roomId) throws Exception {
        TabLayout tabs = selector.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        View[] row = new View[1];
        await(() -> (row[0] = roomRow(selector, roomId)) != null);
        row[0].performClick();
        ShadowLooper.idleMainLooper();
        View start = selector.findViewById(R.id.button_2);
        await(start::isEnabled);
        start.performClick();
        return AppDriver.startNext(selector);
    }

    private static View roomRow(Activity selector, int roomId) {
        RecyclerView list = firstList(selector.getWindow().getDecorView(), roomId);
        return list == null ? null : rowOf(list, roomId);
    }

    private static RecyclerView firstList(View view, int roomId) {
        if (view instanceof RecyclerView && rowOf((RecyclerView) view, roomId) != null) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstList(((android.view.ViewGroup) view).getChildAt(i), roomId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View rowOf(RecyclerView list, int roomId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getTag() instanceof TalkRoom && ((TalkRoom) row.getTag()).messageId == roomId) {
                return row;
            }
        }
        return null;
    }

    /** Text shared from another app goes into the room picked on the share screen; the server holds it. */
    @Test
    public void textSharedFromAnotherAppIsSentIntoThePickedRoom() throws Exception {
        int room = rooms.createRoom("", "user2", "user1");
        rooms.post("user2", room, "Send me the agenda");
        MainActivity main = AppDriver.logIn("user1", "pass1234");

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Agenda: https://example.org/agenda");
        Activity shareScreen = share(main, send);
        Activity selector = AppDriver.startNext(shareScreen);
        pickRoom(selector, room);
        await(() -> rooms.texts(room).contains("Agenda: https://example.org/agenda"));
    }
}
