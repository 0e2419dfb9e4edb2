/*
 * Drives the app's project features end to end under Robolectric, from login through the main
 * screen's more grid to the project list and the screens it opens. Each test moves between screens
 * by clicking views, starts each next screen from its recorded intent (mostly through
 * AppDriver.startNext), and polls with await until the server's answers show. Shared helpers
 * create a project, open a project or a topic, pick entries of list dialogs and flatten list rows
 * into "|"-joined text, so assertions can match strings. Before each test the servers are started,
 * and after it the user is logged out. Many tests begin with createProject, then pause the list
 * controller it returns before opening a child screen and resume it afterwards to reload the list.
 * ProjectHandlers.running() adds topics and replies as another user, and toggleReplyAlarm decides
 * whether pushes become posted notices.
 */
package com.telvetia.mt.ui.project;

import static com.telvetia.mt.AppDriver.await;
import static com.telvetia.mt.AppDriver.dialogText;
import static com.telvetia.mt.AppDriver.click;
import static com.telvetia.mt.AppDriver.texts;
import static com.telvetia.mt.AppDriver.withTag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.telvetia.meettalk.databinding.FormBinding;
import com.telvetia.meettalk.databinding.SettingsBinding;
import com.telvetia.meettalk.databinding.TodoWriteBinding3;
import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.main.MenuItem;
import com.telvetia.mt.ui.attach.AttachmentLoadJobsTest;
import com.telvetia.mt.ui.schedule.ScheduleJobsTest;
import com.telvetia.mt.ui.todo.TodoJobsTest;
import com.telvetia.mt.ui.talk.TalkConversationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.preferences.PreferenceStore;
import stubs.server.ProjectHandlers;
import stubs.server.StandInServers;

