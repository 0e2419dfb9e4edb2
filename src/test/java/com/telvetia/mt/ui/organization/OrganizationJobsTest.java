/*
 * Exercises the organization tab under Robolectric the way a user would: each test starts the
 * local servers, logs in through AppDriver, opens the tab or the tree screen, and checks the text
 * the views show. Shared helpers open the tab, tap a row by the start of its text, wait for the
 * tree list, read its members and type a search. Tests chain these: a tap on one screen is
 * followed by startNext to take the activity it launched. The tab's view stays alive behind detail
 * screens, so its lists are re-read after actions taken elsewhere.
 */
package com.telvetia.mt.ui.organization;

import static com.telvetia.mt.AppDriver.await;
import static com.telvetia.mt.AppDriver.startNext;
import static com.telvetia.mt.AppDriver.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.FavoriteGroup;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.repository.LetterRepository;
import com.telvetia.mt.ui.letter.LetterWriteActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.telvetia.mt.utils.widget.SearchBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.preferences.PreferenceStore;

/** The organization tab from the app's start: home lists and tree, people search, member detail, favourites. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "h1200dp")
public class OrganizationJobsTest {

    @Before
    public void startServers() throws Exception {
        // Runs before every test with the default data; one test calls startServers again with
        // another users file after this start.
        AppDriver.startServers();
    }

    /** Folding the department list is stored: leave it open, as a fresh start has it. */
    @After
    public void logOut() {
        // One test folds the department list and the fold is stored in preferences, so it is set
        // open again before logging out, keeping later tests from starting with it folded.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setMainOpenMyDept(true);
        AppDriver.logOut();
    }

    /** Taps the organization tab of the main screen; returns its screen once its lists have come. */
    public static Fragment openOrganizationTab(MainActivity main) throws Exception {
        // The tab bar is taken to be the sibling right after the pager in the same parent, and the
        // organization tab its child at index 1; reordering that layout breaks this lookup.
        ViewPager pager = main.findViewById(R.id.pager);
        ViewGroup root = (ViewGroup) pager.getParent();
        ((ViewGroup) root.getChildAt(root.indexOfChild(pager) + 1)).getChildAt(1).performClick();
        // The click posts the fragment switch, so the looper must run before the fragment manager
        // is searched.
        ShadowLooper.idleMainLooper();
        // If several organization fragments are attached, the last one found is used; if none is,
        // tab stays null and requireView fails.
        Fragment tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrganizationMainTabFragment) {
                tab = fragment;
            }
        }
        View list = tab.requireView().findViewById(R.id.recycler_list);
        // The home lists come from the server asynchronously, so the helper polls until the list
        // is visible and has some text.
        await(() -> list.isShown() && !texts(list).isEmpty());
        return tab;
    }

    /** Taps the row (the nearest view that takes clicks) around the text that starts with start. */
    public static void tapRow(View root, String start) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case, so the
        // loop below narrows this to a case-sensitive prefix on a shown view.
        root.findViewsWithText(found, start, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && ((TextView) view).getText().toString().startsWith(start)) {
                View row = view;
                // Walks up from the text to the first ancestor that has a click listener, or to a
                // direct child of a ListView, whichever comes first.
                while (!row.hasOnClickListeners() && !(row.getParent() instanceof ListView)) {
                    row = (View) row.getParent();
                }
                // ListView rows get no click listener of their own; performItemClick with the
                // row's position and id is what reaches the list's item listener.
                if (row.getParent() instanceof ListView) {
                    ListView list = (ListView) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    row.performClick();
                }
                // Lets the click's posted work run, so a started activity or a changed list is in
                // place when the caller looks.
                ShadowLooper.idleMainLooper();
                // Only the first shown match is tapped, even if other rows start the same way.
                return;
            }
        }
        // The message carries all texts under root, showing which rows were there instead.
        throw new AssertionError("no row " + start + " in " + texts(root));
    }

    /** The tree screen (the member picker) once its list shows. */
    static String awaitList(Activity screen) throws Exception {
        ListView list = screen.findViewById(R.id.organizationList);
        // Waits until the list is shown, has no footer views and shows text; its joined texts are
        // returned.
        await(() -> list.isShown() && list.getFooterViewsCount() == 0 && !texts(list).isEmpty());
        return texts(list);
    }

    static void search(Activity screen, String word) {
        TextView box = screen.findViewById(R.id.org_search_layout_searchbox);
        box.setText(word);
        // Fires the search action on the box directly, as the keyboard's search key would, after
        // the text is set.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }


    @Test
    public void organizationHomeListsAndTreeFromMyEntry() throws Exception {
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        View home = openOrganizationTab(main).requireView();
        // The home rows pair a display name with the member's group path, joined by the separator
        // that texts uses.
        assertTrue(texts(home), texts(home).contains("Kim Minji Manager [Team lead]|Mobile Team / Telvetia"));
        assertTrue(texts(home), texts(home).contains("Lee Junho Engineer|Mobile Team / Telvetia"));
        assertFalse("another group", texts(home).contains("Park Seoyeon"));
        // Tapping the department header folds that list; the folded rows leave the texts at once.
        tapRow(home, main.getString(R.string.title_talk_department));
        assertFalse("folded", texts(home).contains("Lee Junho"));

        tapRow(home, "Kim Minji");
        // The tap starts the tree screen rather than a member detail.
        Activity tree = startNext(main);
        assertTrue(tree instanceof OrganizationTreeActivity);
        awaitList(tree);
        // Group nodes appear among the names, so the adapter holds them as OrgMember items too, in
        // tree order.
        assertEquals("Telvetia|Development|Park Seoyeon Director [Head of development]|Mobile Team|Kim Minji Manager [Team lead]"
                + "|Lee Junho Engineer|Sales|Choi Licence Sales manager|Oh Almost Assistant", names(tree));
    }

    /** Another users file: the organization beside it; a member of it not in the users file is listed by the organization data. */
    @Test
    public void anotherUsersFileBringsTheOrganizationBesideIt() throws Exception {
        // Restarts the servers on another users file; the organization data beside that file
        // replaces the default tree for this test.
        AppDriver.startServers("src/test/resources/harbor/users.json");
        MainActivity main = AppDriver.logIn("ana", "pass1234");
        View home = openOrganizationTab(main).requireView();
        assertTrue(texts(home), texts(home).contains("Ana Costa Dispatcher|Logistics / Harbor"));
        tapRow(home, "Ana Costa");
        Activity tree = startNext(main);
        awaitList(tree);
        // The last entry is a member found only in the organization data; its display name, as
        // getFullDisplayName gives it, starts with a space.
        assertEquals("Harbor|Logistics|Ana Costa Dispatcher|Ben Okafor Driver| Loader", names(tree));
    }

    /** The names the tree screen's rows show, in order. */
    static String names(Activity screen) {
        ListView list = screen.findViewById(R.id.organizationList);
        StringBuilder all = new StringBuilder();
        // Reads the adapter rather than the views, so rows scrolled out of sight still count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof OrgMember) {
                // Items that are not OrgMember are skipped; the separator goes only between names,
                // and an empty adapter gives an empty string.
                all.append(all.length() > 0 ? "|" : "").append(((OrgMember) list.getAdapter().getItem(i)).getFullDisplayName());
            }
        }
        return all.toString();
    }

    @Test
    public void searchUsersByNameOnTheTabAndOnTheTreeScreen() throws Exception {
        MainActivity main = AppDriver.logIn("user2", "pass1234");
        View home = openOrganizationTab(main).requireView();
        SearchBarLayout bar = home.findViewById(R.id.search_bar_2);
        // A lower-case word finds a capitalized name, so the tab's search ignores case.
        bar.setSearchText("park");
        bar.getEditText().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        View list = home.findViewById(R.id.recycler_list);
        await(() -> texts(list).contains("Park Seoyeon"));
        assertFalse(texts(list).contains("Lee Junho"));

        // With no match the list is hidden and label_text_3 is shown in its place.
        bar.setSearchText("nobody");
        bar.getEditText().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await(() -> !list.isShown());
        assertTrue(home.findViewById(R.id.label_text_3).isShown());

        // ll_search lies outside the fragment's view, so it is found from the root view.
        home.getRootView().findViewById(R.id.ll_search).performClick();
        Activity tree = startNext(main);
        awaitList(tree);
        search(tree, "sales");
        // The second member's shown name lacks the word, so the tree search matches more than the
        // display name; the group node itself is not listed.
        await(() -> names(tree).equals("Choi Licence Sales manager|Oh Almost Assistant"));
        // On the tree screen an empty search shows the empty view with the no-user message,
        // whereas on the tab an empty search brings back the full list.
        search(tree, "");
        View empty = ((View) tree.findViewById(R.id.organizationList).getParent()).findViewById(R.id.empty_view);
        await(empty::isShown);
        assertEquals(tree.getString(R.string.ment_organization_no_user), ((TextView) empty).getText().toString());
    }

    @Test
    public void memberDetailStartsTalkLetterMailAndToggledFavourite() throws Exception {
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        View home = openOrganizationTab(main).requireView();
        tapRow(home, "Lee Junho");
        Activity detail = startNext(main);
        // The phone number arrives from the server, so its text marks the detail as loaded.
        await(() -> "010-1000-1002".equals(((TextView) detail.findViewById(R.id.phoneText)).getText().toString()));
        assertEquals("Lee Junho Engineer", ((TextView) detail.findViewById(R.id.ivName)).getText().toString());
        // Only the member's own group is shown here, not the group path of the home row.
        assertEquals("the member's own group", "Mobile Team", ((TextView) detail.findViewById(R.id.departmentText)).getText().toString());
        // 22 characters or more wrap before the '@'.
        assertEquals("junho.lee\n@telvetia.example", ((TextView) detail.findViewById(R.id.emailText)).getText().toString());
        assertTrue(detail.findViewById(R.id.chatLayout).isShown());
        // This member has the app, so talk is offered and SMS hidden.
        assertFalse("installed: talk, no SMS", detail.findViewById(R.id.smsLayout).isShown());

        // Favourite: the tab's favourite list takes the member at once, and the server keeps it.
        View add = detail.findViewById(R.id.addFavoriteLayout);
        add.performClick();
        await(() -> detail.findViewById(R.id.removeFavoriteLayout).isShown());
        assertFalse(add.isShown());
        // Counts occurrences by splitting with limit -1 so trailing empty parts stay: text with
        // the name twice splits into 3 parts, giving 2, one row in the department list and one in
        // favourites.
        await(() -> texts(home).split("Lee Junho", -1).length - 1 == 2);
        // The detail is reopened from the tab, so the favourite state is read again and must come
        // back from the server as set.
        detail.finish();
        tapRow(home, "Lee Junho");
        Activity again = startNext(main);
        await(() -> "010-1000-1002".equals(((TextView) again.findViewById(R.id.phoneText)).getText().toString()));
        assertTrue(again.findViewById(R.id.removeFavoriteLayout).isShown());
        again.findViewById(R.id.removeFavoriteLayout).performClick();
        await(() -> again.findViewById(R.id.addFavoriteLayout).isShown());
        // Removal drops the favourites row, leaving the department row alone.
        await(() -> texts(home).split("Lee Junho", -1).length - 1 == 1);

        again.findViewById(R.id.emailLayout).performClick();
        Intent mail = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The address goes out without the line break added to the displayed text.
        assertArrayEquals(new String[] {"junho.lee@telvetia.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        again.findViewById(R.id.favoriteButton).performClick();
        // The view with id favoriteButton starts the letter writer.
        assertEquals(LetterWriteActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        again.findViewById(R.id.chatLayout).performClick();
        Intent talk = shadowOf(again).getNextStartedActivity();
        assertEquals(TalkConversationActivity.class.getName(), talk.getComponent().getClassName());
        // The conversation gets the member's id as a one-element array.
        assertArrayEquals(new String[] {"1002"}, talk.getStringArrayExtra("USERIDNFR_LIST"));
    }

    /** A member without the app is offered SMS in the place of talk. */
    @Test
    public void memberWithoutTheAppGetsSmsInsteadOfTalk() throws Exception {
        // A member without the app is shown SMS instead of talk; that member is reached through a
        // search first.
        MainActivity main = AppDriver.logIn("user3", "pass1234");
        View home = openOrganizationTab(main).requireView();
        SearchBarLayout bar = home.findViewById(R.id.search_bar_2);
        bar.setSearchText("almost");
        bar.getEditText().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await(() -> texts(home).contains("Oh Almost"));
        tapRow(home, "Oh Almost");
        Activity detail = startNext(main);
        View sms = detail.findViewById(R.id.smsLayout);
        await(sms::isShown);
        assertFalse(detail.findViewById(R.id.chatLayout).isShown());
        sms.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, next.getAction());
        // SMS goes out as ACTION_SENDTO on an smsto: URI carrying the member's number.
        assertTrue(next.getDataString(), next.getDataString().startsWith("smsto:") && next.getDataString().contains("1010"));
    }

    @Test
    public void favouriteGroupCreatedFilledFromThePickerAndLeft() throws Exception {
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        View home = openOrganizationTab(main).requireView();
        // The add-group button lies outside the fragment's view, so it is taken from the root
        // view.
        home.getRootView().findViewById(R.id.iv_addFavoritesGroup).performClick();
        Activity create = startNext(main);
        TextView name = create.findViewById(R.id.input_name);
        create.findViewById(R.id.favorite_create).performClick();
        // With no name nothing is started and the create screen stays open.
        assertNull("no name: nothing is sent", shadowOf(create).getNextStartedActivity());
        assertFalse(create.isFinishing());
        name.setText("Team A");
        create.findViewById(R.id.favorite_create).performClick();
        // Creation goes through the server, so the wait is for the next screen to be queued; peek
        // leaves it for startNext.
        await(() -> shadowOf(create).peekNextStartedActivity() != null);
        Activity members = startNext(create);
        assertTrue(members instanceof FavoriteGroupMemberListActivity);
        // The tab lists the new group while its member screen is still open.
        await(() -> texts(home).contains("Team A"));

        // The picker: check a member of the tree, complete, and the group takes the selection.
        members.findViewById(R.id.listButton).performClick();
        // The picker's intent is kept by peeking, because the result is later handed back against
        // this same intent.
        Intent pick = shadowOf(members).peekNextStartedActivity();
        Activity picker = startNext(members);
        awaitList(picker);
        tapRow(picker.findViewById(R.id.organizationList), "Park Seoyeon");
        tapRow(picker.findViewById(R.id.organizationList), "Lee Junho");
        picker.findViewById(R.id.complete_button).performClick();
        // Completing finishes the picker with the selection in its result intent.
        assertTrue(picker.isFinishing());
        ArrayList<OrgMember> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("SELECT_LIST");
        assertEquals(2, picked.size());
        // The picker's result is delivered to the member list by hand, using the intent that
        // started the picker.
        shadowOf(members).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        View list = members.findViewById(R.id.recyclerView);
        await(() -> texts(list).contains("Park Seoyeon") && texts(list).contains("Lee Junho"));
        // The tab's row shows the group name followed by its member count.
        await(() -> texts(home).contains("Team A|2"));

        members.findViewById(R.id.bottomButton).performClick();
        Activity manage = startNext(members);
        // The group photo: the picked image goes up with its bytes (PPFVGP100) and becomes the group's picture.
        manage.findViewById(R.id.group_photo).performClick();
        // The photo button opens a choice dialog; its first item starts the image picker for a
        // result.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view)).performItemClick(0);
        Intent photoPick = shadowOf(manage).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("group", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        AttachFile file = new AttachFile();
        file.setFilePath(photo.getPath());
        ArrayList<AttachFile> files = new ArrayList<>();
        files.add(file);
        // Stands in for the image picker with a three-byte temp file, returned as one AttachFile
        // under the extra "list".
        shadowOf(manage).receiveResult(photoPick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("list", files));
        // The group is taken once from the first fragment's arguments, so the wait can only pass
        // if the upload result is written into this same instance.
        FavoriteGroup group = ((FragmentActivity) manage).getSupportFragmentManager().getFragments().get(0).requireArguments()
                .getParcelable("FVRT_GROUP_INFO");
        await(() -> group.getGroupImgUrl().endsWith("/1/" + photo.getName()));

        // Leaving asks for confirmation; the positive button makes the screen finish and the tab
        // drop the group.
        manage.findViewById(R.id.leave_button).performClick();
        AppDriver.awaitDialogText();
        AppDriver.press(R.id.dialogPositiveBtn);
        await(manage::isFinishing);
        await(() -> !texts(home).contains("Team A"));
    }

    /** The picker as the talk, letter, project, schedule and todo screens open it. */
    static Activity openPicker(Intent extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrganizationTreeActivity.class).putExtras(extras);
        // setup runs the activity through create, start and resume, as a calling screen's launch
        // would.
        Activity picker = Robolectric.buildActivity(OrganizationTreeActivity.class, intent).setup().get();
        awaitList(picker);
        return picker;
    }

    @Test
    public void pickerKeepsItsLimitsPreselectionAndHandsTheSelectionBack() throws Exception {
        AppDriver.logIn("user1", "pass1234");
        OrgMember preselected = new OrgMember();
        preselected.setId(1003);
        // Member 1003 is preselected, the limit is one, and 1002 is passed as already taken.
        Intent schedule = new Intent().putExtra("EXTRA_CALL_TYPE", 3).putExtra("EXTRA_MAX_SELECT", 1)
                .putParcelableArrayListExtra("EXTRA_CHECK_LIST", new ArrayList<>(java.util.Collections.singletonList(preselected)))
                .putExtra("USERIDNFR_LIST", new String[] {"1002"});
        Activity picker = openPicker(schedule);
        View list = picker.findViewById(R.id.organizationList);
        TextView complete = picker.findViewById(R.id.complete_button);
        // The complete button shows the selection count in brackets.
        String one = picker.getString(R.string.select_confirm) + " (1)";
        assertEquals("preselected", one, complete.getText().toString());
        tapRow(list, "Lee Junho");
        // A member in USERIDNFR_LIST cannot be checked, so the count stays at one.
        assertEquals("already taken: not checked", one, complete.getText().toString());
        // The second check makes two selections against a limit of one: completing shows a dialog
        // mentioning the limit and the screen stays open.
        tapRow(list, "Choi Licence");
        picker.findViewById(R.id.complete_button).performClick();
        assertTrue(AppDriver.awaitDialogText().contains("1"));
        assertFalse("over the limit", picker.isFinishing());
        AppDriver.press(R.id.btn_ok);
        // Tapping the preselected 1003 unchecks it, so the set goes from {1003, 1004} to {1004},
        // and completing returns only 1004.
        tapRow(list, "Park Seoyeon");
        picker.findViewById(R.id.complete_button).performClick();
        ArrayList<OrgMember> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("SELECT_LIST");
        assertEquals(1, picked.size());
        assertEquals(1004, picked.get(0).getId());

        // Single select (the todo assignee): a second pick replaces the first.
        Activity single = openPicker(new Intent().putExtra("EXTRA_CALL_TYPE", 3).putExtra("EXTRA_SINGLE_SELECT", true));
        tapRow(single.findViewById(R.id.organizationList), "Park Seoyeon");
        tapRow(single.findViewById(R.id.organizationList), "Lee Junho");
        single.findViewById(R.id.complete_button).performClick();
        picked = shadowOf(single).getResultIntent().getParcelableArrayListExtra("SELECT_LIST");
        assertEquals(1, picked.size());
        assertEquals(1002, picked.get(0).getId());

        // The letter screen reads the selection from LetterRepository.
        Activity letter = openPicker(new Intent().putExtra("EXTRA_CALL_TYPE", 4).putExtra("IS_LETTER", true));
        tapRow(letter.findViewById(R.id.organizationList), "Park Seoyeon");
        letter.findViewById(R.id.complete_button).performClick();
        assertEquals(1003, LetterRepository.Companion.getDtoList().get(0).getId());
        // The repository holds the picked members statically, so it is cleared to keep them from
        // reaching other tests.
        LetterRepository.Companion.clearDtos();

        // The talk screens: the room's members and the picked ones open the conversation.
        Activity talk = openPicker(new Intent().putExtra("EXTRA_CALL_TYPE", 2).putExtra("USERIDNFR_LIST", new String[] {"1002"}));
        tapRow(talk.findViewById(R.id.organizationList), "Park Seoyeon");
        talk.findViewById(R.id.complete_button).performClick();
        Intent conversation = shadowOf(talk).getNextStartedActivity();
        assertEquals(TalkConversationActivity.class.getName(), conversation.getComponent().getClassName());
        // The conversation opens with the room's ids first and the picked id after them.
        assertArrayEquals(new String[] {"1002", "1003"}, conversation.getStringArrayExtra("USERIDNFR_LIST"));
    }

    /** A search, then the empty search back to the full list: a favourite added then still reaches the tab's favourites. */
    @Test
    public void favouriteAfterASearchReachesTheTab() throws Exception {
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        View home = openOrganizationTab(main).requireView();
        SearchBarLayout bar = home.findViewById(R.id.search_bar_2);
        bar.setSearchText("park");
        bar.getEditText().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        View list = home.findViewById(R.id.recycler_list);
        await(() -> texts(list).contains("Park Seoyeon") && !texts(list).contains("Lee Junho"));
        // On the tab an empty search brings the full list back.
        bar.setSearchText("");
        bar.getEditText().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await(() -> texts(list).contains("Lee Junho"));

        tapRow(home, "Lee Junho");
        Activity detail = startNext(main);
        await(() -> "010-1000-1002".equals(((TextView) detail.findViewById(R.id.phoneText)).getText().toString()));
        detail.findViewById(R.id.addFavoriteLayout).performClick();
        await(() -> detail.findViewById(R.id.removeFavoriteLayout).isShown());
        // A favourite added after the search still reaches the tab's favourites, giving two rows
        // with the name.
        await(() -> texts(home).split("Lee Junho", -1).length - 1 == 2);
    }
}
