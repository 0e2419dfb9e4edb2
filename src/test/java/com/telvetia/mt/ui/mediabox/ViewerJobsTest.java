package com.telvetia.mt.ui.mediabox;

import static com.telvetia.mt.AppDriver.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telvetia.meettalk.databinding.SearchListBinding5;
import com.telvetia.mt.AppDriver;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.repository.LetterRepository;
import com.telvetia.mt.ui.letter.LetterListFragment;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.organization.OrganizationMainTabFragment;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.ui.talk.inbox.offline.model.OfflineHandler;
import com.telvetia.mt.ui.talk.inbox.offline.model.repository.OfflineInboxRepository;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.InboxFileViewerFragment;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import app.letter.model.LetterMeta;
import stubs.server.LetterHandlers;
import stubs.server.StandInServers;
import talk.factory.TalkDAOFactory;

/** The media viewers from the app's start: a letter's pictures and a member's profile photos, paged and saved. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ViewerJobsTest {

    /** The letter store is process-wide: the next test class finds it empty. */
    @After
    public void logOut() {
        LetterRepository.getInstance().clearAll();
        // Runs after every test, even a failing one, so the next test starts logged out.
        AppDriver.logOut();
    }

    /**
     * Fills a 32x24 bitmap with one colour and compresses it as JPEG at quality 90, giving each
     * upload its own bytes for the byte-for-byte checks.
     */
    private static byte[] jpeg(int color) {
        Bitmap picture = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The letter list's row of a letter, bound as the list binds it when scrolled to, or null. */
    private static View letterRow(MainActivity main, int letterId) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LetterListFragment && fragment.getView() != null) {
                // The letter list is reached through the fragment's data binding rather than by
                // view id.
                RecyclerView list = DataBindingUtil.<SearchListBinding5>findBinding(fragment.requireView()).recyclerView;
                RecyclerView.Adapter adapter = list.getAdapter();
                for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                    // A fresh holder is created and bound for every position, so rows that are not
                    // laid out on screen are checked too. The row's tag is compared as a string:
                    // letter id 42 matches the tag id "42".
                    RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                    adapter.bindViewHolder(holder, i);
                    View row = holder.itemView.findViewById(R.id.row_letter);
                    if (row != null && ((LetterMeta) row.getTag()).getLetterId().equals(String.valueOf(letterId))) {
                        return row;
                    }
                }
            }
        }
        // Null also when no letter list fragment has a view yet, which lets await keep polling.
        return null;
    }

    /** Taps the view that takes clicks around the text. */
    private static void tapText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only a shown match counts, and get() throws if none is shown.
        View view = found.stream().filter(View::isShown).findFirst().get();
        // The matched text usually sits inside a clickable row, so the loop climbs to the nearest
        // ancestor that has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling runs the work the click posts, such as starting the next activity, before the
        // caller continues.
        ShadowLooper.idleMainLooper();
    }

    /** The pictures the viewer's pages show. */
    private static int picturesShown(Activity viewer) {
        int shown = 0;
        // A page counts only once its fragment has a view and its image has a drawable, so a
        // created but unloaded page is not counted.
        for (Fragment page : ((OfflineInboxFileViewerActivity) viewer).getSupportFragmentManager().getFragments()) {
            if (page instanceof InboxFileViewerFragment && page.getView() != null
                    && ((ImageView) page.requireView().findViewById(R.id.photo_img)).getDrawable() != null) {
                shown++;
            }
        }
        return shown;
    }

    @Test
    public void aLettersPicturesPageInTheViewerAndOneIsSavedToMyTalkByteForByte() throws Exception {
        AppDriver.startServers();
        // The insertion order is kept, so red.jpg is uploaded before blue.jpg.
        Map<String, byte[]> uploads = new LinkedHashMap<>();
        uploads.put("red.jpg", jpeg(Color.RED));
        uploads.put("blue.jpg", jpeg(Color.BLUE));
        int letterId = LetterHandlers.running().postUploaded("G001", 1002, "Site photos", new int[] {1001}, uploads);

        // The letter tab lists it; the letter shows its files; tapping one opens the viewer on it.
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        AppDriver.click(main, main.getString(R.string.label_mail));
        // The row is looked up again on the next line because letterRow binds a fresh view on
        // every call.
        await(() -> letterRow(main, letterId) != null);
        letterRow(main, letterId).performClick();
        Activity detail = AppDriver.startNext(main);
        // Tapping waits until the detail screen has loaded the letter's file names.
        await(() -> AppDriver.texts(detail.getWindow().getDecorView()).contains("blue.jpg"));
        tapText(detail, "blue.jpg");
        OfflineInboxFileViewerActivity viewer = (OfflineInboxFileViewerActivity) AppDriver.startNext(detail);
        ViewPager pages = viewer.findViewById(R.id.pager);
        // Both conditions matter: the adapter can report two pages before either picture is drawn.
        await(() -> pages.getAdapter().getCount() == 2 && picturesShown(viewer) == 2);
        // The viewer opens on the tapped file, not on the first one.
        assertEquals("blue.jpg", viewer.getModel().getFile(pages.getCurrentItem()).getOriginFileName());
        assertEquals("Lee Junho", ((TextView) viewer.findViewById(R.id.tv_position)).getText().toString().trim());

        // A picture a member sends in a talk room meanwhile is none of the letter's: the viewer keeps its two pages.
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        // The talk message reaches the device through the push connection, which is why the test
        // first waits for one connected device.
        int roomId = StandInServers.talk().files().sendAs("user2", 0, "user1", "lunch.jpg", jpeg(Color.GREEN));
        await(() -> {
            try {
                // Reading the room fails until it is stored, and that failure counts as not yet.
                return TalkDAOFactory.getRoomInfoById(roomId, 1001).messageType == 5;
            } catch (Exception notYet) {
                return false;
            }
        });
        // Idling lets any update the new talk posted reach the viewer before its page count is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(2, pages.getAdapter().getCount());

        // Page to the other picture and save it to my talk: the server copies it (TALKFILE2) into my own room.
        pages.setCurrentItem(1 - pages.getCurrentItem(), false);
        // The previous line flips the page between 0 and 1 without animation, and idling lets the
        // change settle.
        ShadowLooper.idleMainLooper();
        AttachFile shown = viewer.getModel().getFile(pages.getCurrentItem());
        assertEquals("red.jpg", shown.getOriginFileName());
        // The more menu opens a dialog whose first option saves the file to the user's own talk
        // room.
        AppDriver.click(viewer, viewer.getString(R.string.common_title_more));
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view);
        assertEquals(viewer.getString(R.string.label_mytalk_location), options.getAdapter().getItem(0).toString());
        // The click passes a null view at position 0, which is enough for the list's item click
        // listener.
        options.performItemClick(null, 0, 0);
        await(() -> !StandInServers.talk().rooms().ownRoomTexts("user1").isEmpty());
        // Exactly one text arrives in the own room, and it is the file name.
        assertEquals(Arrays.asList("red.jpg"), StandInServers.talk().rooms().ownRoomTexts("user1"));
        // The file server holds the uploaded JPEG unchanged under the shown file's id.
        assertArrayEquals(uploads.get("red.jpg"), StandInServers.file().bytes(shown.getFileId()));
    }

    /** The photos the profile viewer's pages show. */
    private static int photosShown(Activity viewer) {
        int shown = 0;
        // Same counting as picturesShown, for the profile viewer's media fragments and their
        // thumbnail image.
        for (Fragment page : ((ProfileFileViewerActivity) viewer).getSupportFragmentManager().getFragments()) {
            if (page instanceof MediaItemFragment && page.getView() != null
                    && ((ImageView) page.requireView().findViewById(R.id.thumb_iv)).getDrawable() != null) {
                shown++;
            }
        }
        return shown;
    }

    @Test
    public void aMembersProfilePhotosPageInTheViewerFromTheOrganization() throws Exception {
        AppDriver.startServers();
        // Two photos are uploaded for user2 before login, so the viewer has two pages.
        StandInServers.talk().settings().uploadPhotoAs("user2", "green.jpg", jpeg(Color.GREEN));
        StandInServers.talk().settings().uploadPhotoAs("user2", "yellow.jpg", jpeg(Color.YELLOW));

        // The organization tab, the member's card, then the member's picture.
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        ViewPager tabs = main.findViewById(R.id.pager);
        // The tab bar is the pager's next sibling in the same parent, and its child 1 is the tab
        // that opens the organization.
        ViewGroup root = (ViewGroup) tabs.getParent();
        ((ViewGroup) root.getChildAt(root.indexOfChild(tabs) + 1)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        await(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OrganizationMainTabFragment
                && AppDriver.texts(f.requireView()).contains("Lee Junho")));
        tapText(main, "Lee Junho");
        Activity card = AppDriver.startNext(main);
        // The card's name field joins the name and the title.
        await(() -> "Lee Junho Engineer".equals(((TextView) card.findViewById(R.id.ivName)).getText().toString()));
        card.findViewById(R.id.ivProfile).performClick();
        Activity viewer = AppDriver.startNext(card);

        // The member's photos (CMIMGLIST, the picture first) show from the file server and page; another's have no menu.
        TextView page = viewer.findViewById(R.id.file_page_count);
        // The counter is written with spaces, "1 / 2", and both photos must be drawn as well.
        await(() -> "1 / 2".equals(page.getText().toString()) && photosShown(viewer) == 2);
        assertFalse(viewer.findViewById(R.id.buttonMore).isShown());
        viewer.findViewById(R.id.buttonRight).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2 / 2", page.getText().toString());
        // On the last page the right button is disabled, so paging stops at 2 / 2.
        assertFalse(viewer.findViewById(R.id.buttonRight).isEnabled());
    }

    /** The received-file viewer started without its talk closes instead of failing. */
    @Test
    public void theReceivedFileViewerStartedWithoutItsTalkCloses() throws Exception {
        AppDriver.startServers();
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        // The intent carries no extras, and the activity finishes during setup instead of
        // throwing.
        Activity viewer = Robolectric.buildActivity(TalkReceiveOnlyFileViewerActivity.class,
                new Intent(main, TalkReceiveOnlyFileViewerActivity.class)).setup().get();
        assertTrue(viewer.isFinishing());
    }

    /**
     * The talk viewer (a room's pictures, type TALK: nothing in the app opens it yet) on the oldest of three, its
     * last page: a delete notice for a talk of another room leaves its three pages and the page shown; one listing
     * the two others leaves one page, the oldest.
     */
    @Test
    public void aTalkViewersPagesFollowTheDeleteNoticesOfItsFiles() throws Exception {
        AppDriver.startServers();
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        // The TALK inbox repository counts the room's pictures as the device stores them.
        OfflineInboxRepository talks = OfflineHandler.create(main, InboxType.TALK).getRepository();
        // Room id 0 lets the send create a room and return its id, and the next two sends go to
        // that room.
        int roomId = StandInServers.talk().files().sendAs("user2", 0, "user1", "red.jpg", jpeg(Color.RED));
        await(() -> talks.count(roomId, 1) == 1);
        // Taken after the first send only, so this is the oldest picture's talk id.
        int oldest = TalkDAOFactory.getLastMessageInfo(roomId, 1001).talkId;
        StandInServers.talk().files().sendAs("user2", roomId, "user1", "green.jpg", jpeg(Color.GREEN));
        StandInServers.talk().files().sendAs("user2", roomId, "user1", "blue.jpg", jpeg(Color.BLUE));
        await(() -> talks.count(roomId, 1) == 3);
        OfflineInboxFileViewerActivity viewer = Robolectric.buildActivity(OfflineInboxFileViewerActivity.class,
                OfflineInboxFileViewerActivity.createIntent(main, InboxType.TALK, roomId, 1, 2, 3, oldest, false)).setup().get();
        // The two newer files are loaded before the notices are sent.
        await(() -> viewer.getModel().getFile(0) != null && viewer.getModel().getFile(1) != null);
        ViewPager pages = viewer.findViewById(R.id.pager);

        // The notice names another room and a talk id no file has, so the viewer keeps three pages
        // and stays on page 2, the oldest.
        UpdateManager.getInstance().notifyUpdate(1049889, roomId + 1, 0, null, new int[] {oldest + 100});
        ShadowLooper.idleMainLooper();
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(2, pages.getCurrentItem());

        // These are the two newer files' talk ids in this room, so only the oldest picture's page
        // remains.
        UpdateManager.getInstance().notifyUpdate(1049889, roomId, 0, null,
                new int[] {viewer.getModel().getFile(0).getTid(), viewer.getModel().getFile(1).getTid()});
        ShadowLooper.idleMainLooper();
        assertEquals(1, pages.getAdapter().getCount());
        // With one page left, the current page is the oldest picture.
        assertEquals(oldest, viewer.getModel().getFile(pages.getCurrentItem()).getTid());
    }
}