/** The project jobs from the app's start: the "more" grid -> Project, against the stand-in talk server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = {ProjectJobsTest.DeviceTabHost.class, ProjectJobsTest.DeviceTabSpec.class})
public class ProjectJobsTest {

    /**
     * The project screens build their tabs with TabHost as a device does (indicator views in the
     * TabWidget); Robolectric's own TabHost shadow keeps the specs only, so the real class runs here.
     */
    @Implements(TabHost.class)
    public static class DeviceTabHost extends ShadowViewGroup {
    }

    // Works with DeviceTabHost: it declares no shadow methods, so TabSpec's own setters run and
    // each tab gets a real indicator view in the TabWidget, which openTopic and fileTab click by
    // index.
    @Implements(TabHost.TabSpec.class)
    public static class DeviceTabSpec {
    }

    // Runs before each test, so the servers that the screens and ProjectHandlers.running() talk to
    // are up before any login.
    @Before
    public void setUp() throws Exception {
        AppDriver.startServers();
    }

    // Runs after each test, whether it passed or failed, so the next test's AppDriver.logIn starts
    // from a logged-out app.
    @After
    public void tearDown() {
        AppDriver.logOut();
    }

    /** Taps "more" -> Project; the project screen stays in hand to be paused and resumed. */
    private static ActivityController<ProjectMainActivity> openProjects(MainActivity main) {
        // The more tab shows the menu grid; the Project cell is found by its MenuItem tag, and its
        // image view is the one that takes the click.
        click(main, main.getString(R.string.common_title_more));
        withTag(main.getWindow().getDecorView(), MenuItem.MENU_PROJECT).findViewById(R.id.image).performClick();
        // Robolectric records started activities but does not launch them, so the list screen is
        // built here from the recorded intent; unlike AppDriver.startNext, this hands back a
        // controller that tests can pause and resume.
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<ProjectMainActivity> screen = Robolectric.buildActivity(ProjectMainActivity.class, next).setup();
        // setup() runs create, start and resume; idling the main looper then runs whatever work
        // those steps posted to the main thread.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** From the project list's write button: title, summary, the member picker's choice, submit. */
    private static Activity create(ActivityController<ProjectMainActivity> screen, String title, int... memberIds) throws Exception {
        // The list is paused before the write screen starts, as on a device, so that its later
        // resume reloads the list.
        screen.get().findViewById(R.id.titlebar_write).performClick();
        screen.pause();
        Activity write = AppDriver.startNext(screen.get());
        // Polls until the select button has a non-empty text, which is the sign used here that the
        // write screen has finished loading; the form is filled only after that.
        await(() -> !"".equals(((Button) write.findViewById(R.id.btn_select)).getText().toString()));
        ((EditText) write.findViewById(R.id.et_title)).setText(title);
        ((EditText) write.findViewById(R.id.et_content)).setText("About " + title);
        // The recipient button starts the member picker for a result; the picker never runs, and
        // its answer is built below instead.
        write.findViewById(R.id.btn_add_recipient).performClick();
        // One OrgMember per id, named "member " plus the id; with no ids the picker answers with
        // an empty list.
        ArrayList<OrgMember> picked = new ArrayList<>();
        for (int id : memberIds) {
            OrgMember member = new OrgMember();
            member.setId(id);
            member.setName("member " + id);
            picked.add(member);
        }
        // The for-result record is taken so that receiveResult can match the request it answers;
        // the same start also sits in the plain started list, so that list is drained too, or a
        // later startNext would pick up the picker.
        Intent picker = shadowOf(write).getNextStartedActivityForResult().intent;
        shadowOf(write).getNextStartedActivity();
        // The picked members go back under the SELECT_LIST key with RESULT_OK, just as a finished
        // picker would return them.
        shadowOf(write).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECT_LIST", picked));
        // Lets the result's handling on the main thread finish before submit, so the picked
        // recipients go with the request.
        ShadowLooper.idleMainLooper();
        // Submit sends the project; callers wait for the outcome dialog themselves, and the write
        // screen is returned so they can check that it is finishing.
        write.findViewById(R.id.btn_submit).performClick();
        return write;
    }

    /** Waits for the latest dialog to show this text (the main screen may have shown others before). */
    private static void awaitDialog(String text) throws Exception {
        // Only the newest dialog is examined, and it has to be showing, so an older dialog with
        // the same text that is still open does not end the wait.
        try {
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && text.equals(dialogText()));
        } catch (AssertionError e) {
            // Replaces await's timeout error with one that names the expected text and what the
            // latest dialog held instead.
            throw new AssertionError("no dialog " + text + "; latest: " + dialogText());
        }
    }

    /** The row of the list whose texts hold this title. */
    private static View row(Activity screen, String title) {
        // Only the children the recycler has laid out are searched, so a row outside the window is
        // not found here; rows(RecyclerView) binds every item instead.
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.project_list_recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without ll_item_project, such as the state headers, are skipped. The match
            // is by containment, so "Launch" also matches a row titled "Launch v2" if that row
            // comes first.
            View row = list.getChildAt(i).findViewById(R.id.ll_item_project);
            if (row != null && texts(row).contains(title)) {
                return row;
            }
        }
        // The failure lists the recycler's visible texts, to show which rows were there.
        throw new AssertionError("no row " + title + " in " + texts(list));
    }

    /** The texts of all rows of a list, laid out or not, "|" between them. */
    private static String rows(ListView list) {
        // Each row is built anew from the adapter with no view to recycle, so rows that are not
        // laid out count too. For example, rows A, B and C give "A|B|C", and a list with no
        // adapter gives "".
        StringBuilder all = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            all.append(i > 0 ? "|" : "").append(texts(list.getAdapter().getView(i, null, list)));
        }
        return all.toString();
    }

    /** The texts of all rows of a recycler, bound one by one, "|" between them. */
    @SuppressWarnings("unchecked")
    private static String rows(androidx.recyclerview.widget.RecyclerView list) {
        StringBuilder all = new StringBuilder();
        // The adapter's holder type is unknown, so the raw adapter is cast to accept ViewHolder,
        // which lets createViewHolder and bindViewHolder be called directly; the unchecked warning
        // is suppressed for this.
        androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> adapter =
                (androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh holder per position, of the type the adapter reports, so headers and items
            // each get their own layout; nothing is attached to the list. For example, a header
            // and one item give "In progress (1)|Launch".
            androidx.recyclerview.widget.RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            all.append(i > 0 ? "|" : "").append(texts(row.itemView));
        }
        return all.toString();
    }

    /** Picks an entry of the latest list dialog. */
    private static void choose(String text) {
        // The dialog's ListView is found by walking its decor view, and an entry must match the
        // whole text, not just contain it.
        ListView list = withClass(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (texts(item).equals(text)) {
                // performItemClick fires the dialog's item listener as a tap would, and the
                // position is passed as the id as well.
                list.performItemClick(item, i, i);
                // Idles, so the chosen action's main-thread work is done when choose returns and
                // the next awaitDialog sees its result.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // The failure shows the latest dialog's text, listing what it offered.
        throw new AssertionError("no entry " + text + " in " + dialogText());
    }

    // A depth-first search that checks the root itself before its children, in child order; it
    // returns the first view of the type, or null if there is none.
    private static <T extends View> T withClass(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = withClass(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Closes the latest dialog as its button does; its dismiss listener goes on with the job. */
    private static void dismiss() {
        // Dismissing runs the dialog's dismiss listener just as its button would, and idling then
        // runs what that listener starts. Several flows call this right after a submit, to pass a
        // confirmation dialog before waiting for the outcome.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
    }

    /** Taps an entry of the project screen's side menu. */
    private static void menu(Activity screen, ProjectMenuItem item) {
        // Side-menu entries are tagged with their ProjectMenuItem, but the click goes to the
        // entry's menu_item_layout child, not to the tagged view itself.
        withTag(screen.getWindow().getDecorView(), item).findViewById(R.id.menu_item_layout).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** user1 creates a project with user2 through the write screen and sees it in the list. */
    private static ActivityController<ProjectMainActivity> createProject(String title) throws Exception {
        // The creator is always user1, so every test built on this helper has user1 as the creator
        // of the project it opens.
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        ActivityController<ProjectMainActivity> screen = openProjects(main);
        // The empty layout showing is the sign that the first load is done and that no project
        // exists yet.
        await(() -> screen.get().findViewById(R.id.empty_layout).isShown());
        // The project gets one member id through the picker, besides the writer.
        Activity write = create(screen, title, 1002);
        awaitDialog("The project was created.");
        dismiss();
        // The write screen closes itself once its success dialog has been dismissed.
        assertTrue(write.isFinishing());
        // Resuming reloads the list, and the title showing up proves that this reload came back.
        screen.resume();
        await(() -> texts(screen.get().findViewById(R.id.project_list_recyclerview)).contains(title));
        return screen;
    }

    /** Opens a project's screen from its row of the list and waits for its members. */
    private static Activity openProject(Activity list, String title) throws Exception {
        // A click on the row starts the project screen, which startNext then brings up from the
        // recorded intent.
        row(list, title).performClick();
        Activity project = AppDriver.startNext(list);
        // The SHOW_MEMBER side-menu entry appearing is taken as the sign that the project's data
        // has loaded.
        await(() -> withTag(project.getWindow().getDecorView(), ProjectMenuItem.SHOW_MEMBER) != null);
        return project;
    }

    @Test
    public void createEditAndCloseProject() throws Exception {
        ActivityController<ProjectMainActivity> screen = createProject("Launch");
        // The list groups projects under a state header with a count, so after one create it reads
        // "In progress (1)" and then the title.
        assertTrue(texts(screen.get().findViewById(R.id.project_list_recyclerview)).startsWith("In progress (1)|Launch"));

        // Paused before the project screen opens, so the resume further down reloads the list and
        // shows the new title.
        screen.pause();
        Activity project = openProject(screen.get(), "Launch");
        // The title carries the member count in parentheses: the writer plus the one picked member
        // makes 2.
        assertEquals("Launch (2)", ((TextView) project.findViewById(R.id.textTitle)).getText().toString());
        project.findViewById(R.id.btn_header_setting).performClick();
        Activity settings = AppDriver.startNext(project);
        await(() -> "Launch".equals(((EditText) settings.findViewById(R.id.project_title)).getText().toString()));
        ((EditText) settings.findViewById(R.id.project_title)).setText("Launch v2");
        settings.findViewById(R.id.request_edit).performClick();
        // This first dismiss answers the confirmation that request_edit shows; the success dialog
        // comes only after the change is sent.
        dismiss();
        awaitDialog(settings.getString(R.string.dm_modfiy_project));
        dismiss();
        assertTrue(settings.isFinishing());
        // The project screen is finished by hand, and the list behind it is then resumed to
        // reload.
        project.finish();

        screen.resume();
        await(() -> texts(screen.get().findViewById(R.id.project_list_recyclerview)).contains("Launch v2"));
        // A long press opens the row's action list, where the close entry is found by the label of
        // ProjectMenuItem.FINISH.
        row(screen.get(), "Launch v2").performLongClick();
        choose(screen.get().getString(com.telvetia.mt.ui.project.adapter.ProjectMenuItem.FINISH.labelResId));
        awaitDialog(screen.get().getString(R.string.project_end_message));
        // The closing is confirmed with the dialog's positive button; the outcome dialog follows.
        AppDriver.press(R.id.dialogPositiveBtn);
        awaitDialog("The project was closed.");
        dismiss();
        // After closing, the project moves from the in-progress group to a Closed header with a
        // count of 1.
        await(() -> texts(screen.get().findViewById(R.id.project_list_recyclerview)).startsWith("Closed (1)|Launch v2"));
    }

    @Test
    public void emptyProjectNameShowsServerMessage() throws Exception {
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        ActivityController<ProjectMainActivity> screen = openProjects(main);
        // A title of blanks only still goes to the server, which refuses it; the write screen then
        // shows its server-error text with 100 filled in.
        Activity write = create(screen, "   ", 1002);
        awaitDialog(write.getString(R.string.exception_server_error_message, 100));
    }

    /** From a project's side menu: a new topic with its subject and body; back on the project screen. */
    private static void createTopic(Activity project, String subject) throws Exception {
        // NEW_TOPIC's side-menu entry starts the topic write screen, which startNext brings up.
        menu(project, ProjectMenuItem.NEW_TOPIC);
        Activity write = AppDriver.startNext(project);
        ((EditText) write.findViewById(R.id.titleEditText)).setText(subject);
        ((EditText) write.findViewById(R.id.contentEditText)).setText("Write the " + subject);
        // actionbarMenu3Btn submits the topic; the first dismiss answers its confirmation, and
        // then the success dialog is awaited.
        write.findViewById(R.id.actionbarMenu3Btn).performClick();
        dismiss();
        awaitDialog("The topic was created.");
        dismiss();
        assertTrue(write.isFinishing());
    }

    /** The project screen's topic tab, then the topic's own screen with its detail loaded. */
    private static Activity openTopic(Activity project, String subject) throws Exception {
        // Tabs have real indicator views because of the shadows on TabHost and TabSpec, and the
        // topic tab is the one at index 1.
        TabWidget tabs = project.findViewById(android.R.id.tabs);
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        ListView topics = project.findViewById(R.id.lv_topic_list);
        // Waits for the subject to reach the topic list, then clicks the nearest ancestor with a
        // click listener of the view that shows exactly that subject.
        await(() -> texts(topics).contains(subject));
        withText(topics, subject).performClick();
        Activity topic = AppDriver.startNext(project);
        // Makes sure the row opened the topic screen and not some other screen.
        assertEquals(ProjectTopicMainActivity.class, topic.getClass());
        // The title being filled in is the sign that the topic detail has loaded.
        await(() -> subject.equals(((TextView) topic.findViewById(R.id.tv_topic_title)).getText().toString()));
        return topic;
    }

    @Test
    public void topicWithReply() throws Exception {
        ActivityController<ProjectMainActivity> screen = createProject("Launch");
        screen.pause();
        Activity project = openProject(screen.get(), "Launch");
        createTopic(project, "Plan");
        Activity topic = openTopic(project, "Plan");
        // The body typed in createTopic is shown unchanged on the topic screen.
        assertEquals("Write the Plan", ((TextView) topic.findViewById(R.id.tv_topic_content)).getText().toString());
        ((EditText) topic.findViewById(R.id.et_message_edit_view)).setText("First step done");
        // Send first shows a confirmation, which the dismiss answers; only then is the reply
        // posted.
        topic.findViewById(R.id.btn_talk_send).performClick();
        awaitDialog("Your reply will be posted.");
        dismiss();
        ListView replies = topic.findViewById(R.id.pjt_topic_listview);
        // Replies are read through the adapter, so the new one counts even when it is not laid
        // out.
        await(() -> rows(replies).contains("First step done"));
        // A reply that was sent clears the input field.
        assertEquals("", ((EditText) topic.findViewById(R.id.et_message_edit_view)).getText().toString());
        // The topic detail reloaded after the reply (PROJT0115) counts it on the replies tab.
        String replyTab = topic.getString(R.string.ln_proj_title_reply) + "(1)";
        await(() -> texts(topic.findViewById(android.R.id.tabs)).contains(replyTab));

        // A reply of blanks only: the server refuses it and the screen shows the code's own message.
        ((EditText) topic.findViewById(R.id.et_message_edit_view)).setText("   ");
        // Two dialogs in order: the confirmation, then the server's refusal with status 100 filled
        // in.
        topic.findViewById(R.id.btn_talk_send).performClick();
        awaitDialog(topic.getString(R.string.proejct_alert_msg));
        dismiss();
        awaitDialog(topic.getString(R.string.error_with_status, 100));
        dismiss();

        // A second reply, deleted by its writer (PROJT0113), leaves the list.
        ((EditText) topic.findViewById(R.id.et_message_edit_view)).setText("Typo");
        topic.findViewById(R.id.btn_talk_send).performClick();
        awaitDialog(topic.getString(R.string.proejct_alert_msg));
        dismiss();
        await(() -> rows(replies).contains("Typo"));
        // Every row that holds "Typo" gets a long press on its pjt_reply_row; these rows come from
        // getView, so the press runs the listeners the adapter set on them.
        for (int i = 0; i < replies.getAdapter().getCount(); i++) {
            View reply = replies.getAdapter().getView(i, null, replies);
            if (texts(reply).contains("Typo")) {
                reply.findViewById(R.id.pjt_reply_row).performLongClick();
            }
        }
        // The delete entry is matched by the label of ProjectMenuItem.REPLY_DEL, and the
        // confirmation and done dialogs follow.
        choose(topic.getString(com.telvetia.mt.ui.project.adapter.ProjectMenuItem.REPLY_DEL.labelResId));
        awaitDialog(topic.getString(R.string.f_txt_proj_reply_delete_confirm));
        AppDriver.press(R.id.dialogPositiveBtn);
        awaitDialog(topic.getString(R.string.f_txt_proj_reply_deleted));
        dismiss();
        // Typo must be gone while the first reply stays, which shows that the delete removed only
        // one reply.
        await(() -> !rows(replies).contains("Typo") && rows(replies).contains("First step done"));

        // The timeline of all projects (PROJT0009) holds the topic and its reply.
        topic.finish();
        // Both child screens are finished before the list resumes, as if the user had gone back
        // twice.
        project.finish();
        screen.resume();
        // After the titlebar close icon is tapped, the project_list view is read as the timeline
        // of all projects.
        screen.get().findViewById(R.id.project_titlebar_close_icon).performClick();
        ListView timeline = screen.get().findViewById(R.id.project_list);
        await(() -> rows(timeline).contains("Plan") && rows(timeline).contains("First step done"));
    }

    /** Order, search and filter (PROJT0006/0016): pinned first; the text picks by title, the state bubble by open or closed. */
    @Test
    public void searchAndStateFilter() throws Exception {
        ActivityController<ProjectMainActivity> screen = createProject("Launch");
        // A second project is created from the same list screen with another member id; its
        // success text comes from resources this time.
        Activity write = create(screen, "Budget", 1003);
        awaitDialog(write.getString(R.string.success_edit_project));
        dismiss();
        screen.resume();
        View list = screen.get().findViewById(R.id.project_list_recyclerview);
        await(() -> texts(list).contains("Budget"));
        // Latest first, but a pinned project (PROJT0006) goes before the others.
        assertTrue(texts(list).indexOf("Budget") < texts(list).indexOf("Launch"));
        row(screen.get(), "Launch").performLongClick();
        // The pin entry is matched by the label of ProjectMenuItem.PIN_REG, and after the reload
        // the pinned Launch comes before Budget.
        choose(screen.get().getString(com.telvetia.mt.ui.project.adapter.ProjectMenuItem.PIN_REG.labelResId));
        await(() -> texts(list).indexOf("Launch") < texts(list).indexOf("Budget"));

        screen.get().findViewById(R.id.project_titlebar_normalmode_search_icon).performClick();
        CustomEditText search = screen.get().findViewById(R.id.search_edit);
        search.setText("bud");
        // onEditorAction with the search action runs the same search the keyboard's search key
        // would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The header is the search-result message with a count of 1, so the list starts with that
        // header and the only match.
        String found = screen.get().getString(R.string.project_search_result_message, 1);
        await(() -> texts(list).startsWith(found + "|Budget"));
        assertTrue(!texts(list).contains("Launch"));

        // With only closed projects asked for and the search text reset, nothing matches, because
        // neither project was closed, and the empty-result layout shows.
        screen.get().findViewById(R.id.category_bubble_state_closed_tv).performClick();
        screen.get().findViewById(R.id.search_reset_btn).performClick();
        await(() -> screen.get().findViewById(R.id.empty_result_layout).isShown());
    }

    /** A member who is not the host gets "leave" instead of "close"; leaving takes the project off the list. */
    @Test
    public void memberLeavesInsteadOfClosing() throws Exception {
        // The returned list controller is not needed; only the project that user1 created on the
        // server matters here.
        createProject("Launch");
        // Clears the app-auth flag in PreferenceStore before the second login in this test.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setIsAppAuth(false);
        ActivityController<ProjectMainActivity> screen = openProjects(AppDriver.logIn("user2", "pass1234"));
        View list = screen.get().findViewById(R.id.project_list_recyclerview);
        // For the invited member, the project shows under a New header.
        await(() -> texts(list).startsWith("New (1)|Launch"));

        row(screen.get(), "Launch").performLongClick();
        // The action dialog's entries are flattened, so that the test can check both that leaving
        // is offered and that closing is not.
        String menu = rows(withClass(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class));
        assertTrue(menu, menu.contains(screen.get().getString(R.string.action_exit)));
        assertTrue(menu, !menu.contains(screen.get().getString(R.string.project_end)));
        choose(screen.get().getString(R.string.action_exit));
        awaitDialog("Leave this project?");
        AppDriver.press(R.id.dialogPositiveBtn);
        awaitDialog("You left the project.");
        dismiss();
        // Leaving takes away the only project, so the empty layout shows.
        await(() -> screen.get().findViewById(R.id.empty_layout).isShown());
    }

    /** Members (PROJT0010/0013): the host hands the project to a member and then only leaves, no longer closes. */
    @Test
    public void hostHandsProjectToMember() throws Exception {
        ActivityController<ProjectMainActivity> screen = createProject("Launch");
        screen.pause();
        Activity project = openProject(screen.get(), "Launch");
        menu(project, ProjectMenuItem.SHOW_MEMBER);
        Activity members = AppDriver.startNext(project);
        ListView list = members.findViewById(R.id.letter_read_target_listview);
        // Waits until both the host and the invited member are listed.
        await(() -> rows(list).contains("Kim Minji") && rows(list).contains("Lee Junho"));
        // Tapping a member opens that member's action list; CHANGE_HOST picks the handover, and
        // the positive button confirms it.
        tapMember(list, "Lee Junho");
        choose(members.getString(com.telvetia.mt.ui.project.adapter.ProjectMenuItem.CHANGE_HOST.labelResId));
        AppDriver.press(R.id.dialogPositiveBtn);
        awaitDialog(members.getString(R.string.PROJECT_HOST_CHANGE_COMPLETE));
        dismiss();
        members.finish();
        project.finish();

        screen.resume();
        // Once the list has reloaded, the row's menu offers leaving, not closing.
        await(() -> {
            row(screen.get(), "Launch").performLongClick();
            String menu = rows(withClass(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class));
            dismiss();
            return menu.contains(screen.get().getString(R.string.action_exit))
                    && !menu.contains(screen.get().getString(R.string.project_end));
        });
    }

    private static void tapMember(ListView list, String name) {
        // Clicks member_item on every row whose text contains the name; it does not stop at the
        // first match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View member = list.getAdapter().getView(i, null, list);
            if (texts(member).contains(name)) {
                member.findViewById(R.id.member_item).performClick();
            }
        }
    }

    /** Members (PROJT0011/0012): the host invites a member through the member picker and removes her again. */
    @Test
    public void hostInvitesAndRemovesMember() throws Exception {
        ActivityController<ProjectMainActivity> screen = createProject("Launch");
        screen.pause();
        Activity project = openProject(screen.get(), "Launch");
        menu(project, ProjectMenuItem.SHOW_MEMBER);
        Activity members = AppDriver.startNext(project);
        ListView list = members.findViewById(R.id.letter_read_target_listview);
        await(() -> rows(list).contains("Lee Junho"));
        // The add button starts the member picker for a result, and, as in create, its answer is
        // built by the test.
        members.findViewById(R.id.letter_read_target_add).performClick();
        Intent picker = shadowOf(members).getNextStartedActivityForResult().intent;
        // Drains the plain started record of the same picker start, so that it does not reach a
        // later startNext.
        shadowOf(members).getNextStartedActivity();
        OrgMember park = new OrgMember();
        park.setId(1003);
        park.setName("Park Seoyeon");
        ArrayList<OrgMember> picked = new ArrayList<>();
        picked.add(park);
        // The answer carries one member under SELECT_LIST, and its arrival sends the invite.
        shadowOf(members).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECT_LIST", picked));
        awaitDialog(members.getString(R.string.PROJECT_MEMBER_ADD_COMPLETE));
        dismiss();
        await(() -> rows(list).contains("Park Seoyeon"));

        tapMember(list, "Park Seoyeon");
        // EXPORT_MEMBER's entry removes the tapped member once the positive button confirms.
        choose(members.getString(com.telvetia.mt.ui.project.adapter.ProjectMenuItem.EXPORT_MEMBER.labelResId));
        AppDriver.press(R.id.dialogPositiveBtn);
        awaitDialog(members.getString(R.string.PROJECT_MEMBER_EXPORT));
        dismiss();
        // The removed member is gone while the other member stays, which shows that only one was
        // removed.
        await(() -> !rows(list).contains("Park Seoyeon") && rows(list).contains("Lee Junho"));
    }

    /** Topic states (PROJT0118): a completed topic's reply panel closes. */
    @Test
    public void completedTopicClosesReplies() throws Exception {
        ActivityController<ProjectMainActivity> screen = createProject("Launch");
        screen.pause();
        Activity project = openProject(screen.get(), "Launch");
        createTopic(project, "Plan");
        Activity topic = openTopic(project, "Plan");
        // An open topic shows its reply panel at the bottom.
        assertTrue(topic.findViewById(R.id.ln_bottom_panel).getVisibility() == View.VISIBLE);

        // TOPIC_CHANGE_STATUS is reached through its side_menu_wrapper; the next list dialog
        // offers the states.
        withTag(topic.getWindow().getDecorView(), ProjectMenuItem.TOPIC_CHANGE_STATUS)
                .findViewById(R.id.side_menu_wrapper).performClick();
        choose(topic.getString(R.string.ln_topic_complete));
        awaitDialog(topic.getString(R.string.project_done_confirm_msg));
        AppDriver.press(R.id.dialogPositiveBtn);
        // Once completion is confirmed, the reply panel is removed from the layout.
        await(() -> topic.findViewById(R.id.ln_bottom_panel).getVisibility() == View.GONE);
    }

    /** A topic's state changed from the project's timeline (PROJT0118): the state picked is the one the topic gets. */
    @Test
    public void timelineCompletesTopic() throws Exception {
        ActivityController<ProjectMainActivity> screen = createProject("Launch");
        // The topic is put on the server directly as user1, without going through the write
        // screen.
        ProjectHandlers.running().topic("user1", "Launch", "Plan");
        screen.pause();
        Activity project = openProject(screen.get(), "Launch");
        ListView timeline = project.findViewById(R.id.list_project_timeline);
        await(() -> rows(timeline).contains("Plan"));
        // Long-presses the first timeline item that mentions the subject, then stops.
        for (int i = 0; i < timeline.getAdapter().getCount(); i++) {
            View item = timeline.getAdapter().getView(i, null, timeline);
            if (texts(item).contains("Plan")) {
                item.findViewById(R.id.timeline_item_layout).performLongClick();
                break;
            }
        }
        // Two list dialogs in a row: first the item's menu, then the list of states.
        choose(project.getString(com.telvetia.mt.ui.project.adapter.ProjectMenuItem.TOPIC_CHANGE_STATUS.labelResId));
        choose(project.getString(R.string.project_dlg_title_project_topic_completed));
        awaitDialog(project.getString(R.string.project_topic_menu_status_update_complete));
        AppDriver.press(R.id.dialogPositiveBtn);
        // Reopening the topic shows that the state picked on the timeline is the one it got.
        Activity topic = openTopic(project, "Plan");
        await(() -> topic.findViewById(R.id.ln_bottom_panel).getVisibility() == View.GONE);
    }

    /** Topics (PROJT0105/0115-0117): pinning flips the topic's menu to unpin; an edited topic keeps its earlier text. */
    @Test
    public void topicPinEditAndHistory() throws Exception {
        ActivityController<ProjectMainActivity> screen = createProject("Launch");
        screen.pause();
        Activity project = openProject(screen.get(), "Launch");
        createTopic(project, "Plan");
        Activity topic = openTopic(project, "Plan");
        // Pinning swaps the side-menu entry: the TOPIC_UNPIN tag appearing proves the pin took.
        withTag(topic.getWindow().getDecorView(), ProjectMenuItem.TOPIC_PIN).findViewById(R.id.side_menu_wrapper).performClick();
        await(() -> withTag(topic.getWindow().getDecorView(), ProjectMenuItem.TOPIC_UNPIN) != null);

        withTag(topic.getWindow().getDecorView(), ProjectMenuItem.TOPIC_MODIFY).findViewById(R.id.side_menu_wrapper).performClick();
        Activity edit = AppDriver.startNext(topic);
        // The edit screen opens with the current body filled in before it is changed.
        await(() -> "Write the Plan".equals(((EditText) edit.findViewById(R.id.contentEditText)).getText().toString()));
        ((EditText) edit.findViewById(R.id.contentEditText)).setText("Write the plan by Friday");
        edit.findViewById(R.id.actionbarMenu3Btn).performClick();
        // The first dismiss answers the submit confirmation, as in createTopic.
        dismiss();
        awaitDialog(edit.getString(R.string.project_modify_complete_message));
        dismiss();
        assertTrue(edit.isFinishing());
        topic.finish();

        // The topic is opened afresh, so its content comes from the server and not from the screen
        // that was edited.
        Activity again = openTopic(project, "Plan");
        assertEquals("Write the plan by Friday", ((TextView) again.findViewById(R.id.tv_topic_content)).getText().toString());
        again.findViewById(R.id.bt_topic_history).performClick();
        Activity history = AppDriver.startNext(again);
        ListView list = withClass(history.getWindow().getDecorView(), ListView.class);
        // The history list's first row begins with the writer's name.
        await(() -> rows(list).startsWith("Kim Minji"));
        // Tapping the first row's text opens that change, and its screen must hold the edited
        // body.
        list.getAdapter().getView(0, null, list).findViewById(R.id.history_view_text).performClick();
        Activity change = AppDriver.startNext(history);
        assertTrue(texts(change.getWindow().getDecorView()).contains("Write the plan by Friday"));
    }

    /**
     * Documents picked through the shared picker (AttachmentLoadActivity) go up to the file server with a new topic
     * and with a reply; the project's Files tab (PROJT0301) lists them.
     */
    @Test
    public void pickedDocumentsGoWithTopicAndReply() throws Exception {
        ActivityController<ProjectMainActivity> screen = createProject("Launch");
        screen.pause();
        Activity project = openProject(screen.get(), "Launch");
        menu(project, ProjectMenuItem.NEW_TOPIC);
        Activity write = AppDriver.startNext(project);
        ((EditText) write.findViewById(R.id.titleEditText)).setText("Plan");
        ((EditText) write.findViewById(R.id.contentEditText)).setText("Write the Plan");
        // The option button opens the attachment picker, and AttachmentLoadJobsTest.pickDocument
        // supplies a file with this name and these bytes.
        write.findViewById(R.id.actionbarOptionBtn).performClick();
        AttachmentLoadJobsTest.pickDocument(write, "minutes.pdf", new byte[] {1, 2, 3});
        // The picked file is listed on the write screen before the submit.
        assertTrue(texts(write.findViewById(R.id.attachLayout)).contains("minutes.pdf"));
        write.findViewById(R.id.actionbarMenu3Btn).performClick();
        dismiss();
        awaitDialog(write.getString(R.string.project_topic_complete_message));
        dismiss();

        Activity topic = openTopic(project, "Plan");
        // The reply bar's attach button leads to the same picker, so the file goes with the next
        // reply.
        topic.findViewById(R.id.btn_attach).performClick();
        AttachmentLoadJobsTest.pickDocument(topic, "budget.xlsx", new byte[] {4, 5});
        ((EditText) topic.findViewById(R.id.et_message_edit_view)).setText("Costs");
        topic.findViewById(R.id.btn_talk_send).performClick();
        awaitDialog(topic.getString(R.string.proejct_alert_msg));
        dismiss();
        await(() -> rows((ListView) topic.findViewById(R.id.pjt_topic_listview)).contains("Costs"));
        topic.finish();

        // The Files tab sits at different indexes: it is the second tab on a topic screen and the
        // third on the project screen.
        ExpandableListView topicFiles = fileTab(openTopic(project, "Plan"), 1);
        await(() -> files(topicFiles).contains("minutes.pdf") && files(topicFiles).contains("budget.xlsx"));
        ExpandableListView list = fileTab(project, 2);
        await(() -> files(list).contains("minutes.pdf") && files(list).contains("budget.xlsx"));
    }

    /** Taps a screen's Files tab (the tab at index) and its files-only button: the file list. */
    private static ExpandableListView fileTab(Activity screen, int index) {
        TabWidget tabs = screen.findViewById(android.R.id.tabs);
        tabs.getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
        View files = null;
        // Every fragment is checked and the last ProjectFileListFragment seen wins; other
        // fragments leave the view found so far as it was.
        for (androidx.fragment.app.Fragment fragment : ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            files = fragment instanceof ProjectFileListFragment ? fragment.requireView() : files;
        }
        // The files-only button switches the list to files alone, and list_view is then the list
        // that files() reads.
        files.findViewById(R.id.project_list_button_file_only).performClick();
        return files.findViewById(R.id.list_view);
    }

    /** The texts of an expandable list's rows, "|" before each. */
    private static String files(ExpandableListView list) {
        // Only child rows are read; group rows add nothing. Each child is preceded by "|", so two
        // files give "|a|b", and an empty list or one with no adapter gives "".
        StringBuilder all = new StringBuilder();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int group = 0; adapter != null && group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                all.append('|').append(texts(adapter.getChildView(group, child, false, null, list)));
            }
        }
        return all.toString();
    }

    /**
     * A todo, a schedule and a vote written from a topic's menu on the project's timeline: the topic's tabs
     * (PROJT0115) count them.
     */
    @Test
    public void topicCountsItsTodosSchedulesAndVotes() throws Exception {
        ActivityController<ProjectMainActivity> screen = createProject("Launch");
        // The topic is written by user2 on the server, so it shows on user1's project timeline
        // without using the write screen.
        ProjectHandlers.running().topic("user2", "Launch", "Plan");
        screen.pause();
        Activity project = openProject(screen.get(), "Launch");

        // Each write screen is reached from the topic's timeline menu, so what is saved belongs to
        // that topic.
        Activity todo = add(project, "Plan", com.telvetia.mt.ui.project.adapter.ProjectMenuItem.TODO_ADD);
        // ScheduleJobsTest.binding hands back the screen's view binding, typed by the variable it
        // is assigned to.
        TodoWriteBinding3 todoForm = ScheduleJobsTest.binding(todo);
        todoForm.editText.setText("Draft");
        todoForm.button.performClick();
        TodoJobsTest.editorAnswers(todoForm, "Draft it");
        AppDriver.press(R.id.dialogPositiveBtn);
        TodoJobsTest.editorAnswers(todoForm, "Draft it");
        await(todo::isFinishing);

        Activity schedule = add(project, "Plan", com.telvetia.mt.ui.project.adapter.ProjectMenuItem.SCHEDULE_ADD);
        FormBinding scheduleForm = ScheduleJobsTest.binding(schedule);
        scheduleForm.thirdEditText.setText("Review");
        scheduleForm.secondButton.performClick();
        AppDriver.press(R.id.dialogPositiveBtn);
        await(schedule::isFinishing);

        Activity vote = add(project, "Plan", com.telvetia.mt.ui.project.adapter.ProjectMenuItem.VOTE_ADD);
        SettingsBinding voteForm = ScheduleJobsTest.binding(vote);
        voteForm.inputText.setText("Venue");
        ((EditText) voteForm.passwordLayout.getChildAt(0).findViewById(R.id.optionEditText)).setText("Hall");
        ((EditText) voteForm.passwordLayout.getChildAt(1).findViewById(R.id.optionEditText)).setText("Roof");
        voteForm.confirmButton.performClick();
        AppDriver.press(R.id.dialogPositiveBtn);
        await(vote::isFinishing);

        // Reopening the topic loads its detail afresh, and each tab label then ends with a count
        // of 1.
        String tabs = texts(openTopic(project, "Plan").findViewById(android.R.id.tabs));
        assertTrue(tabs, tabs.contains(project.getString(R.string.ln_proj_title_todo) + "(1)")
                && tabs.contains(project.getString(R.string.ln_proj_title_schedule) + "(1)")
                && tabs.contains(project.getString(R.string.ln_proj_title_vote) + "(1)"));
    }

    /** Long-presses a topic on the project's timeline and picks an entry of its menu: the write screen, shown. */
    private static Activity add(Activity project, String subject, com.telvetia.mt.ui.project.adapter.ProjectMenuItem entry) throws Exception {
        // Waits for the subject on the timeline, long-presses the first item that mentions it,
        // picks the entry by its label, and returns the write screen that the entry starts.
        ListView timeline = project.findViewById(R.id.list_project_timeline);
        await(() -> rows(timeline).contains(subject));
        for (int i = 0; i < timeline.getAdapter().getCount(); i++) {
            View item = timeline.getAdapter().getView(i, null, timeline);
            if (texts(item).contains(subject)) {
                item.findViewById(R.id.timeline_item_layout).performLongClick();
                break;
            }
        }
        choose(project.getString(entry.labelResId));
        return AppDriver.startNext(project);
    }

    /** Reviews (PROJT0201-0204): a closed project's timeline offers reviews; its writer writes, edits and deletes one. */
    @Test
    public void reviewOfClosedProject() throws Exception {
        ActivityController<ProjectMainActivity> screen = createProject("Launch");
        // The project is closed before the review steps; this flow's done dialog shows
        // alert_project_left.
        row(screen.get(), "Launch").performLongClick();
        choose(screen.get().getString(com.telvetia.mt.ui.project.adapter.ProjectMenuItem.FINISH.labelResId));
        AppDriver.press(R.id.dialogPositiveBtn);
        awaitDialog(screen.get().getString(R.string.alert_project_left));
        dismiss();
        await(() -> texts(screen.get().findViewById(R.id.project_list_recyclerview)).startsWith("Closed (1)|Launch"));

        screen.pause();
        Activity project = openProject(screen.get(), "Launch");
        // The review button is checked for null first, because the view may not exist until the
        // closed project's screen has loaded.
        await(() -> project.findViewById(R.id.btn_review) != null && project.findViewById(R.id.btn_review).isShown());
        project.findViewById(R.id.btn_review).performClick();
        // Built as a controller, as in openProjects, so the review list can be paused and resumed
        // around the write screen.
        ActivityController<ProjectReviewListActivity> reviews = Robolectric.buildActivity(
                ProjectReviewListActivity.class, shadowOf(project).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        reviews.get().findViewById(R.id.title_right_btn).performClick();
        reviews.pause();
        Activity write = AppDriver.startNext(reviews.get());
        ((EditText) write.findViewById(R.id.review)).setText("Went well");
        write.findViewById(R.id.send_btn).performClick();
        // Two btn_ok presses: the first answers the save confirmation, the second closes the saved
        // message.
        awaitDialog("Your review will be saved.");
        AppDriver.press(R.id.btn_ok);
        awaitDialog(write.getString(R.string.project_res_ok));
        AppDriver.press(R.id.btn_ok);
        // Resuming reloads the review list, so the saved review appears.
        reviews.resume();
        ListView list = reviews.get().findViewById(R.id.list);
        await(() -> rows(list).contains("Went well"));

        // Its writer edits it (PROJT0202), then deletes it (PROJT0203).
        list.getAdapter().getView(0, null, list).findViewById(R.id.more_btn).performClick();
        choose(reviews.get().getString(com.telvetia.mt.ui.project.adapter.ProjectMenuItem.MODIFY_REVIEW.labelResId));
        reviews.pause();
        Activity edit = AppDriver.startNext(reviews.get());
        await(() -> "Went well".equals(((EditText) edit.findViewById(R.id.review)).getText().toString()));
        ((EditText) edit.findViewById(R.id.review)).setText("Went very well");
        edit.findViewById(R.id.send_btn).performClick();
        // The press answers the update confirmation before the done message.
        AppDriver.press(R.id.btn_ok);
        awaitDialog(edit.getString(R.string.project_res_update_ok));
        AppDriver.press(R.id.btn_ok);
        assertTrue(edit.isFinishing());
        reviews.resume();
        await(() -> rows(list).contains("Went very well"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.more_btn).performClick();
        choose(reviews.get().getString(com.telvetia.mt.ui.project.adapter.ProjectMenuItem.DELETE_REVIEW.labelResId));
        awaitDialog(reviews.get().getString(R.string.project_delete_review_confirm));
        AppDriver.press(R.id.dialogPositiveBtn);
        awaitDialog(reviews.get().getString(R.string.project_delete_evaluate_ok));
        AppDriver.press(R.id.btn_ok);
        // After the delete, no rows are left, so rows() returns "".
        await(() -> rows(list).isEmpty());
    }

    /**
     * Alarm settings (kept on the device) and pushes: another member's topic lands in the project's talk room and
     * the reply reloads the list with it; with the project's reply alarm off no notice is posted for either, with it
     * on the reply's notice opens the topic with the reply and a new topic's notice reads as text.
     */
    @Test
    public void replyPushFollowsProjectAlarm() throws Exception {
        ActivityController<ProjectMainActivity> screen = createProject("Launch");
        screen.pause();
        Activity project = openProject(screen.get(), "Launch");
        createTopic(project, "Plan");
        // The first flip turns the reply alarm off, as the null notices below show.
        toggleReplyAlarm(project);
        project.finish();
        screen.resume();
        // The pushes below are sent only after a device has connected to the push server, or they
        // would reach nobody.
        await(() -> !StandInServers.push().connectedDevices().isEmpty());

        ProjectHandlers.running().topic("user2", "Launch", "Budget");
        ProjectHandlers.running().reply("user2", "Plan", "Muted");
        // The pushed reply reloads the list, so the row shows its text.
        await(() -> texts(row(screen.get(), "Launch")).contains("Muted"));
        NotificationManager manager = screen.get().getSystemService(NotificationManager.class);
        assertNull(replyNotice(manager));
        assertNull(roomNotice(manager));

        // The new topic came as a talk of the project's own room, which its side menu opens.
        screen.pause();
        project = openProject(screen.get(), "Launch");
        menu(project, ProjectMenuItem.TALK_ROOM);
        // TALK_ROOM starts the talk conversation screen; the intent is only read here, never run.
        Intent room = shadowOf(project).getNextStartedActivity();
        assertEquals(TalkConversationActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("Launch", ((TalkRoom) room.getParcelableExtra("ROOM_INFO")).title);
        // The second flip turns the alarm back on, so the next reply is posted as a notice.
        toggleReplyAlarm(project);
        ProjectHandlers.running().reply("user2", "Plan", "Heard");
        await(() -> replyNotice(manager) != null);
        Intent open = replyNotice(manager);
        // The reply notice's saved intent opens the reply screen, which must show the reply and
        // the topic's title.
        Activity topic = Robolectric.buildActivity(ProjectTopicReplyActivity.class, open).setup().get();
        await(() -> rows((androidx.recyclerview.widget.RecyclerView) topic.findViewById(R.id.project_topic_reply_recyclerview)).contains("Heard"));
        assertEquals("Plan", ((TextView) topic.findViewById(R.id.project_topic_title)).getText().toString());
        ProjectHandlers.running().topic("user2", "Launch", "Costs");
        await(() -> roomNotice(manager) != null);
        // The new topic's notice text is the project title in brackets, followed by the
        // topic-registered message.
        assertEquals("[Launch] " + topic.getString(R.string.chat_prj_topic_reg), roomNotice(manager));
    }

    /** Settings (PROJT0002): the end date picked on the project's settings screen goes with the change. */
    @Test
    public void pickedEndDateIsSaved() throws Exception {
        ActivityController<ProjectMainActivity> screen = createProject("Launch");
        screen.pause();
        Activity project = openProject(screen.get(), "Launch");
        project.findViewById(R.id.btn_header_setting).performClick();
        Activity settings = AppDriver.startNext(project);
        await(() -> "Launch".equals(((EditText) settings.findViewById(R.id.project_title)).getText().toString()));
        settings.findViewById(R.id.project_date).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((android.widget.DatePicker) picker.findViewById(R.id.dialog_date_and_time_data_picker)).updateDate(2030, 4, 20);
        picker.findViewById(R.id.btn_confirm_positive).performClick();
        // The end date is sent with the edit request; the first dismiss answers its confirmation.
        settings.findViewById(R.id.request_edit).performClick();
        dismiss();
        awaitDialog(settings.getString(R.string.dm_modfiy_project));
        String stored = storedEndDate("Launch");
        // The server keeps the date as digits of year, month and day at the start of the value.
        assertTrue(stored, stored.startsWith("20300520"));
    }

    /** The end date the talk stand-in keeps for the project of this title (no screen of the app shows it). */
    private static String storedEndDate(String title) throws Exception {
        // Reads the private projects map of the running ProjectHandlers by reflection and looks at
        // each stored project's title and endDate fields.
        java.lang.reflect.Field projects = ProjectHandlers.class.getDeclaredField("projects");
        projects.setAccessible(true);
        for (Object project : ((java.util.Map<?, ?>) projects.get(ProjectHandlers.running())).values()) {
            java.lang.reflect.Field name = project.getClass().getDeclaredField("title");
            java.lang.reflect.Field endDate = project.getClass().getDeclaredField("endDate");
            name.setAccessible(true);
            endDate.setAccessible(true);
            if (title.equals(name.get(project))) {
                // String.valueOf means that an unset end date comes back as "null", which fails
                // the prefix check with that value shown.
                return String.valueOf(endDate.get(project));
            }
        }
        throw new AssertionError("no project " + title);
    }

    /** The text of the posted notice that opens a talk room (the project's), or null. */
    private static String roomNotice(NotificationManager manager) {
        // The content intent of each posted notice is unwrapped through its shadow; the first one
        // that opens TalkConversationActivity gives its EXTRA_TEXT.
        for (android.service.notification.StatusBarNotification posted : manager.getActiveNotifications()) {
            Intent open = shadowOf(posted.getNotification().contentIntent).getSavedIntent();
            if (open.getComponent().getClassName().equals(TalkConversationActivity.class.getName())) {
                return String.valueOf(posted.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            }
        }
        return null;
    }

    /** What the posted reply notice opens, or null. */
    private static Intent replyNotice(NotificationManager manager) {
        // Same scan as roomNotice, but it returns the saved intent of the first notice that opens
        // ProjectTopicReplyActivity.
        for (android.service.notification.StatusBarNotification posted : manager.getActiveNotifications()) {
            Intent open = shadowOf(posted.getNotification().contentIntent).getSavedIntent();
            if (open.getComponent().getClassName().equals(ProjectTopicReplyActivity.class.getName())) {
                return open;
            }
        }
        return null;
    }

    /** From a project's side menu: its alarm settings, the reply switch flipped, closed. */
    private static void toggleReplyAlarm(Activity project) {
        menu(project, ProjectMenuItem.PROJECT_NOTIFICATION);
        Activity alarm = AppDriver.startNext(project);
        ListView options = alarm.findViewById(R.id.options_listview);
        // The options come in a fixed order, checked here, so the topic-and-reply switch is the
        // row at index 3.
        assertEquals("Todo notifications|Schedule notifications|Vote notifications|Topic and reply notifications", rows(options));
        // A click on that row flips the switch each time, so two calls bring it back to where it
        // started.
        options.performItemClick(options.getAdapter().getView(3, null, options), 3, 3);
        // Closing the options screen must finish it, so that the project screen is in front again.
        alarm.findViewById(R.id.btnCloseOption).performClick();
        assertTrue(alarm.isFinishing());
    }

    /** The view under root that shows exactly this text, or its row when it is in a list. */
    private static View withText(View root, String text) {
        // findViewsWithText matches text views that contain the text, ignoring case, so an exact
        // comparison picks the one to use.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.equals(((TextView) view).getText().toString())) {
                View clickable = view;
                // Climbs the parents until it finds one with a click listener, or stops at the top
                // view; that view is what gets clicked.
                while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
                    clickable = (View) clickable.getParent();
                }
                return clickable;
            }
        }
        // The failure lists the root's texts, to show what was there instead.
        throw new AssertionError("no " + text + " in " + texts(root));
    }
}
