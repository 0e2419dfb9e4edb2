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
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.meettalk.databinding.CheckableItemBinding3;
import com.telvetia.meettalk.databinding.MainNavigationBinding;
import com.telvetia.meettalk.databinding.ToolbarBinding;
import com.telvetia.meettalk.databinding.WriteFormBinding2;

import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.reserve.TalkReserveMessageListActivity;
import com.telvetia.mt.ui.talk.menu.RoomMenuItem;
import com.telvetia.mt.utils.widget.SearchBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.reserve.dto.ReserveMessageDto;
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
    private ActivityController<TalkConversationActivity> roomScreen;
    private int firstTalk;

    @Before
    public void setUp() throws Exception {
        AppDriver.startServers();
        main = AppDriver.logIn("user1", "pass1234");
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        device = StandInServers.push().connectedDevices().get(0);
    }

    @After
    public void tearDown() {
        // An open room listens to every talk update while it lives: close it as the user leaves.
        if (roomScreen != null) {
            roomScreen.pause().stop().destroy();
        }
        AppDriver.logOut();
    }

    /** A room Lee Junho opens with user1 on the stand-in, listed in the talk tab from his first talk's push. */
    private int standInRoom(String text) throws Exception {
        int room = StandInServers.talk().rooms().createRoom("", "user2", "user1");
        firstTalk = StandInServers.talk().rooms().post("user2", room, text);
        await(() -> AppDriver.roomRow(main, text) != null);
        return room;
    }

    /** Long-presses the room's last talk and picks this item of its menu. */
    private static void longPressLastTalk(Activity conversation, int item) {
        ListView list = conversation.findViewById(R.id.list_view);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.talk_msg_content_8).performLongClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (conversation.getString(item).equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The room's bookmark list as its side menu opens it, its rows laid out. */
    private static Activity bookmarkList(Activity conversation) throws Exception {
        AppDriver.roomMenu(conversation, RoomMenuItem.BOOKMARK);
        Activity bookmarks = AppDriver.startNext(conversation);
        RecyclerView rows = find(bookmarks.getWindow().getDecorView(), RecyclerView.class);
        await(() -> rows.getAdapter() != null);
        layOut(rows);
        return bookmarks;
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

    /** A bookmark made on another device comes by push (TALK_BOOKMARK_INSERT) and is listed in the room's bookmark list. */
    @Test
    public void aBookmarkPushedFromAnotherDeviceIsListed() throws Exception {
        int room = standInRoom("lunch at noon");
        StandInServers.push().push(device, context.getPackageName(), "com.wemeets.meettalk.action.PUSH",
                "{\"type\":\"TALK_BOOKMARK_INSERT\",\"bookmarkId\":7,\"roomId\":" + room + ",\"talkId\":" + firstTalk
                        + ",\"messageId\":\"P2P_TALK_TEXT\",\"message\":\"lunch at noon\",\"messageDate\":\"20260301090001\","
                        + "\"messageSenderId\":1002,\"date\":\"20260301100000\"}");
        await(() -> !TalkDAOFactory.getBookmarkList(room).isEmpty());
        roomScreen = AppDriver.openRoom(main, "lunch at noon");
        Activity bookmarks = bookmarkList(roomScreen.get());
        RecyclerView rows = find(bookmarks.getWindow().getDecorView(), RecyclerView.class);
        await(() -> rows.getAdapter().getItemCount() == 1);
        layOut(rows);
        assertTrue(AppDriver.texts(rows).contains("lunch at noon"));

        // The list's room button: the room picked in the picker (no confirm button) comes back and is listed again.
        bookmarks.findViewById(R.id.second_button).performClick();
        Intent pick = shadowOf(bookmarks).getNextStartedActivityForResult().intent;
        Activity picker = AppDriver.startNext(bookmarks);
        RecyclerView roomRows = (RecyclerView) ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.container)).getChildAt(0)).getChildAt(1);
        await(() -> {
            layOut(roomRows);
            return FileJobsTest.roomRow(roomRows, room) != null;
        });
        FileJobsTest.roomRow(roomRows, room).performClick();
        assertTrue(picker.isFinishing());
        RecyclerView.Adapter<?> before = rows.getAdapter();
        shadowOf(bookmarks).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> rows.getAdapter() != before && rows.getAdapter().getItemCount() == 1);
    }

    /**
     * In an open room, after a long-press menu closed with the back key, the talk's long-press "bookmark" bookmarks it
     * on the server (PPBOOK001, after the one-time notice); the room's bookmark list shows it and opens it in the room;
     * "remove bookmark" removes it (PPBOOK002) and the list no longer shows it.
     */
    @Test
    public void bookmarkATalkFromItsLongPressThenRemoveIt() throws Exception {
        int room = standInRoom("lunch at noon");
        roomScreen = AppDriver.openRoom(main, "lunch at noon");
        Activity conversation = roomScreen.get();
        ListView list = conversation.findViewById(R.id.list_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // A menu closed with the back key lets the next long-press open one again.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.talk_msg_content_8).performLongClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();

        longPressLastTalk(conversation, R.string.talk_bookmark);
        assertEquals(conversation.getString(R.string.setting_bookmark_info), AppDriver.dialogText());
        press(R.id.btn_ok);
        await(() -> TalkDAOFactory.getBookmarkList(room).size() == 1);
        Activity bookmarks = bookmarkList(conversation);
        RecyclerView rows = find(bookmarks.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(rows).contains("lunch at noon"));
        rows.getChildAt(0).findViewById(R.id.itemBase).performClick();
        Intent open = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(room, ((TalkRoom) open.getParcelableExtra("ROOM_INFO")).messageId);
        assertEquals(firstTalk, open.getIntExtra("FIND_MESSAGE_TID", -1));

        longPressLastTalk(conversation, R.string.label_talk_bookmark_delete_confirm);
        await(() -> TalkDAOFactory.getBookmarkList(room).isEmpty());
        bookmarks = bookmarkList(conversation);
        assertEquals(0, find(bookmarks.getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount());
    }

    /**
     * From the room's reserved-talk list: a new reservation with no content is refused with the code's message;
     * one with a text is saved and listed as waiting; with the device in UTC its detail shows the time the list
     * shows, and still does after an edit of its text; when its time has come the server posts it into the room
     * as the user's talk, which this device gets too, and it is listed as sent; its result opens the room at that
     * talk; the sent ones are deleted.
     */
    @Test
    public void reservedTalkIsSavedSentIntoItsRoomAndDeleted() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            int room = standInRoom("lunch?");
            FragmentActivity list = reserveList("lunch?");
            FragmentActivity write = compose(list);
            WriteFormBinding2 form = form(write);
            form.attachButton.performClick();
            confirm();
            await(() -> showing().contains(write.getString(R.string.msg_reserve_invalid_content)));
            save(list, write, "see you");
            assertEquals(write.getString(R.string.alert_reserve_message_saved), ShadowToast.getTextOfLatestToast());
            await(() -> rows(list, 0) == 1 && rows(list, 1) == 0);
            RecyclerView waiting = find(list.getSupportFragmentManager().getFragments().get(0).requireView(), RecyclerView.class);
            layOut(waiting);
            String listed = DataBindingUtil.<CheckableItemBinding3>getBinding(waiting.getChildAt(0)).subtitleText.getText().toString();
            waiting.getChildAt(0).performClick();
            FragmentActivity detail = opened(list);
            await(() -> form(detail).inputEditText.length() > 0);
            assertEquals(listed, form(detail).dateView.getText().toString().replaceAll(" \\(.*\\)", ""));
            form(detail).closeButton.performClick();
            ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view)).performItemClick(null, 0, 0);
            FragmentActivity edit = opened(detail);
            await(() -> form(edit).inputEditText.length() > 0);
            save(detail, edit, "see you at noon");
            await(() -> form(detail).inputEditText.getText().toString().equals("see you at noon"));
            assertEquals(listed, form(detail).dateView.getText().toString().replaceAll(" \\(.*\\)", ""));

            StandInServers.talk().advanceClock(2 * 3600_000L);
            MainNavigationBinding nav = nav(list);
            nav.thirdButton.performClick();
            await(() -> rows(list, 0) == 0 && rows(list, 1) == 1);
            List<String> talks = StandInServers.talk().rooms().texts(room);
            assertEquals("see you at noon", talks.get(talks.size() - 1));
            // The talk comes to this device too, as the user's own.
            await(() -> stored(firstTalk + 1));
            assertEquals(ME, TalkDAOFactory.getMessageInfoById(firstTalk + 1, ME).userId);
            Activity results = results(list);
            ToolbarBinding sent = resultRow(results);
            assertEquals(View.GONE, sent.actionButton.getVisibility());
            sent.menuButton.performClick();
            Intent open = shadowOf(results).getNextStartedActivity();
            assertEquals(room, ((TalkRoom) open.getParcelableExtra("ROOM_INFO")).messageId);
            assertEquals(firstTalk + 1, open.getIntExtra("FIND_MESSAGE_TID", -1));

            nav.firstButton.performClick();
            nav.secondButton.performClick();
            confirm();
            await(() -> rows(list, 1) == 0);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * A reserved talk the server could not post (the user left its room, from the room's side menu) is listed as
     * sent with a failed result that offers a resend (V2_PPTALK305); the resend is asked first and, failing again,
     * shows the code's message.
     */
    @Test
    public void aReservedTalkThatCouldNotBePostedOffersAResend() throws Exception {
        int room = standInRoom("lunch at noon");
        FragmentActivity list = reserveList("lunch at noon");
        save(list, compose(list), "see you at noon");
        await(() -> rows(list, 0) == 1);
        AppDriver.roomMenu(roomScreen.get());
        roomScreen.get().findViewById(R.id.btn_side_close).performClick();
        press(R.id.dialogPositiveBtn);
        await(() -> !StandInServers.talk().rooms().members(room).contains("user1"));
        StandInServers.talk().advanceClock(2 * 3600_000L);
        nav(list).thirdButton.performClick();
        await(() -> rows(list, 1) == 1);
        Activity results = results(list);
        ToolbarBinding failed = resultRow(results);
        assertEquals(View.GONE, failed.menuButton.getVisibility());
        failed.actionButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(showing().contains(results.getString(R.string.reserve_resend_confirm)));
        confirm();
        await(() -> showing().contains(results.getString(R.string.reserve_resend_failed)));
    }

    /** The reserved-talk list of the room whose last talk is this text, as the room's side menu opens it. */
    private FragmentActivity reserveList(String lastTalk) throws Exception {
        roomScreen = AppDriver.openRoom(main, lastTalk);
        AppDriver.roomMenu(roomScreen.get(), RoomMenuItem.RESERVATION);
        FragmentActivity list = (FragmentActivity) AppDriver.startNext(roomScreen.get());
        assertTrue(list instanceof TalkReserveMessageListActivity);
        while (shadowOf(list).getNextStartedActivityForResult() != null) {
            // the screens the login started
        }
        return list;
    }

    private static MainNavigationBinding nav(FragmentActivity list) {
        return DataBindingUtil.findBinding(((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0));
    }

    private static WriteFormBinding2 form(FragmentActivity write) {
        return DataBindingUtil.findBinding(write.getSupportFragmentManager().getFragments().get(0).requireView());
    }

    /** The write screen the list's "new" button opens. */
    private static FragmentActivity compose(FragmentActivity list) throws Exception {
        nav(list).fifthButton.performClick();
        return opened(list);
    }

    /** The write screen this screen opened last, for its result. */
    private static FragmentActivity opened(Activity from) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        FragmentActivity write = Robolectric.buildActivity(TalkReserveMessageWriteActivity.class,
                shadowOf(from).peekNextStartedActivityForResult().intent).setup().get();
        ShadowLooper.idleMainLooper();
        return write;
    }

    /** Saves a text from the write screen and hands its result back to the list. */
    private static void save(Activity list, FragmentActivity write, String text) throws Exception {
        form(write).inputEditText.setText(text);
        form(write).attachButton.performClick();
        confirm();
        await(write::isFinishing);
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(write).getResultIntent());
    }

    /** The result screen of the one sent reservation: its row on the sent tab, then its detail's result row. */
    private static Activity results(FragmentActivity list) throws Exception {
        list.findViewById(R.id.sentRadioButton).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView sent = find(list.getSupportFragmentManager().getFragments().get(1).requireView(), RecyclerView.class);
        layOut(sent);
        sent.getChildAt(0).performClick();
        FragmentActivity detail = Robolectric.buildActivity(TalkReserveMessageWriteActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        await(() -> AppDriver.texts(detail.getWindow().getDecorView()).contains(detail.getString(R.string.str_reserve_message_reserve_result)));
        form(detail).attachmentLayout.performClick();
        return AppDriver.startNext(detail);
    }

    /** The result screen's row of the reservation's one message. */
    private static ToolbarBinding resultRow(Activity results) {
        return DataBindingUtil.getBinding(tagged(results.getWindow().getDecorView(), ReserveMessageDto.class));
    }

    private static View tagged(View view, Class<?> tag) {
        if (tag.isInstance(view.getTag())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tagged(((ViewGroup) view).getChildAt(i), tag);
            if (found != null) {
                return found;
            }
        }
        return null;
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
