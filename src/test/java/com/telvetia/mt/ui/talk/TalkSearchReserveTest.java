package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.AppDriver.await;
import static com.telvetia.mt.AppDriver.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.meettalk.databinding.MainNavigationBinding;
import com.telvetia.meettalk.databinding.WriteFormBinding2;

import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.ActivityNavigationKt;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.reserve.TalkReserveMessageListActivity;
import com.telvetia.mt.utils.widget.SearchBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.StandInServers;
import talk.factory.TalkDAOFactory;

/** Talk search, bookmarks and reserved sends from the app's start against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TalkSearchReserveTest {
    private static final int ME = 1001, ROOM = 500;
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private String device;

    @Before
    public void setUp() throws Exception {
        AppDriver.startServers();
        main = AppDriver.logIn("user1", "pass1234");
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        device = StandInServers.push().connectedDevices().get(0);
    }

    @After
    public void tearDown() {
        AppDriver.logOut();
    }

    /** Lee Junho's talk in room 500, delivered as the push server delivers it. */
    private void talk(int tid, String text) throws Exception {
        StandInServers.push().push(device, context.getPackageName(), "com.wemeets.meettalk.action.PUSH",
                "{\"type\":\"P2P_TALK_TEXT\",\"rid\":500,\"rType\":1,\"rName\":\"Lee Junho\",\"userIdnfr\":1002,"
                        + "\"name\":\"Lee Junho\",\"recvUserIdnfrList\":\"1001,1002\",\"date\":2026030109000" + tid
                        + ",\"tid\":" + tid + ",\"messageData\":\"" + text + "\"}");
        await(() -> stored(tid));
    }

    private static boolean stored(int tid) {
        try {
            return TalkDAOFactory.getMessageInfoById(tid, ME) != null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void layOut(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An empty word is refused with the code's toast; a word lists the talks holding it, and a hit opens its room there. */
    @Test
    public void searchFindsTalksAndOpensAHitInItsRoom() throws Exception {
        talk(1, "lunch at noon");
        talk(2, "see you");
        main.getWindow().getDecorView().findViewById(R.id.search_button).performClick();
        Activity search = AppDriver.startNext(main);
        SearchBarLayout bar = search.findViewById(R.id.searchBar);
        View submit = bar.getChildAt(bar.getChildCount() - 1);
        submit.performClick();
        assertEquals(search.getString(R.string.talk_search_min_content), ShadowToast.getTextOfLatestToast());

        bar.getEditText().setText("lunch");
        submit.performClick();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        layOut(list);
        list.getChildAt(0).findViewById(R.id.chat_row_layout).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(TalkConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ROOM, ((TalkRoom) open.getParcelableExtra("ROOM_INFO")).messageId);
        assertEquals(1, open.getIntExtra("FIND_MESSAGE_TID", -1));
    }

    /** A bookmark (here made on another device and pushed) is listed in the room's bookmark list, and opens its talk in the room. */
    @Test
    public void bookmarkListShowsTheRoomsBookmarksAndOpensOne() throws Exception {
        talk(1, "lunch at noon");
        StandInServers.push().push(device, context.getPackageName(), "com.wemeets.meettalk.action.PUSH",
                "{\"type\":\"TALK_BOOKMARK_INSERT\",\"bookmarkId\":7,\"roomId\":500,\"talkId\":1,\"messageId\":\"P2P_TALK_TEXT\","
                        + "\"message\":\"lunch at noon\",\"messageDate\":\"20260301090001\",\"messageSenderId\":1002,\"date\":\"20260301100000\"}");
        await(() -> !TalkDAOFactory.getBookmarkList(ROOM).isEmpty());
        // The room screen's bookmark menu opens the list with the room.
        Activity bookmarks = Robolectric.buildActivity(TalkBookmarkListActivity.class, new Intent(context, TalkBookmarkListActivity.class)
                .putExtra("ROOM_INFO", TalkDAOFactory.getRoomInfoById(ROOM, ME))).setup().get();
        RecyclerView rows = find(bookmarks.getWindow().getDecorView(), RecyclerView.class);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        layOut(rows);
        assertTrue(AppDriver.texts(rows).contains("lunch at noon"));
        rows.getChildAt(0).findViewById(R.id.itemBase).performClick();
        Intent open = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(ROOM, ((TalkRoom) open.getParcelableExtra("ROOM_INFO")).messageId);
        assertEquals(1, open.getIntExtra("FIND_MESSAGE_TID", -1));
    }

    /**
     * From the room's reserved-talk list: a new reservation with no content is refused with the code's message;
     * one with a text is saved and listed as waiting; when its time has come it is listed as sent with its result;
     * the sent ones are deleted.
     */
    @Test
    public void reservedTalkIsSavedListedSentAndDeleted() throws Exception {
        // The room screen's reservation menu opens the room's list.
        FragmentActivity list = Robolectric.buildActivity(TalkReserveMessageListActivity.class,
                ActivityNavigationKt.createReserveMessageListIntent(context, "TALK", ROOM)).setup().get();
        MainNavigationBinding nav = DataBindingUtil.findBinding(((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0));
        while (shadowOf(list).getNextStartedActivityForResult() != null) {
            // the screens the login started
        }
        nav.fifthButton.performClick();
        await(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        Intent compose = shadowOf(list).getNextStartedActivityForResult().intent;
        FragmentActivity write = Robolectric.buildActivity(TalkReserveMessageWriteActivity.class, compose).setup().get();
        ShadowLooper.idleMainLooper();
        WriteFormBinding2 form = DataBindingUtil.findBinding(write.getSupportFragmentManager().getFragments().get(0).requireView());
        form.attachButton.performClick();
        confirm();
        await(() -> showing().contains(write.getString(R.string.msg_reserve_invalid_content)));

        form.inputEditText.setText("see you at noon");
        form.attachButton.performClick();
        confirm();
        await(write::isFinishing);
        assertEquals(write.getString(R.string.alert_reserve_message_saved), ShadowToast.getTextOfLatestToast());
        shadowOf(list).receiveResult(compose, Activity.RESULT_OK, shadowOf(write).getResultIntent());
        await(() -> rows(list, 0) == 1 && rows(list, 1) == 0);

        StandInServers.talk().advanceClock(2 * 3600_000L);
        nav.thirdButton.performClick();
        await(() -> rows(list, 0) == 0 && rows(list, 1) == 1);
        list.findViewById(R.id.sentRadioButton).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView sent = find(list.getSupportFragmentManager().getFragments().get(1).requireView(), RecyclerView.class);
        layOut(sent);
        sent.getChildAt(0).performClick();
        FragmentActivity result = Robolectric.buildActivity(TalkReserveMessageWriteActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        await(() -> AppDriver.texts(result.getWindow().getDecorView()).contains(result.getString(R.string.str_reserve_message_reserve_result)));

        nav.firstButton.performClick();
        nav.secondButton.performClick();
        confirm();
        await(() -> rows(list, 1) == 0);
    }

    /** Rows of the reserve list of a state (0 waiting, 1 sent). */
    private static int rows(FragmentActivity list, int state) {
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("state") == state && fragment.getView() != null) {
                RecyclerView rows = find(fragment.getView(), RecyclerView.class);
                // Less the spacer row at the end.
                return rows.getAdapter() == null ? -1 : rows.getAdapter().getItemCount() - 1;
            }
        }
        return -1;
    }

    /** Presses OK on the latest confirmation showing. */
    private static void confirm() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View ok = shown.get(i).findViewById(R.id.dialogPositiveBtn);
            if (shown.get(i).isShowing() && ok != null) {
                ok.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no confirmation showing");
    }

    /** The texts of the dialogs showing. */
    private static String showing() {
        StringBuilder texts = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.append(AppDriver.texts(dialog.getWindow().getDecorView())).append('|');
            }
        }
        return texts.toString();
    }
}
