package com.telvetia.mt.ui.todo;

import static com.telvetia.mt.AppDriver.*;
import static com.telvetia.mt.ui.schedule.ScheduleJobsTest.binding;
import static com.telvetia.mt.ui.schedule.ScheduleJobsTest.shown;
import static com.telvetia.mt.ui.schedule.ScheduleJobsTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.telvetia.meettalk.databinding.SearchPanelBinding;
import com.telvetia.meettalk.databinding.TodoDetailBaseBinding;
import com.telvetia.meettalk.databinding.TodoWriteBinding3;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.ui.attach.AttachmentLoadJobsTest;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.main.MenuItem;
import com.telvetia.mt.ui.todo.v2.TodoListFragmentV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.preferences.PreferenceStore;
import stubs.server.StandInServers;

/** Todos from the "more" grid: write with an assignee and shares, list by status, detail, status, end date and its history, delete. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TodoJobsTest {

    /**
     * Servers start before each test but no one is logged in yet; each test logs in itself,
     * because one test logs in as two users in turn.
     */
    @Before
    public void start() throws Exception {
        startServers();
    }

    @After
    public void end() {
        PreferenceStore prefs = PreferenceStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.setTodoListOp(0);
        prefs.setTodoStatusOp(0);
        logOut();
    }

    /** The content editor is a web page: what it hands back to the screen, as its script does. */
    public static void editorAnswers(TodoWriteBinding3 form, String text) throws Exception {
        // The object the WebView registered under "AndroidApp" is what the page's script calls;
        // fetching it from the shadow lets the test make the same call.
        Object page = shadowOf(form.webView).getJavascriptInterface("AndroidApp");
        Method post = page.getClass().getMethod("postMessage", String.class, String.class);
        // postMessage is found on the object's runtime class, which need not be accessible from
        // this package; setAccessible lets invoke reach it.
        post.setAccessible(true);
        // A res_content message whose req_data holds the plain text, the text wrapped in a
        // paragraph, and the text's length: "Cones" gives innerText Cones, innerHTML <p>Cones</p>
        // and lengthText 5.
        post.invoke(page, "res_content", "{\"req_data\":{\"innerText\":\"" + text + "\",\"innerHTML\":\"<p>" + text
                + "</p>\",\"lengthText\":" + text.length() + "}}");
        // Idling runs whatever the screen posted to the main thread while handling the message, so
        // the caller can check its dialogs right after.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Answers a member picker: the screen must have just started OrganizationTreeActivity, and it
     * gets back one member under SELECT_LIST with this id and the name "user <id>", so 1002
     * becomes "user 1002".
     */
    static void pick(Activity screen, int id) {
        OrgMember member = new OrgMember();
        member.setId(id);
        member.setName("user " + id);
        ArrayList<OrgMember> picked = new ArrayList<>();
        picked.add(member);
        // getNextStartedActivity takes the start off the queue, so a second pick checks the
        // screen's next start, not this one.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.telvetia.mt.ui.organization.OrganizationTreeActivity", picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECT_LIST", picked));
    }

    /** Chooses an entry of the latest list dialog. */
    static void choose(String label) {
        // Looks only in the latest dialog and compares the label with each adapter item's string
        // form; the first exact match is clicked, and if none matches the test fails with the
        // dialog's text.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no " + label + " in " + dialogText());
    }

    /** The todo list screen from the more grid, and its list shown. */
    static Activity openList(MainActivity main) throws Exception {
        // Waits for the list fragment, then sleeps 300 ms and idles the main looper, so work the
        // fragment started has time to finish and post its rows before the caller reads the list.
        Activity list = openMore(main, MenuItem.MENU_TODO);
        await(() -> ((FragmentActivity) list).getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        return list;
    }

    static void openWrite(Activity list) {
        // The list fragment's left button asks for the write screen; callers then take that start
        // with startNext, peeking first when they need the intent for the result.
        listBinding(list).leftButton.performClick();
    }

    /** Writes a todo from the list screen: the title, the editor's text, a worker, a user and a talk room to share it with. */
    static void writeTodo(Activity list, String title, int worker, int shareWith) throws Exception {
        openWrite(list);
        // Peeking leaves the start queued so startNext can still build the write screen, and the
        // same intent is later used to hand the list its result.
        Intent writeIntent = shadowOf(list).peekNextStartedActivity();
        Activity write = startNext(list);
        TodoWriteBinding3 form = binding(write);
        form.editText.setText(title);
        form.todoWriteMoreMenu.checkBox.setChecked(true);
        // The third row's button picks the worker and the second row's the user to share with;
        // each picker start is answered before the next button is pressed.
        form.todoWriteMoreLayout.thirdButtonRow.btnMore.performClick();
        pick(write, worker);
        form.todoWriteMoreLayout.secondButtonRow.btnMore.performClick();
        pick(write, shareWith);
        // The first row starts TalkRoomSelectActivity, answered with one room, id 501, titled
        // "Team room", under ROOM_INFOs.
        form.todoWriteMoreLayout.firstButtonRow.btnMore.performClick();
        com.telvetia.mt.dto.database.TalkRoom room = new com.telvetia.mt.dto.database.TalkRoom();
        room.messageId = 501;
        room.title = "Team room";
        ArrayList<com.telvetia.mt.dto.database.TalkRoom> rooms = new ArrayList<>();
        rooms.add(room);
        Intent roomPicker = shadowOf(write).getNextStartedActivity();
        assertEquals("com.telvetia.mt.ui.talk.TalkRoomSelectActivity", roomPicker.getComponent().getClassName());
        shadowOf(write).receiveResult(roomPicker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ROOM_INFOs", rooms));
        // Save first asks the editor for its content: the first answer brings up the save
        // confirmation, and only the answer after OK lets the screen finish.
        form.button.performClick();
        editorAnswers(form, "Numbers for Q3");
        assertEquals(write.getString(R.string.save_confirm), dialogText());
        press(R.id.dialogPositiveBtn);
        editorAnswers(form, "Numbers for Q3");
        await(write::isFinishing);
        shadowOf(list).receiveResult(writeIntent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The binding of the fragment in the list's container; called before openList has seen that
     * fragment, findFragmentById yields null and the call throws.
     */
    static com.telvetia.meettalk.databinding.SearchListBinding2 listBinding(Activity list) {
        return androidx.databinding.DataBindingUtil.getBinding(
                ((FragmentActivity) list).getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView());
    }

    /** Shows the list's todos of one status filter. */
    static void filter(Activity list, TodoListFragmentV2.StatusFilter status) throws Exception {
        // The action button opens the status dialog, and the filter's label resource picks the
        // entry; the sleep and idle then give the list time to reload, as openList does.
        listBinding(list).actionButton.performClick();
        choose(list.getString(status.getLabelRes()));
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void todoIsWrittenForAnotherListedAndDeletedByCreator() throws Exception {
        MainActivity main = logIn("user1", "pass1234");
        Activity list = openList(main);
        writeTodo(list, "Quarterly report", 1002, 1003);
        await(() -> shown(list).contains("Quarterly report"));

        tap(list.getWindow().getDecorView(), "Quarterly report");
        Activity detail = startNext(list);
        await(() -> shown(detail).contains("Quarterly report"));
        ((TodoDetailBaseBinding) binding(detail)).moreButton.performClick();
        choose(detail.getString(R.string.common_modify));
        Intent editIntent = shadowOf(detail).peekNextStartedActivity();
        Activity edit = startNext(detail);
        TodoWriteBinding3 form = binding(edit);
        await(() -> "Quarterly report".contentEquals(form.editText.getText()));
        form.editText.setText("Quarterly report v2");
        form.button.performClick();
        editorAnswers(form, "Numbers for Q3");
        assertEquals(edit.getString(R.string.modify_confirm), dialogText());
        press(R.id.dialogPositiveBtn);
        editorAnswers(form, "Numbers for Q3");
        await(edit::isFinishing);
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);
        await(() -> shown(detail).contains("Quarterly report v2"));
        // Finishing the detail leaves the list as the screen the following steps act on.
        detail.finish();

        ArrayList<android.view.View> rows = new ArrayList<>();
        list.getWindow().getDecorView().findViewsWithText(rows, "Quarterly report", android.view.View.FIND_VIEWS_WITH_TEXT);
        android.view.View row = rows.get(0);
        // findViewsWithText finds the text view; climbing parents until one is long-clickable
        // reaches the row that owns the long-press menu, and if none is, the walk reaches a parent
        // that is not a View and the cast fails.
        while (!row.isLongClickable()) {
            row = (android.view.View) row.getParent();
        }
        row.performLongClick();
        ShadowLooper.idleMainLooper();
        choose(list.getString(R.string.common_delete));
        assertEquals(list.getString(R.string.todo_delete_confirm), dialogText());
        press(R.id.dialogPositiveBtn);
        await(() -> !shown(list).contains("Quarterly report"));
    }

    /** A todo edited from its row's menu opens with its end time, minutes kept, and the list shows the edit once saved. */
    @Test
    public void todoEditedFromItsRowMenuKeepsEndMinutesAndIsRelisted() throws Exception {
        Activity list = openList(logIn("user1", "pass1234"));
        openWrite(list);
        Intent writeIntent = shadowOf(list).peekNextStartedActivity();
        Activity write = startNext(list);
        TodoWriteBinding3 form = binding(write);
        form.editText.setText("Kiln check");
        form.todoWriteMoreMenu.checkBox.setChecked(true);
        // The toggle and then the middle layout lead to the date picker that pickDate answers.
        form.todoWriteMoreLayout.toggleButton.setChecked(true);
        form.todoWriteMoreLayout.middleLayout.performClick();
        com.telvetia.mt.ui.schedule.ScheduleJobsTest.pickDate(write, com.telvetia.mt.ui.schedule.ScheduleJobsTest.day(2) + "1045");
        form.button.performClick();
        editorAnswers(form, "Cones");
        press(R.id.dialogPositiveBtn);
        editorAnswers(form, "Cones");
        await(write::isFinishing);
        shadowOf(list).receiveResult(writeIntent, Activity.RESULT_OK, null);
        await(() -> shown(list).contains("Kiln check"));

        ArrayList<android.view.View> rows = new ArrayList<>();
        list.getWindow().getDecorView().findViewsWithText(rows, "Kiln check", android.view.View.FIND_VIEWS_WITH_TEXT);
        android.view.View row = rows.get(0);
        while (!row.isLongClickable()) {
            row = (android.view.View) row.getParent();
        }
        row.performLongClick();
        ShadowLooper.idleMainLooper();
        choose(list.getString(R.string.common_modify));
        Intent editIntent = shadowOf(list).peekNextStartedActivity();
        Activity edit = startNext(list);
        TodoWriteBinding3 editForm = binding(edit);
        await(() -> "Kiln check".contentEquals(editForm.editText.getText()));
        String due = editForm.todoWriteMoreLayout.firstText.getText().toString();
        assertTrue(due, due.endsWith(":45"));
        editForm.editText.setText("Kiln check at noon");
        editForm.button.performClick();
        editorAnswers(editForm, "Cones");
        assertEquals(edit.getString(R.string.modify_confirm), dialogText());
        press(R.id.dialogPositiveBtn);
        editorAnswers(editForm, "Cones");
        await(edit::isFinishing);
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, null);
        await(() -> shown(list).contains("Kiln check at noon"));
    }

    @Test
    public void workerChangesStatusAndEndDateWithReason() throws Exception {
        MainActivity main = logIn("user1", "pass1234");
        writeTodo(openList(main), "Quarterly report", 1002, 1003);
        PreferenceStore.getInstance(main).setIsAppAuth(false);

        MainActivity other = logIn("user2", "pass1234");
        // The grid marks todos the user has not opened (TASK00001).
        click(other, other.getString(R.string.common_title_more));
        android.view.View badge = withTag(other.getWindow().getDecorView(), MenuItem.MENU_TODO).findViewById(R.id.badge);
        await(() -> badge.getVisibility() == android.view.View.VISIBLE);
        Activity list = openList(other);
        await(() -> shown(list).contains("Quarterly report"));
        tap(list.getWindow().getDecorView(), "Quarterly report");
        Activity detail = startNext(list);
        await(() -> shown(detail).contains("Quarterly report"));
        TodoDetailBaseBinding bind = binding(detail);
        // The second button of the more layout offers the statuses; choosing progress brings a
        // notice, closed with its OK button.
        bind.moreLayout.button2.performClick();
        choose(detail.getString(R.string.todo_status_progress));
        await(() -> dialogText().equals(detail.getString(R.string.todo_change_state_done_msg)));
        press(R.id.btn_ok);

        bind.moreButton.performClick();
        choose(detail.getString(R.string.todo_modify_end_date));
        Intent endIntent = shadowOf(detail).peekNextStartedActivity();
        Activity endDate = startNext(detail);
        SearchPanelBinding panel = binding(endDate);
        assertEquals(R.id.rightPanel, panel.rightPanel.getId());
        panel.leftPanel.performClick();
        // The new end date is day(2) at 10:00, and the reason typed in the search field goes with
        // it; the confirmation text is checked literally.
        com.telvetia.mt.ui.schedule.ScheduleJobsTest.pickDate(endDate, com.telvetia.mt.ui.schedule.ScheduleJobsTest.day(2) + "1000");
        panel.searchInput.setText("Waiting for data");
        panel.searchButton.performClick();
        assertEquals("Change the due date?", dialogText());
        press(R.id.dialogPositiveBtn);
        await(endDate::isFinishing);
        // The end-date screen's own result intent goes back to the detail, after which the confirm
        // button appears and opens the history screen, which must show the reason.
        shadowOf(detail).receiveResult(endIntent, Activity.RESULT_OK, shadowOf(endDate).getResultIntent());
        await(() -> bind.confirmButton.getVisibility() == android.view.View.VISIBLE);
        bind.confirmButton.performClick();
        Activity history = startNext(detail);
        assertTrue(shown(history).contains("Waiting for data"));
        detail.finish();

        filter(list, TodoListFragmentV2.StatusFilter.완료);
        await(() -> !shown(list).contains("Quarterly report"));
        filter(list, TodoListFragmentV2.StatusFilter.진행);
        await(() -> shown(list).contains("Quarterly report"));
    }

    /** A document picked through the shared picker (the write screen's file menu) goes up to the file server with the todo. */
    @Test
    public void pickedDocumentGoesUpWithTheTodo() throws Exception {
        Activity list = openList(logIn("user1", "pass1234"));
        openWrite(list);
        Intent writeIntent = shadowOf(list).peekNextStartedActivity();
        Activity write = startNext(list);
        TodoWriteBinding3 form = binding(write);
        form.editText.setText("Minutes");
        form.todoWriteMoreLayout.headerView.actionButton.performClick();
        // The shared picker is answered with a three-byte file named minutes.pdf, which the header
        // container must then list.
        AttachmentLoadJobsTest.pickDocument(write, "minutes.pdf", new byte[] {1, 2, 3});
        assertTrue(texts(form.todoWriteMoreLayout.headerView.container).contains("minutes.pdf"));

        form.button.performClick();
        editorAnswers(form, "Read them");
        // The page asks for its content, as it does when loaded: the address the screen then loads stands until the
        // save, once the upload is done, asks the page for its text again.
        Object page = shadowOf(form.webView).getJavascriptInterface("AndroidApp");
        page.getClass().getMethod("postMessage", String.class, String.class).invoke(page, "req_content", "{}");
        ShadowLooper.idleMainLooper();
        press(R.id.dialogPositiveBtn);
        // After OK the screen uploads the file and then loads an address containing getHtml to ask
        // the page for its text; the editor's answer below serves that ask and lets the save
        // finish.
        await(() -> shadowOf(form.webView).getLastLoadedUrl().contains("getHtml"));
        editorAnswers(form, "Read them");
        await(write::isFinishing);
        // The first file the file server stored holds exactly the picked bytes.
        assertArrayEquals(new byte[] {1, 2, 3}, StandInServers.file().bytes(1));
        shadowOf(list).receiveResult(writeIntent, Activity.RESULT_OK, null);
        await(() -> shown(list).contains("Minutes"));
        tap(list.getWindow().getDecorView(), "Minutes");
        Activity detail = startNext(list);
        com.telvetia.meettalk.databinding.CheckableItemBinding2 files = ((TodoDetailBaseBinding) binding(detail)).moreLayout.todoWriteAttBinding;
        // The detail's file label reads (1/10) once the file is loaded; its action button then
        // shows the file list with the name.
        await(() -> "(1/10)".contentEquals(files.labelText.getText()));
        files.actionButton.performClick();
        assertTrue(texts(files.container), texts(files.container).contains("minutes.pdf"));
    }

    /** A todo shared with the two rooms tapped in the room picker holds only those: its detail lists them and counts one more. */
    @Test
    public void todoSharedWithPickedRoomsHoldsOnlyThose() throws Exception {
        // Two rooms with user1, user2 and user3, each given a post before login, so the room
        // picker can find them by title.
        int glaze = StandInServers.talk().rooms().createRoom("Glaze lab", "user1", "user2", "user3");
        StandInServers.talk().rooms().post("user2", glaze, "Kiln at nine");
        int kiln = StandInServers.talk().rooms().createRoom("Kiln crew", "user1", "user2", "user3");
        StandInServers.talk().rooms().post("user3", kiln, "Fired");
        Activity list = openList(logIn("user1", "pass1234"));
        openWrite(list);
        Intent writeIntent = shadowOf(list).peekNextStartedActivity();
        Activity write = startNext(list);
        TodoWriteBinding3 form = binding(write);
        form.editText.setText("Glaze order");
        form.todoWriteMoreMenu.checkBox.setChecked(true);
        form.todoWriteMoreLayout.firstButtonRow.btnMore.performClick();
        com.telvetia.mt.ui.schedule.ScheduleJobsTest.pickRooms(write, "Glaze lab", "Kiln crew");
        form.button.performClick();
        editorAnswers(form, "Two bags");
        press(R.id.dialogPositiveBtn);
        editorAnswers(form, "Two bags");
        await(write::isFinishing);
        shadowOf(list).receiveResult(writeIntent, Activity.RESULT_OK, null);
        await(() -> shown(list).contains("Glaze order"));
        tap(list.getWindow().getDecorView(), "Glaze order");
        Activity detail = startNext(list);
        com.telvetia.meettalk.databinding.SelectableListItemBinding row = ((TodoDetailBaseBinding) binding(detail)).moreLayout.secondRowBinding;
        android.view.ViewGroup rooms = row.layoutLeftTags;
        await(() -> rooms.getChildCount() > 0);
        // Exactly the two picked rooms are tagged; their order is not fixed, so either may be
        // first, and the title is the first one plus " and 1 more".
        assertEquals(2, rooms.getChildCount());
        // The title names the first room listed.
        String first = ((android.widget.TextView) rooms.getChildAt(0)).getText().toString();
        assertTrue(first, first.equals("Glaze lab") || first.equals("Kiln crew"));
        assertEquals(first + " and 1 more", row.textTitle.getText().toString());
        // Tapping the first tag starts a room screen whose ROOM_INFO id is that room's own id.
        rooms.getChildAt(0).performClick();
        assertEquals(first.equals("Glaze lab") ? glaze : kiln, ((com.telvetia.mt.dto.database.TalkRoom) shadowOf(detail).getNextStartedActivity().getParcelableExtra("ROOM_INFO")).messageId);
    }

    /**
     * With no title typed, save still asks the editor first; its answer brings up the
     * missing-title warning instead of the save confirmation.
     */
    @Test
    public void titleIsNeeded() throws Exception {
        Activity list = openList(logIn("user1", "pass1234"));
        openWrite(list);
        Activity write = startNext(list);
        TodoWriteBinding3 form = binding(write);
        form.button.performClick();
        editorAnswers(form, "Numbers");
        assertEquals(write.getString(R.string.warning_not_entered_title), dialogText());
    }
}
