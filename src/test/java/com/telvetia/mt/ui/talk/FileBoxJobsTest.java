/*
 * Robolectric tests of the file box, which lists a room's received files by kind. openBox goes
 * from the "more" grid through the room picker and hands the picked room back to the box. cell,
 * tab and names search the box's views, building each child row from the adapter. Each test first
 * has the talk server send files or texts as user2 and waits until user 1001's local store holds
 * them, then drives the box, its viewer, downloads, deletes and saving to my talk. The last test
 * calls the extension policy check directly with preference values it sets.
 */
package com.telvetia.mt.ui.talk;

import static com.telvetia.mt.ui.talk.FileJobsTest.jpeg;
import static com.telvetia.mt.ui.talk.FileJobsTest.room;
import static com.telvetia.mt.AppDriver.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.main.MenuItem;
import com.telvetia.mt.ui.talk.menu.RoomMenuItem;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.ListItem;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.OfflineInboxAdapter;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.OfflineInboxAdapter2;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.OfflineInboxExpandableAdapter;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.SelectableGroupAdapter;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.v2.InboxViewerActivity;
import com.telvetia.mt.utils.FileUtils2;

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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.preferences.PreferenceStore;
import menu.SettingsMenuItem;
import stubs.server.StandInServers;
import talk.factory.TalkDAOFactory;

