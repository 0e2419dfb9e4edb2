package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.telvetia.meettalk.PushTalkProcessor;
import com.telvetia.mt.AppDriver;
import com.telvetia.mt.dao.EmoticonRecordStore;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.push.PushSummary;
import com.telvetia.mt.dto.push.talk.TalkQuote;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.service.FileUploadService;
import com.telvetia.mt.service.TalkMessageSender;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.share.ShareDataActivity;
import com.telvetia.mt.ui.talk.menu.RoomMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.emoticon.Emoticon;
import app.preferences.PreferenceStore;
import stubs.server.StandInServers;
import stubs.server.TalkRoomHandlers;
import talk.factory.TalkDAOFactory;

/** Sharing into a room from another app, room notices and emoticons, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ShareNoticeJobsTest {

    private TalkRoomHandlers rooms;
    private ActivityController<TalkConversationActivity> roomScreen;
    private MainActivity main;

    @Before
    public void startServers() throws Exception {
        AppDriver.startServers();
        rooms = StandInServers.talk().rooms();
    }

    @After
    public void logOut() {
        // An open room listens to every talk update while it lives: close it as the user leaves.
        if (roomScreen != null) {
            if (roomScreen.get().getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
                roomScreen.pause().stop();
            }
            roomScreen.destroy();
        }
        // The recent emoticon picks stay open for the process: the next start opens its own.
        EmoticonRecordStore.getInstance().close();
        AppDriver.logOut();
    }

    /** Logs in as user1 and opens, from the talk tab, the room whose last talk is this text. */
    private TalkRoomFragment openRoom(String lastTalk) throws Exception {
        main = AppDriver.logIn("user1", "pass1234");
        View[] row = new View[1];
        await(() -> (row[0] = talkTabRow(main, lastTalk)) != null);
        row[0].performClick();
        roomScreen = Robolectric.buildActivity(TalkConversationActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return (TalkRoomFragment) roomScreen.get().getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static View talkTabRow(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            for (View row = view; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
                if (row.getTag() instanceof TalkRoom) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Long-presses the open room's last talk and taps the item with this label in its menu. */
    private void talkMenu(int label) {
        Activity conversation = roomScreen.get();
        ListView list = conversation.findViewById(R.id.list_view);
        int at = list.getAdapter().getCount() - 1;
        list.getAdapter().getView(at, null, list).findViewById(R.id.talk_msg_content_8).performLongClick();
        ShadowLooper.idleMainLooper();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (conversation.getString(label).equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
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

    /** The upload service as Android starts it for the intent the room sent. */
    private static void runUploadService() throws Exception {
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = startedUpload()) != null);
        Robolectric.buildService(FileUploadService.class, started[0]).create().startCommand(0, 1);
    }

    private static Intent startedUpload() {
        for (Intent intent = AppDriver.app().getNextStartedService(); intent != null; intent = AppDriver.app().getNextStartedService()) {
            if (FileUploadService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** A file of another app (outside this app's data), shared as that app hands it over. */
    private static Intent shareFile(File file) {
        return new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
    }

    /** A file shared from another app is uploaded to the file server byte for byte and sent into the picked room. */
    @Test
    public void fileSharedFromAnotherAppIsUploadedIntoThePickedRoom() throws Exception {
        // The talk sender lives for the process: this test's application makes it anew.
        Field sender = TalkMessageSender.class.getDeclaredField("instance");
        sender.setAccessible(true);
        sender.set(null, null);
        int room = rooms.createRoom("", "user2", "user1");
        rooms.post("user2", room, "Send me the minutes");
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        TalkMessageSender.Companion.getOrCreate(main.getApplication());

        File minutes = new File(Files.createTempDirectory("other-app").toFile(), "minutes.pdf");
        byte[] content = "%PDF-1.4 minutes of the weekly meeting".getBytes(StandardCharsets.UTF_8);
        Files.write(minutes.toPath(), content);
        Activity selector = AppDriver.startNext(share(main, shareFile(minutes)));
        Activity conversation = pickRoom(selector, room);
        runUploadService();
        await(() -> {
            try {
                return Arrays.equals(content, StandInServers.file().bytes(1));
            } catch (Exception e) {
                return false;
            }
        });
        // The room lists it as the file talk it sends.
        ListView talks = conversation.findViewById(R.id.list_view);
        Object last = talks.getAdapter().getItem(talks.getAdapter().getCount() - 1);
        assertEquals("minutes.pdf", ((TalkMessage) last).fileInfo.getOriginFileName());
    }

    /** Sharing before login opens the login screen; once logged in, more than 30 files are refused with the limit. */
    @Test
    public void aShareBeforeLoginOpensTheLoginScreenAndMoreThanThirtyFilesAreRefused() throws Exception {
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        shadowOf(intro).getNextStartedActivity();
        Activity loggedOut = share(intro, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hi"));
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = AppDriver.logIn("user1", "pass1234");
        File folder = Files.createTempDirectory("other-app").toFile();
        ArrayList<Uri> photos = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            File photo = new File(folder, "photo" + i + ".jpg");
            Files.write(photo.toPath(), new byte[] {1, 2, 3});
            photos.add(Uri.fromFile(photo));
        }
        Activity shareScreen = share(main, new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos));
        assertEquals(main.getString(R.string.share_max_count_exceeded, 30), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shareScreen).getNextStartedActivity());
    }

    /** A shared file over the file policy's size limit (PPTALK103) shows the limit in the room and is not uploaded. */
    @Test
    public void aSharedFileOverThePolicyLimitShowsTheLimitAndIsNotUploaded() throws Exception {
        int room = rooms.createRoom("", "user2", "user1");
        rooms.post("user2", room, "Send me the recording");
        openRoom("Send me the recording");
        // Entering the room fetched the policy: 10 MB.
        long limit = 10L * 1024 * 1024;
        await(() -> PreferenceStore.getInstance(main).getFileSizeLimit() == limit);
        // The user leaves for the other app: the room goes to the background.
        roomScreen.pause().stop();

        File recording = new File(Files.createTempDirectory("other-app").toFile(), "recording.pdf");
        try (RandomAccessFile file = new RandomAccessFile(recording, "rw")) {
            file.setLength(limit + 1024 * 1024);
        }
        pickRoom(AppDriver.startNext(share(main, shareFile(recording))), room);
        String tooLarge = main.getString(R.string.attach_file_too_large, FileUtils2.formatSize(limit));
        await(() -> tooLarge.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(startedUpload());
    }

    /**
     * A talk made the room's notice from its menu (PPNOTI001) shows on top of the room; the room menu's notice list
     * (PPNOTI002) holds it, and its own author takes it down from the detail (PPNOTI003), which leaves it listed.
     */
    @Test
    public void aTalkRegisteredAsNoticeShowsOnTheRoomAndInItsNoticeList() throws Exception {
        int room = rooms.createRoom("", "user2", "user1");
        rooms.post("user2", room, "Meeting moved to 3pm");
        openRoom("Meeting moved to 3pm");
        Activity conversation = roomScreen.get();
        await(() -> ((ListView) conversation.findViewById(R.id.list_view)).getAdapter().getCount() > 0);

        talkMenu(R.string.notice_title);
        assertEquals("Register notice|Register this message as the room notice?", AppDriver.dialogText());
        AppDriver.press(R.id.dialogPositiveBtn);
        TextView notice = conversation.findViewById(R.id.conversation_content);
        await(() -> conversation.findViewById(R.id.layout_attachment_list).getVisibility() == View.VISIBLE);
        assertEquals("Meeting moved to 3pm", notice.getText().toString());
        assertEquals(List.of("Meeting moved to 3pm"), StandInServers.talk().files().notices(room));

        AppDriver.roomMenu(conversation, RoomMenuItem.NOTICE);
        Activity notices = AppDriver.startNext(conversation);
        View row = noticeRow(notices, 1, 0);
        assertTrue(AppDriver.texts(row).contains("Meeting moved to 3pm"));
        row.findViewById(R.id.container).performClick();
        ShadowLooper.idleMainLooper();
        TextView detail = notices.findViewById(R.id.textContent);
        assertEquals("Meeting moved to 3pm", detail.getText().toString());

        // Taken down by its author: the room's top shows no notice; the list keeps it.
        notices.findViewById(R.id.btnMore_notice).performClick();
        AppDriver.press(R.id.dialogPositiveBtn);
        ImageView more = notices.findViewById(R.id.btnMore_notice);
        await(() -> shadowOf(more.getDrawable()).getCreatedFromResId() == R.drawable.btn_unpin_notice_selector);
        await(() -> conversation.findViewById(R.id.layout_attachment_list).getVisibility() != View.VISIBLE);
        assertEquals(List.of("Meeting moved to 3pm"), StandInServers.talk().files().notices(room));
    }

    /**
     * The room's time machine fetches its talks again and reopens the room asking its current notice (PPNOTI004):
     * the intent reaches the open room (singleTop) and its top shows the notice another member registered.
     */
    @Test
    public void theTimeMachineReopensTheRoomWithItsCurrentNoticeOnTop() throws Exception {
        int room = rooms.createRoom("", "user2", "user1");
        rooms.post("user2", room, "Lunch at noon");
        StandInServers.talk().files().registerNoticeAs("user2", room, "Fire drill on Friday");
        openRoom("Lunch at noon");
        Activity conversation = roomScreen.get();

        AppDriver.roomMenu(conversation, RoomMenuItem.TIME_MACHINE);
        AppDriver.press(R.id.dialogPositiveBtn);
        Intent[] reopen = new Intent[1];
        await(() -> reopen[0] != null || (reopen[0] = shadowOf(conversation).getNextStartedActivity()) != null);
        assertTrue(reopen[0].getBooleanExtra("ROOM_REQ_NOTICE", false));
        TextView notice = conversation.findViewById(R.id.conversation_content);
        assertTrue(conversation.findViewById(R.id.layout_attachment_list).getVisibility() != View.VISIBLE);
        roomScreen.newIntent(reopen[0]);
        await(() -> conversation.findViewById(R.id.layout_attachment_list).getVisibility() == View.VISIBLE
                && "Fire drill on Friday".equals(notice.getText().toString()));
    }

    /** Row `position` of the notice list once it lists `count` notices, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View noticeRow(Activity notices, int count, int position) throws Exception {
        RecyclerView list = notices.findViewById(R.id.noticeList);
        await(() -> list.getAdapter().getItemCount() == count);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row.itemView;
    }

    /**
     * Only a notice's author may delete it: another member's notice shows no delete; an older notice of one's own
     * is deleted from the list (deleteType 2) and from the server, the current one stays.
     */
    @Test
    public void anOlderOwnNoticeIsDeletedFromTheListAndAnotherMembersNoticeOffersNoDelete() throws Exception {
        int room = rooms.createRoom("", "user2", "user1");
        rooms.post("user2", room, "Hi all");
        StandInServers.talk().files().registerNoticeAs("user1", room, "Parking is closed today");
        StandInServers.talk().files().registerNoticeAs("user2", room, "Bring your badge");
        openRoom("Hi all");
        AppDriver.roomMenu(roomScreen.get(), RoomMenuItem.NOTICE);
        Activity notices = AppDriver.startNext(roomScreen.get());
        View newest = noticeRow(notices, 2, 0);
        assertTrue(AppDriver.texts(newest).contains("Bring your badge"));
        newest.findViewById(R.id.container).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, notices.findViewById(R.id.btnMore_notice).getVisibility());
        notices.findViewById(R.id.btnClose_notice).performClick();
        ShadowLooper.idleMainLooper();

        noticeRow(notices, 2, 1).findViewById(R.id.container).performClick();
        ShadowLooper.idleMainLooper();
        notices.findViewById(R.id.btnMore_notice).performClick();
        AppDriver.press(R.id.dialogPositiveBtn);
        noticeRow(notices, 1, 0);
        assertEquals(List.of("Bring your badge"), StandInServers.talk().files().notices(room));
    }

    /** The emoticon panel's first grid: the cells of its shown page. */
    private static GridView emoticonGrid(View panel) {
        ViewPager pager = panel.findViewById(R.id.emoticon_view_pager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 600);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = pager.getChildAt(i).findViewById(R.id.emoticon_grid);
            if (grid != null) {
                grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 480, 600);
                return grid;
            }
        }
        return null;
    }

    /**
     * A received talk's emoticon code shows as its image. An emoticon picked in the room's panel goes into the input
     * as its code, drawn as the image, and is sent as text; it is then among the recent picks; a sticker picked there
     * is sent with its code, and one the other member sends is stored with its talk.
     */
    @Test
    public void anEmoticonAndAStickerPickedInTheRoomAreSentAndKeptAmongTheRecentPicks() throws Exception {
        int room = rooms.createRoom("", "user2", "user1");
        rooms.post("user2", room, "How was it? /smile/");
        openRoom("How was it? /smile/");
        Activity conversation = roomScreen.get();
        // A received talk's emoticon code is drawn as its image.
        ListView talks = conversation.findViewById(R.id.list_view);
        await(() -> talks.getAdapter().getCount() > 0);
        ArrayList<View> found = new ArrayList<>();
        talks.getAdapter().getView(talks.getAdapter().getCount() - 1, null, talks)
                .findViewsWithText(found, "How was it? /smile/", View.FIND_VIEWS_WITH_TEXT);
        TextView received = (TextView) found.get(0);
        assertEquals(1, ((Spanned) received.getText()).getSpans(0, received.length(), ImageSpan.class).length);

        conversation.findViewById(R.id.btn_talk_send).performClick();
        ShadowLooper.idleMainLooper();
        View panel = conversation.findViewById(R.id.emoticon_sticker_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        GridView grid = emoticonGrid(panel);
        grid.getChildAt(0).findViewById(R.id.icon_image).performClick();
        EditText input = conversation.findViewById(R.id.message_input);
        assertEquals("/beams/", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        conversation.findViewById(R.id.action_send_edit).performClick();
        await(() -> rooms.texts(room).contains("/beams/"));

        // The recent picks (the panel's first tab) hold it; a sticker picked on its own tab is sent with its code.
        ViewGroup tabs = panel.findViewById(R.id.emoticon_pager);
        tabs.getChildAt(0).performClick();
        Emoticon recent = (Emoticon) emoticonGrid(panel).getAdapter().getItem(0);
        assertTrue(List.of(recent.getKeywords()).contains("/beams/"));
        tabs.getChildAt(1).performClick();
        GridView stickers = emoticonGrid(panel);
        String code = ((Emoticon) stickers.getAdapter().getItem(0)).getDomain();
        stickers.getChildAt(0).findViewById(R.id.icon_image).performClick();
        conversation.findViewById(R.id.action_send_edit).performClick();
        await(() -> rooms.stickers(room).contains(code));

        // A sticker the other member sends arrives by push and is stored with the talk.
        PushTalkProcessor processor = new PushTalkProcessor(main, 0, PreferenceStore.getInstance(main), NotificationHelper.getInstance(main));
        processor.process(new Gson().fromJson("{\"type\":\"P2P_TALK_TEXT\"}", PushSummary.class),
                new Gson().fromJson("{\"rid\":" + room + ",\"tid\":77,\"userIdnfr\":1002,\"name\":\"Lee Junho\","
                        + "\"date\":20240301090005000,\"mType\":1,\"messageData\":\"\",\"sticker\":\"" + code + "\"}",
                        TalkQuote.class), "device-77");
        assertEquals(code, TalkDAOFactory.getMessageInfoById(77, 1001).fileInfo.getOriginFileName());
    }
}