/**
 * The file box ("Received files" in the "more" grid, on the room picked there): a room's received files by kind,
 * opened, saved to my talk (shown in My talk from My profile), selected, downloaded and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FileBoxJobsTest {

    @Before
    public void stopEarlierScreens() throws Exception {
        // Runs FileJobsTest's cleanup of earlier screens before each test.
        FileJobsTest.stopEarlierScreens();
    }

    @After
    public void tearDown() {
        AppDriver.logOut();
    }

    /** The file box's cell of the file with this name, in the row its list binds, or null. */
    private static View cell(Activity box, String name) {
        // Every child row is built fresh from the adapter (no view to reuse), so rows not laid out
        // on screen are searched too; the first match wins.
        ExpandableListView list = box.findViewById(R.id.list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int row = 0; row < adapter.getChildrenCount(group); row++) {
                View found = cell(adapter.getChildView(group, row, false, null, list), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View cell(View view, String name) {
        // A cell is the view tagged with a CellViewHolder; it matches on its item's original file
        // name. A tagged view that does not match returns null without searching its children.
        if (view.getTag() instanceof OfflineInboxExpandableAdapter.CellViewHolder) {
            OfflineInboxExpandableAdapter.CellViewHolder holder = (OfflineInboxExpandableAdapter.CellViewHolder) view.getTag();
            return holder.getItem() != null && name.equals(holder.getItem().value.getOriginFileName()) ? view : null;
        }
        // Untagged views are searched depth-first through their children.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list of the file box's tab whose adapter has this type, or null. */
    private static ExpandableListView tab(View view, Class<?> adapterType) {
        // Tabs are told apart only by their adapter's class; the first match in depth-first order
        // is returned.
        if (view instanceof ExpandableListView && adapterType.isInstance(((ExpandableListView) view).getExpandableListAdapter())) {
            return (ExpandableListView) view;
        }
        // The instanceof check in the loop condition stops at leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ExpandableListView found = tab(((ViewGroup) view).getChildAt(i), adapterType);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The names of the files (or the addresses of the links) a tab of the file box lists. */
    private static List<String> names(View view, Class<?> adapterType) {
        List<String> names = new ArrayList<>();
        ExpandableListView list = tab(view, adapterType);
        // While the tab is not built yet, list and adapter are null and an empty list comes back,
        // so callers can poll on size.
        SelectableGroupAdapter<?> adapter = list == null ? null : (SelectableGroupAdapter<?>) list.getExpandableListAdapter();
        for (String group : adapter == null ? new ArrayList<String>() : adapter.getGroups()) {
            for (ListItem<?> item : adapter.getChildren(group)) {
                // File tabs hold AttachFile items and the links tab holds TalkMessage items whose
                // attachment carries the address; any other item type throws ClassCastException.
                names.add(item.value instanceof AttachFile ? ((AttachFile) item.value).getOriginFileName()
                        : ((TalkMessage) item.value).attachment.getOgtInputUrl());
            }
        }
        return names;
    }

    /**
     * "Received files" in the "more" grid opens the room picker (select type 3, no confirm button): a tap on the
     * room's row hands the room back and the box lists that room's files.
     */
    private static Activity openBox(MainActivity main, int roomId) throws Exception {
        // Opening the file box starts the room picker for a result at once.
        Activity box = AppDriver.openMore(main, MenuItem.MENU_FILEBOX);
        Intent pick = shadowOf(box).getNextStartedActivityForResult().intent;
        Activity picker = AppDriver.startNext(box);
        assertTrue(picker instanceof TalkRoomSelectActivity);
        // The room rows are the second child of the container's first child.
        RecyclerView rows = (RecyclerView) ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.container)).getChildAt(0)).getChildAt(1);
        await(() -> {
            // Each poll measures and lays out the list at a fixed 1000×2000 so that it binds rows;
            // without layout it has no child views and roomRow finds nothing.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1000, 2000);
            return FileJobsTest.roomRow(rows, roomId) != null;
        });
        FileJobsTest.roomRow(rows, roomId).performClick();
        // One tap picks the room and finishes the picker, since this select type has no confirm
        // button.
        assertTrue(picker.isFinishing());
        // As in the attach tests, the picker's result is handed to the box by hand and the looper
        // idled.
        shadowOf(box).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        return box;
    }

    @Test
    public void aReceivedPhotoInTheFileBoxIsDownloadedByteForByteAndDeleted() throws Exception {
        AppDriver.startServers();
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        // The client must have a push connection before the server sends, so that the new talks
        // reach it.
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        byte[] photo = jpeg(Color.GREEN);
        // Room id 0 makes the server open a new room, whose id is returned; the document then goes
        // into the same room.
        int roomId = StandInServers.talk().files().sendAs("user2", 0, "user1", "lunch.jpg", photo);
        StandInServers.talk().files().sendAs("user2", roomId, "user1", "minutes.pdf", "Minutes".getBytes());
        // The photo's talk is type 5, so waiting for a last talk that is neither 0 nor 5 waits for
        // the later document.
        await(() -> room(roomId, 1001) != null && room(roomId, 1001).messageType != 0 && room(roomId, 1001).messageType != 5);

        Activity box = openBox(main, roomId);
        await(() -> cell(box, "lunch.jpg") != null);
        // Pictures and videos in the first tab, documents in the second.
        View tabs = box.findViewById(R.id.view_pager);
        // The documents tab fills separately from the media tab, so it is awaited before either is
        // checked.
        await(() -> names(tabs, OfflineInboxAdapter.class).size() == 1);
        assertEquals(Arrays.asList("lunch.jpg"), names(tabs, OfflineInboxExpandableAdapter.class));
        assertEquals(Arrays.asList("minutes.pdf"), names(tabs, OfflineInboxAdapter.class));
        TextView title = box.findViewById(R.id.empty_text);
        // The title counts both files before any selection.
        assertEquals(box.getString(R.string.inbox_title_count, 2), title.getText().toString());

        // Select it: the title counts the selection; download it from the file server byte for byte.
        box.findViewById(R.id.second_button).performClick();
        cell(box, "lunch.jpg").performClick();
        // Once selection mode is on, the title counts the selected files instead: one here.
        assertEquals(box.getString(R.string.inbox_title_selected, 1), title.getText().toString());
        // Writing to external storage needs this permission before the download button is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        box.findViewById(R.id.second_button_5).performClick();
        AppDriver.press(R.id.dialogPositiveBtn);
        File downloaded = new File(FileUtils2.buildDownloadPath("lunch.jpg"));
        // Polling on length waits until the whole file is written, then the content is compared.
        await(() -> downloaded.length() == photo.length);
        assertArrayEquals(photo, Files.readAllBytes(downloaded.toPath()));

        // Delete it: it leaves the box and the room's stored talks.
        int tid = ((OfflineInboxExpandableAdapter.CellViewHolder) cell(box, "lunch.jpg").getTag())
                .getItem().value.getTid();
        AppDriver.click(box, box.getString(R.string.common_delete));
        AppDriver.press(R.id.dialogPositiveBtn);
        await(() -> {
            try {
                return cell(box, "lunch.jpg") == null;
            } catch (IndexOutOfBoundsException reloading) {
                return false; // the box reloads its groups after the delete
            }
        });
        // The talk is gone from user 1001's local store.
        assertNull(TalkDAOFactory.getMessageInfoById(tid, 1001));
    }

    /**
     * The file box's tabs by source: a member's text talk is in none of them, the document is in the
     * files tab and opens the viewer on it, the talk holding a link is in the links tab and opens the address.
     */
    @Test
    public void aReceivedDocumentAndLinkAreListedInTheirTabsAndOpenAndAPlainTextIsNot() throws Exception {
        AppDriver.startServers();
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        // Three talks go into the new room: a document, a plain text, and a text holding a link.
        int roomId = StandInServers.talk().files().sendAs("user2", 0, "user1", "minutes.pdf", "Minutes".getBytes());
        StandInServers.talk().rooms().post("user2", roomId, "Lunch at noon?");
        int link = StandInServers.talk().rooms().post("user2", roomId, "Menu: https://menu.example.com/today");
        await(() -> {
            try {
                // Until the room's data is stored locally the lookup can throw; that counts as not
                // yet arrived.
                return TalkDAOFactory.getMessageInfoById(link, 1001) != null;
            } catch (Exception notYet) {
                return false;
            }
        });

        Activity box = openBox(main, roomId);
        View tabs = box.findViewById(R.id.view_pager);
        // Both tabs are awaited together because they load independently.
        await(() -> names(tabs, OfflineInboxAdapter2.class).size() == 1 && names(tabs, OfflineInboxAdapter.class).size() == 1);
        assertEquals(Arrays.asList("https://menu.example.com/today"), names(tabs, OfflineInboxAdapter2.class));
        assertEquals(Arrays.asList("minutes.pdf"), names(tabs, OfflineInboxAdapter.class));
        // The media tab is empty: no pictures or videos were sent.
        assertTrue(names(tabs, OfflineInboxExpandableAdapter.class).isEmpty());
        // The title counts the room's files and links, not its texts.
        assertEquals(box.getString(R.string.inbox_title_count, 2), ((TextView) box.findViewById(R.id.empty_text)).getText().toString());

        // The document opens the box's viewer on it.
        ExpandableListView files = tab(tabs, OfflineInboxAdapter.class);
        // The row is built fresh by the adapter; its item view still carries the box's click
        // handling, which starts the viewer.
        files.getExpandableListAdapter().getChildView(0, 0, false, null, files).findViewById(R.id.item).performClick();
        Activity viewer = AppDriver.startNext(box);
        assertTrue(viewer instanceof InboxViewerActivity);
        // The viewer's visible texts are checked to begin with the document's name.
        await(() -> AppDriver.texts(viewer.getWindow().getDecorView()).startsWith("minutes.pdf|"));

        // The link opens its address.
        ExpandableListView links = tab(tabs, OfflineInboxAdapter2.class);
        ((ViewGroup) links.getExpandableListAdapter().getChildView(0, 0, false, null, links).findViewById(R.id.cell_container))
                .getChildAt(0).performClick();
        // The link opens as a view intent on its address.
        Intent opened = shadowOf(box).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://menu.example.com/today", opened.getDataString());
    }

    /**
     * A photo from the file box saved to my talk goes to the user's own room, which the room list holds: Settings,
     * My profile and its talk button open that room, showing the photo, with its side menu.
     */
    @Test
    public void aPhotoSavedToMyTalkShowsInMyTalkFromMyProfile() throws Exception {
        AppDriver.startServers();
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        int roomId = StandInServers.talk().files().sendAs("user2", 0, "user1", "lunch.jpg", jpeg(Color.GREEN));
        // Type 5 marks the photo's talk as stored.
        await(() -> room(roomId, 1001) != null && room(roomId, 1001).messageType == 5);
        Activity box = openBox(main, roomId);
        await(() -> cell(box, "lunch.jpg") != null);

        cell(box, "lunch.jpg").performClick();
        Activity viewer = AppDriver.startNext(box);
        await(() -> ((ViewPager2) viewer.findViewById(R.id.view_pager)).getAdapter() != null);
        // This button on the viewer opens a list dialog whose first option is saving to my talk.
        viewer.findViewById(R.id.close_button_2).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view);
        assertEquals(viewer.getString(R.string.label_mytalk_location), options.getAdapter().getItem(0).toString());
        options.performItemClick(null, 0, 0);
        // Saving is checked on the server: user1's own room gains a talk named after the photo.
        await(() -> !StandInServers.talk().rooms().ownRoomTexts("user1").isEmpty());
        assertEquals(Arrays.asList("lunch.jpg"), StandInServers.talk().rooms().ownRoomTexts("user1"));

        Activity settings = AppDriver.openMore(main, MenuItem.MENU_SETTINGS);
        // The settings list fills asynchronously, so the profile entry is awaited by its tag.
        await(() -> AppDriver.withTag(settings.getWindow().getDecorView(), SettingsMenuItem.PROFILE) != null);
        AppDriver.withTag(settings.getWindow().getDecorView(), SettingsMenuItem.PROFILE).performClick();
        Activity profile = AppDriver.startNext(settings);
        profile.findViewById(R.id.top_right_button).performClick();
        Activity myTalk = AppDriver.startNext(profile);
        ListView talks = myTalk.findViewById(R.id.list_view);
        await(() -> {
            // The adapter can be null or still loading; the search looks for a TalkMessage whose
            // file is the saved photo.
            for (int i = 0; talks.getAdapter() != null && i < talks.getAdapter().getCount(); i++) {
                Object talk = talks.getAdapter().getItem(i);
                if (talk instanceof TalkMessage && ((TalkMessage) talk).fileInfo != null
                        && "lunch.jpg".equals(((TalkMessage) talk).fileInfo.getOriginFileName())) {
                    return true;
                }
            }
            return false;
        });
        // The screen opened from the profile is bound to a room marked as my talk.
        assertTrue(((TalkRoom) myTalk.getIntent().getParcelableExtra("ROOM_INFO")).isMyTalk());
        assertEquals(myTalk.getString(R.string.label_my_talk), ((TextView) myTalk.findViewById(R.id.tv_sub_menu_item)).getText().toString());
        assertTrue(AppDriver.withTag(AppDriver.roomMenu(myTalk), RoomMenuItem.FILE_BOX) != null);
    }

    /**
     * A room's only photo deleted from the box's viewer leaves the viewer empty; its buttons then do nothing
     * (no page to act on) rather than end the app.
     */
    @Test
    public void theViewersButtonsDoNothingOnceItsLastFileIsDeleted() throws Exception {
        AppDriver.startServers();
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        int roomId = StandInServers.talk().files().sendAs("user2", 0, "user1", "lunch.jpg", jpeg(Color.GREEN));
        await(() -> room(roomId, 1001) != null && room(roomId, 1001).messageType == 5);
        Activity box = openBox(main, roomId);
        await(() -> cell(box, "lunch.jpg") != null);
        cell(box, "lunch.jpg").performClick();
        Activity viewer = AppDriver.startNext(box);
        ViewPager2 pages = viewer.findViewById(R.id.view_pager);
        await(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 1);

        // Deletes the viewer's only photo after confirming the dialog.
        viewer.findViewById(R.id.first_button_3).performClick();
        AppDriver.press(R.id.dialogPositiveBtn);
        await(() -> pages.getAdapter().getItemCount() == 0);

        // With no page left, each button is pressed again.
        viewer.findViewById(R.id.first_button_3).performClick();
        viewer.findViewById(R.id.second_button_5).performClick();
        viewer.findViewById(R.id.close_button_2).performClick();
        ShadowLooper.idleMainLooper();
        // The latest dialog is the earlier delete confirmation, already closed, so none of the
        // presses opened a new one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, pages.getAdapter().getItemCount());
    }

    /** The box's viewer turned on a photo (the screen is rebuilt with its pages): it comes back on the photo. */
    @Test
    public void theViewerTurnedOnAPhotoComesBack() throws Exception {
        AppDriver.startServers();
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        int roomId = StandInServers.talk().files().sendAs("user2", 0, "user1", "lunch.jpg", jpeg(Color.GREEN));
        await(() -> room(roomId, 1001) != null && room(roomId, 1001).messageType == 5);
        Activity box = openBox(main, roomId);
        await(() -> cell(box, "lunch.jpg") != null);
        cell(box, "lunch.jpg").performClick();
        // A controller, rather than startNext, is kept so that the viewer can be recreated.
        ActivityController<InboxViewerActivity> viewer = Robolectric.buildActivity(InboxViewerActivity.class,
                shadowOf(box).getNextStartedActivity()).setup();
        await(() -> ((ViewPager2) viewer.get().findViewById(R.id.view_pager)).getAdapter() != null);

        // recreate() destroys and rebuilds the viewer as a configuration change would.
        viewer.recreate();
        ShadowLooper.idleMainLooper();
        ViewPager2 pages = viewer.get().findViewById(R.id.view_pager);
        await(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 1);
        // The rebuilt viewer shows the photo's page and its panel again.
        assertTrue(viewer.get().findViewById(R.id.panel_two).isShown());
    }

    /** The file policy: listed extensions in any case; everything when the policy says all or lists none. */
    @Test
    public void filePolicyAllowsListedExtensionsInAnyCaseAndEverythingWhenAllOrNoneListed() {
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // With the list "pdf,jpg" and "all" off, matching ignores case: "Minutes.PDF" passes and
        // "setup.exe" does not.
        prefs.setFileExtension("pdf,jpg");
        prefs.setFileExtensionAll(false);
        assertTrue(FileUtils2.isAllowedExtension(RuntimeEnvironment.getApplication(), "Minutes.PDF"));
        assertFalse(FileUtils2.isAllowedExtension(RuntimeEnvironment.getApplication(), "setup.exe"));
        // Turning "all" on lets any extension through.
        prefs.setFileExtensionAll(true);
        assertTrue(FileUtils2.isAllowedExtension(RuntimeEnvironment.getApplication(), "setup.exe"));
        prefs.setFileExtensionAll(false);
        // An empty list with "all" off also lets any extension through.
        prefs.setFileExtension("");
        assertTrue(FileUtils2.isAllowedExtension(RuntimeEnvironment.getApplication(), "setup.exe"));
    }
}
