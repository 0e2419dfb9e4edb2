/*
 * Drives the letter screens under Robolectric and checks both what the views show and what the
 * letter server records through its describe and letters answers. Each test seeds letters with
 * post, or puts them straight into the process-wide LetterRepository, then taps through the list,
 * detail, write and document viewer screens with the helpers below. openLetters sets main, and
 * titleBar, longPressMenu and pick depend on it, so it must run before them. The editor web page
 * is played in two ways: editorSays calls the screen's own JavaScript interface directly, and
 * editorPage with pageRuns runs the page's real script in Rhino over a one-element DOM. Some tests
 * hold a server object's monitor while a page request must stay pending, then idle the main looper
 * until the late answer lands.
 */
package com.telvetia.mt.ui.letter;

import static com.telvetia.mt.AppDriver.await;
import static com.telvetia.mt.AppDriver.click;
import static com.telvetia.mt.AppDriver.logIn;
import static com.telvetia.mt.AppDriver.press;
import static com.telvetia.mt.AppDriver.startNext;
import static com.telvetia.mt.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.meettalk.databinding.AbstractProfileBinding;
import com.telvetia.meettalk.databinding.AutoMultiLayoutBinding;
import com.telvetia.meettalk.databinding.MainNavigationBinding;
import com.telvetia.meettalk.databinding.RecyclerRefreshLayoutBinding;
import com.telvetia.meettalk.databinding.SearchListBinding5;
import com.telvetia.meettalk.databinding.WriteFileBinding;
import com.telvetia.meettalk.databinding.WriteLetterBinding;
import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.utils.widget.AbsCommonWriteBoxLayout;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.repository.LetterRepository;
import com.telvetia.mt.ui.docviewer.DocViewerActivity;
import com.telvetia.mt.ui.letter.menu.LetterMenuString;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.reserve.ReserveListFragment;
import com.telvetia.mt.ui.reserve.TalkReserveMessageListActivity;
import com.telvetia.mt.utils.widget.CommonWebView;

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
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import app.letter.model.LetterContent;
import app.letter.model.LetterMeta;
import app.letter.model.LetterUser;
import app.letter.model.NLetterAttachDto;
import app.preferences.PreferenceStore;
import java.util.Collections;

import stubs.server.LetterHandlers;
import stubs.server.StandInServers;
import talk.factory.TalkDAOFactory;

/**
 * Letters from the app's start: sync and folders, read, write and send, star, recall, delete, scheduled
 * sends, who read, and a letter that arrives as a push; "another member" is the stand-in acting for them.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LetterJobsTest {

    /**
     * Group key passed to every server call; the describe strings asserted below are read back per
     * group.
     */
    static final String GROUP = "G001";
    /**
     * The logged-in user's id: seeded letters name it as a recipient, and expected strings such as
     * "from=1001" depend on it.
     */
    static final int ME = 1001;
    static final int LEE = 1002;
    static final int PARK = 1003;

    /**
     * Set only by openLetters; titleBar and longPressMenu read it, so both fail on null before a
     * letter tab is open.
     */
    MainActivity main;

    /**
     * Runs before every test, so each starts with fresh servers and an empty letter store.
     */
    @Before
    public void startServers() throws Exception {
        // Servers start first, so the clearAll and member card below land in a store that no
        // earlier test still fills.
        AppDriver.startServers();
        LetterRepository.getInstance().clearAll();
        // My own card, as the talk sync stores it; a sent letter is saved with it.
        TalkDAOFactory.addMemberList(Collections.singletonList(member(ME, "Kim Minji")));
    }

    /** The letter store is process-wide: the next test class finds it empty. */
    @After
    public void logOut() {
        // Tests that seed the store set the user id to ME themselves; zero puts the preference
        // back for the next test.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setUserIdnfr(0);
        LetterRepository.getInstance().clearAll();
        // pickRecipients puts picker answers into this list with addDtos; clearing it keeps one
        // test's members out of the next test's picker.
        LetterRepository.Companion.clearDtos();
        AppDriver.logOut();
    }

    /**
     * Only id and name are asserted anywhere; the other fields are empty strings, which the row
     * and box bindings receive as they are.
     */
    static OrgMember member(int id, String name) {
        OrgMember member = new OrgMember();
        member.setId(id);
        member.setName(name);
        member.setPosition("");
        member.setDeptName("");
        member.setCompany("");
        return member;
    }

    /**
     * Looks the handlers up on each call rather than keeping them, so each test reaches the
     * instance startServers brought up.
     */
    static LetterHandlers server() {
        return LetterHandlers.running();
    }

    /**
     * Posts a letter through the server with the body "<p>" + subject + " body</p>" and PARK
     * always in Cc, and returns the id the server assigns; callers compare that id as a string
     * with LetterMeta ids. Example: post(LEE, "Budget plan", {ME}, "plan.pdf") gives
     * to=[1002→1001], cc=[1003] and one file.
     */
    static int post(int from, String subject, int[] to, String... files) {
        return server().post(GROUP, from, subject, "<p>" + subject + " body</p>", to, new int[] {PARK}, files);
    }

    /** Logs in as user1 and taps the letter tab; returns the letter list once its rows show `shown`. */
    LetterListFragment openLetters(String... shown) throws Exception {
        // Logs in as user1 and returns the main screen, which titleBar and longPressMenu then use
        // through the field.
        main = logIn("user1", "pass1234");
        // Taps the tab whose label is the mail string, which should attach the letter list
        // fragment.
        click(main, main.getString(R.string.label_mail));
        // Takes the first LetterListFragment among the attached fragments; get() throws if the tap
        // attached none.
        LetterListFragment list = (LetterListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LetterListFragment).findFirst().get();
        // With no texts given nothing is awaited, so the list may still be loading when it is
        // returned.
        for (String text : shown) {
            try {
                // The rows are rebuilt on each poll, so a sync that ends after the tap is still
                // seen.
                await(() -> rows(list).contains(text));
            } catch (AssertionError e) {
                // Replaces await's failure with the rows that did show, so a missing subject can
                // be told apart from an empty list.
                throw new AssertionError("no " + text + " in " + rows(list));
            }
        }
        return list;
    }

    /** Each row of a list as the user sees it when scrolling to it: a holder bound for every position. */
    static List<View> bound(RecyclerView list) {
        // Binds a fresh holder for every position instead of reading the list's children, so rows
        // past what is laid out count too.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The holder is never attached to the list: its itemView has no parent, so getRootView
            // on a view inside it stops at that itemView.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            views.add(holder.itemView);
        }
        return views;
    }

    static String rows(LetterListFragment list) {
        SearchListBinding5 bind = DataBindingUtil.findBinding(list.requireView());
        // When the recycler is hidden the fragment is showing its empty state, so the whole
        // fragment's text is returned; this is how the no-letter message is found.
        if (bind.recyclerView.getVisibility() != View.VISIBLE) {
            return texts(list.requireView());
        }
        // One line of text per bound row, joined with newlines; callers test it with contains.
        return bound(bind.recyclerView).stream().map(AppDriver::texts).collect(Collectors.joining("\n"));
    }

    AbstractProfileBinding titleBar() {
        // The title bar's binding, found from its first right icon; its profile text opens the
        // folder dialog, rightIcon1 opens the write screen and rightIcon2 opens the reserved list.
        return DataBindingUtil.findBinding(main.findViewById(R.id.right_icon1));
    }

    /** The row of a letter in the list. */
    static View row(LetterListFragment list, int letterId) {
        // Each bound row carries its LetterMeta as the tag of row_letter; the id is matched as a
        // string, so an int letterId becomes "12" for letter 12.
        for (View view : bound(DataBindingUtil.<SearchListBinding5>findBinding(list.requireView()).recyclerView)) {
            View row = view.findViewById(R.id.row_letter);
            if (((LetterMeta) row.getTag()).getLetterId().equals(String.valueOf(letterId))) {
                return row;
            }
        }
        // Names the rows that did show, so a letter that is missing from the list can be told
        // apart from one that has the wrong tag.
        throw new AssertionError("no row for " + letterId + ": " + rows(list));
    }

    /** Picks an entry of the latest list dialog by its label. */
    static void pick(String label) {
        // Reads the list view of the dialog shown last, so the folder or menu dialog must already
        // be showing when this runs.
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // An entry must equal the label exactly: String.valueOf turns each adapter item into
            // the text compared.
            if (label.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                shadowOf(items).performItemClick(i);
                // Idling runs the click's handler and whatever it posts, such as a folder reload
                // or a confirm dialog.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // A missing label fails the test here instead of leaving the dialog open.
        throw new AssertionError("no entry " + label);
    }

    /** Long-presses a letter's row and picks an entry of its menu. */
    void longPressMenu(LetterListFragment list, int letterId, LetterMenuString entry) {
        // The long press opens the row's menu dialog; idling lets it show before pick reads the
        // latest dialog.
        row(list, letterId).performLongClick();
        ShadowLooper.idleMainLooper();
        pick(main.getString(entry.resId));
    }

    /**
     * The cast is unchecked: the caller's expected type decides T, and a wrong type throws a
     * ClassCastException where the result is used.
     */
    static <T extends Fragment> T fragment(Activity activity) {
        return (T) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static WriteLetterBinding form(Activity write) {
        // The write form's binding, read from the fragment that holds R.id.container; both the
        // write screen and the letter screen place theirs there.
        return DataBindingUtil.findBinding(fragment(write).requireView());
    }

    /** The editor page's part: it reports its text (change_content) or hands the HTML asked for (res_content). */
    static void editorSays(WriteLetterBinding form, String type, String json) {
        // Calls the object the screen registered as AndroidApp, just as the page's script would,
        // without running any script.
        Object page = shadowOf(form.webView).getJavascriptInterface("AndroidApp");
        ((CommonWebView.WebViewInterface) page).postMessage(type, json);
        // Idling runs the UI work the message posts to the main thread.
        ShadowLooper.idleMainLooper();
    }

    static void typeBody(WriteLetterBinding form, String text) {
        // Reports only lengths: for "Final" the JSON is
        // {"req_data":{"lengthText":5,"lengthHTML":5}}; the text itself reaches the screen later
        // through send's res_content.
        editorSays(form, "change_content", "{\"req_data\":{\"lengthText\":" + text.length() + ",\"lengthHTML\":" + text.length() + "}}");
    }

    /** Taps send; the editor page then hands over its HTML. */
    static void send(WriteLetterBinding form, String html) {
        // Fails early when the screen still keeps send off, for instance with no recipient or no
        // subject.
        assertTrue("send enabled", form.sendButton.isEnabled());
        form.sendButton.performClick();
        // The tap makes the screen ask the page for its content; the idle lets that request go out
        // before the answer below.
        ShadowLooper.idleMainLooper();
        // html goes into the JSON as it is, so it must hold no double quote or backslash.
        editorSays(form, "res_content", "{\"req_data\":{\"innerHTML\":\"" + html + "\",\"innerText\":\"\",\"lengthText\":1}}");
    }

    /** Taps the To (or Cc) box's add button; the member picker answers with these members. */
    static void pickRecipients(Activity write, boolean to, OrgMember... members) {
        // to picks the main recipient box; otherwise the Cc box inside the more-letter layout is
        // used.
        WriteLetterBinding form = form(write);
        ViewGroup box = to ? form.userBoxLayout : form.moreLetterLayout.userBoxLayout;
        AutoMultiLayoutBinding boxBinding = DataBindingUtil.findBinding(box.getChildAt(0));
        // The box's add button starts the member picker, caught here as the next started activity.
        boxBinding.backButton.performClick();
        Intent picker = shadowOf(write).getNextStartedActivity();
        // Checks the picker's class name before faking its answer.
        assertEquals("com.telvetia.mt.ui.organization.OrganizationTreeActivity", picker.getComponent().getClassName());
        // The members go into the repository before the result arrives: the result intent is
        // empty, so the screen can only find them there.
        LetterRepository.Companion.addDtos(java.util.Arrays.asList(members));
        // Delivers RESULT_OK as if the picker had closed; the idle then lets the box add the
        // members.
        shadowOf(write).receiveResult(picker, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
    }

    /** Taps an entry of the letter screen's icon menu. */
    static void iconMenu(Activity detail, int label) {
        // The tap opens a popup; idling lets it show before the latest popup is read.
        menuButton(detail).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> found = new ArrayList<>();
        popup.getContentView().findViewsWithText(found, detail.getString(label), View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws when no view in the popup carries the label.
        View item = found.get(0);
        // The text view itself may have no listener, so the search climbs to the nearest ancestor
        // that has one.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The letter screen's menu button. */
    static View menuButton(Activity detail) {
        // On the letter screen button3 of the fragment's WriteFileBinding is the menu button;
        // iconMenu and the reserved letter screen both tap it.
        return DataBindingUtil.<WriteFileBinding>findBinding(fragment(detail).requireView()).button3;
    }

    /** The write screen as the letter screen's menu opens it for a stored letter. */
    static WriteLetterBinding answer(String letterId, AppConfig.ReplyType type) {
        // Starts the write screen directly with the extras the letter screen's menu gives it;
        // setup runs it through create, start and resume, so the letter must already be in the
        // repository.
        Activity write = org.robolectric.Robolectric.buildActivity(LetterWriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LetterWriteActivity.class).putExtra("LETTER_ID", letterId)
                        .putExtra("SEND_TYPE", type).putExtra("WRITE_TYPE", AppConfig.LetterType.ANSWER)).setup().get();
        return form(write);
    }

    static String names(AbsCommonWriteBoxLayout<OrgMember> box) {
        // Comma-joined names in box order, or "" for an empty box; the asserts compare against
        // strings like "Lee,Choi".
        return box.getAllItems().stream().map(OrgMember::getName).collect(Collectors.joining(","));
    }

    /** Reply goes to the sender, reply-all adds the To and keeps the Cc, forward starts empty with the files; never me. */
    @Test
    public void replyReplyAllAndForwardFillTheForm() {
        // The user id tells the write screen which recipient is the user, who must be left out of
        // reply-all.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setUserIdnfr(ME);
        LetterUser lee = new LetterUser(LEE, "Lee", "", "");
        // The last constructor argument marks the recipient kind: ME and 1004 are TO and PARK is
        // CC, which feeds the reply-all checks below.
        LetterUser me = new LetterUser(ME, "Kim", "", "", "", "N", "", "TO");
        LetterUser choi = new LetterUser(1004, "Choi", "", "", "", "N", "", "TO");
        LetterUser park = new LetterUser(PARK, "Park", "", "", "", "N", "", "CC");
        // Letter 7 is sent by Lee to ME and 1004, with Park in Cc and one file of id 31.
        LetterRepository.getInstance().addItem(new LetterContent("7", "7", "", "Budget", "<p>March</p>", "March", "March", lee,
                java.util.Arrays.asList(me, choi), Collections.singletonList(park),
                Collections.singletonList(new NLetterAttachDto("7", 31, "plan.pdf", "u", "", 10, 3, "")),
                "20240301090000000", 100, false, false, "", false, false, false, "", false));

        // Reply: subject gets "RE: ", To holds only the sender, Cc is empty and no file is carried
        // over.
        WriteLetterBinding reply = answer("7", AppConfig.ReplyType.REPLY);
        assertEquals("RE: Budget", reply.editText.getText().toString());
        assertEquals("Lee", names(reply.userBoxLayout));
        assertEquals("", names(reply.moreLetterLayout.userBoxLayout));
        assertTrue(reply.moreLetterLayout.fileLayout.getAttachedItems().isEmpty());

        WriteLetterBinding all = answer("7", AppConfig.ReplyType.REPLY_ALL);
        // Reply-all: sender plus the other To recipient, with ME dropped from the ME,Choi list,
        // and the Cc is kept as Park.
        assertEquals("Lee,Choi", names(all.userBoxLayout));
        assertEquals("Park", names(all.moreLetterLayout.userBoxLayout));

        // Forward: "FW: " subject, no recipients, so send stays off, but the file with id 31 is
        // attached.
        WriteLetterBinding forward = answer("7", AppConfig.ReplyType.FORWARD);
        assertEquals("FW: Budget", forward.editText.getText().toString());
        assertEquals("", names(forward.userBoxLayout));
        assertFalse("no recipient: send is off", forward.sendButton.isEnabled());
        assertEquals(31, forward.moreLetterLayout.fileLayout.getAttachedItems().get(0).getFileId());

        // Clearing the reply's subject turns send off again even though it has a recipient.
        reply.editText.setText("");
        assertFalse("no subject: send is off", reply.sendButton.isEnabled());
    }

    /** A reply quotes the letter's body in the editor page, its line break kept. */
    @Test
    public void replyQuotesABodyWithALineBreak() throws Exception {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setUserIdnfr(ME);
        // The stored body holds a raw newline inside its paragraph, which has to survive the way
        // into the editor page.
        LetterRepository.getInstance().addItem(new LetterContent("7", "7", "", "Budget", "<p>March\nApril</p>", "March April", "March April",
                new LetterUser(LEE, "Lee", "", ""), Collections.singletonList(new LetterUser(ME, "Kim", "", "", "", "N", "", "TO")),
                Collections.emptyList(), Collections.emptyList(), "20240301090000000", 100, false, false, "", false, false, false, "", false));
        WriteLetterBinding reply = answer("7", AppConfig.ReplyType.REPLY);
        // Loads the page the reply screen pointed its web view at, and runs its script.
        Scriptable page = editorPage(reply);
        // Runs the javascript: URL the app loaded last, which hands the quoted body into the page.
        pageRuns(reply, page, null);
        String shown = Context.toString(ScriptableObject.getProperty((Scriptable) ScriptableObject.getProperty(page, "editor"), "innerHTML"));
        // endsWith lets whatever the page puts before the quoted body pass, while the quoted
        // paragraph must end the editor's HTML with its newline intact.
        assertTrue(shown, shown.endsWith("<p>March\nApril</p>"));
    }

    @Test
    public void syncFillsTheFoldersAndSearchFindsByWord() throws Exception {
        // Budget goes to ME, Holiday is sent by ME, and Not mine goes to PARK only, so only the
        // first two belong to this user.
        int budget = post(LEE, "Budget plan", new int[] {ME}, "plan.pdf");
        int holiday = post(ME, "Holiday", new int[] {LEE});
        post(LEE, "Not mine", new int[] {PARK});
        LetterListFragment list = openLetters("Budget plan", "Holiday");
        assertFalse(rows(list).contains("Not mine"));

        // The profile text opens the folder dialog; the sent folder keeps Holiday and drops the
        // received Budget plan.
        titleBar().profileText.performClick();
        pick(main.getString(R.string.label_folder_send));
        await(() -> !rows(list).contains("Budget plan"));
        assertTrue(rows(list).contains("Holiday"));

        titleBar().profileText.performClick();
        pick(main.getString(R.string.label_folder_all));
        // The search word is lower case while the subject is "Budget plan", so the search must
        // match without regard to case.
        DataBindingUtil.<SearchListBinding5>findBinding(list.requireView()).searchBar.setSearchText("budget");
        await(() -> !rows(list).contains("Holiday"));
        assertTrue(rows(list).contains("Budget plan"));
        // Only the two letters involving ME are stored, so Not mine never reached the repository.
        assertEquals(2, LetterRepository.getInstance().getLetterCount());
        assertEquals("plan.pdf", LetterRepository.getInstance().getLetter("" + budget).getAttachList().get(0).getName());
        // A letter the user sent is stored as already read.
        assertTrue(LetterRepository.getInstance().findByKey("" + holiday).isRead());
    }

    @Test
    public void readingALetterMarksItReadHereAndForTheSender() throws Exception {
        int budget = post(LEE, "Budget plan", new int[] {ME});
        LetterListFragment list = openLetters("Budget plan");
        // A tap on the bound row opens the letter screen, caught as the next started activity.
        row(list, budget).performClick();
        Activity detail = startNext(main);
        assertTrue(detail instanceof LetterDetailActivity);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Budget plan"));
        // The server lists ME as a reader once the open is reported, so the sender's view of the
        // letter changes too.
        await(() -> server().describe(GROUP, budget).contains("read=[" + ME + "]"));
        await(() -> LetterRepository.getInstance().findByKey("" + budget).isRead());
    }

    /** This device's time as a row of today shows it: 0:05, 11:30, 12:10, 1:15 (AM/PM apart). */
    static String clock() {
        Calendar now = Calendar.getInstance();
        // HOUR_OF_DAY picks the pattern: K runs 0–11 for the morning and h runs 1–12 after noon,
        // so 00:05 gives "0:05" and 13:15 gives "1:15".
        return new SimpleDateFormat(now.get(Calendar.HOUR_OF_DAY) < 12 ? "K:mm" : "h:mm").format(now.getTime());
    }

    /** The editor page the write screen loaded from the file server: its script, run with the screen's own interface as AndroidApp. */
    static Scriptable editorPage(WriteLetterBinding form) throws Exception {
        // The last URL the web view loaded is the editor page on the file server, fetched here
        // over a plain URL stream.
        String url = shadowOf(form.webView).getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Runs in Rhino's interpreted mode (level -1), which generates no classes.
        try (Context js = Context.enter()) {
            js.setOptimizationLevel(-1);
            Scriptable page = js.initStandardObjects();
            // Wraps the screen's Java interface so that page script calls on AndroidApp reach
            // postMessage directly.
            ScriptableObject.putProperty(page, "AndroidApp", Context.javaToJS(shadowOf(form.webView).getJavascriptInterface("AndroidApp"), page));
            // Robolectric's web view runs no script and has no DOM: the page's one element, as a browser gives it.
            js.evaluateString(page, "var editor = {innerHTML: '', innerText: '', addEventListener: function (type, f) { this['on' + type] = f; }};"
                    + "var document = {getElementById: function () { return editor; }};", "dom", 1, null);
            // Runs only the text between the first <script> and </script>; the page must hold such
            // a block, or substring fails.
            js.evaluateString(page, html.substring(html.indexOf("<script>") + 8, html.indexOf("</script>")), url, 1, null);
            // The scope outlives the Context block that made it; pageRuns enters a new Context to
            // run more script in it.
            return page;
        }
    }

    /** The page runs script: the user's typing, or what the app hands the web view (javascript:) when script is null. */
    static void pageRuns(WriteLetterBinding form, Scriptable page, String script) {
        // The first idle lets any pending load from the app reach the web view before its last URL
        // is read.
        ShadowLooper.idleMainLooper();
        try (Context js = Context.enter()) {
            js.setOptimizationLevel(-1);
            // With no script the last loaded URL must be a javascript: URL; its prefix is cut, and
            // what is left runs as the app's call into the page.
            js.evaluateString(page, script != null ? script : shadowOf(form.webView).getLastLoadedUrl().substring("javascript:".length()), "app", 1, null);
        }
        // The second idle handles the posts the script's AndroidApp calls queue on the main
        // thread.
        ShadowLooper.idleMainLooper();
    }

    /** Written in the editor page the file server serves, sent to and cc from the picker; the row shows the body and the send time. */
    @Test
    public void writeAndSendToAndCcFromThePicker() throws Exception {
        LetterListFragment list = openLetters();
        titleBar().rightIcon1.performClick();
        Activity write = startNext(main);
        WriteLetterBinding form = form(write);
        Scriptable page = editorPage(form);
        // Runs the app's first call into the page before anything is typed.
        pageRuns(form, page, null);
        // A subject past 50 characters is cut, with a warning that the back key does not close.
        form.editText.setText("Lunch".repeat(11));
        assertTrue(AppDriver.dialogText().contains(write.getString(R.string.warning_letter_length_subject)));
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Only OK closes the warning; the subject is then set to a length within the limit.
        press(R.id.btn_ok);
        form.editText.setText("Lunch");
        pickRecipients(write, true, member(LEE, "Lee Junho"));
        pickRecipients(write, false, member(PARK, "Park Seoyeon"));
        // Sets the editor's content and fires the input handler the page registered through the
        // fake addEventListener, as typing would.
        pageRuns(form, page, "editor.innerHTML = '<p>At noon</p>'; editor.innerText = 'At noon'; editor.oninput();");
        // The clock is read before the send and again after the check, so a minute that turns
        // between them still matches.
        String before = clock();
        form.sendButton.performClick();
        // The send tap makes the app ask the page for its content; running that javascript: URL
        // lets the page answer through AndroidApp.
        pageRuns(form, page, null);
        await(write::isFinishing);
        // The first letter listed for LEE is the one just sent; the describe string fixes its
        // sender, To, Cc, files and empty reader list.
        int sent = server().letters(GROUP, LEE).get(0);
        assertEquals("Lunch from=1001 to=[1002] cc=[1003] files=[] read=[] starred=[] deleted=[]",
                server().describe(GROUP, sent));
        await(() -> rows(list).contains("Lunch"));
        assertTrue(rows(list).contains("At noon"));
        // The row shows the time it was sent, on this device's clock.
        String time = ((TextView) row(list, sent).getRootView().findViewById(R.id.row_letter_date)).getText().toString();
        assertTrue(time, time.startsWith(before) || time.startsWith(clock()));
    }

    @Test
    public void saveADraftThenSendIt() throws Exception {
        LetterListFragment list = openLetters();
        titleBar().rightIcon1.performClick();
        Activity write = startNext(main);
        WriteLetterBinding form = form(write);
        form.editText.setText("Minutes");
        pickRecipients(write, true, member(LEE, "Lee Junho"));
        // The write button saves a draft; the answer below gives the page's content for it.
        form.writeButton.performClick();
        editorSays(form, "res_content", "{\"req_data\":{\"innerHTML\":\"<p>Draft</p>\",\"innerText\":\"Draft\",\"lengthText\":5}}");
        await(write::isFinishing);
        // The draft is listed for ME only and described with a trailing " draft"; LEE receives
        // nothing yet.
        int draft = server().letters(GROUP, ME).get(0);
        assertTrue(server().describe(GROUP, draft).endsWith(" draft"));
        assertTrue(server().letters(GROUP, LEE).isEmpty());

        await(() -> rows(list).contains("Minutes"));
        // A tap on a draft row opens the write screen again, with the subject and To restored from
        // the draft.
        row(list, draft).performClick();
        Activity again = startNext(main);
        WriteLetterBinding reopened = form(again);
        await(() -> "Minutes".equals(reopened.editText.getText().toString()));
        assertEquals("Lee Junho", names(reopened.userBoxLayout));
        typeBody(reopened, "Final");
        send(reopened, "<p>Final</p>");
        await(again::isFinishing);
        // Sending the draft keeps its id, and its description loses the " draft" mark.
        assertEquals("Minutes from=1001 to=[1002] cc=[] files=[] read=[] starred=[] deleted=[]", server().describe(GROUP, draft));
        assertEquals(Collections.singletonList(draft), server().letters(GROUP, LEE));
    }

    @Test
    public void replyAndForwardFromTheLetter() throws Exception {
        int budget = post(LEE, "Budget plan", new int[] {ME}, "plan.pdf");
        LetterListFragment list = openLetters("Budget plan");
        row(list, budget).performClick();
        Activity detail = startNext(main);
        // The letter screen's icon menu opens a prefilled reply.
        iconMenu(detail, R.string.LETTER_REPLY);
        Activity write = startNext(detail);
        WriteLetterBinding form = form(write);
        assertEquals("RE: Budget plan", form.editText.getText().toString());
        typeBody(form, "Agreed");
        send(form, "<p>Agreed</p>");
        await(write::isFinishing);
        int reply = server().letters(GROUP, LEE).get(0);
        assertEquals("RE: Budget plan from=1001 to=[1002] cc=[] files=[] read=[] starred=[] deleted=[]",
                server().describe(GROUP, reply));
        // The reply shares the original letter's thread id in the store.
        assertEquals(LetterRepository.getInstance().getLetter("" + budget).getThreadId(),
                LetterRepository.getInstance().getLetter("" + reply).getThreadId());

        iconMenu(detail, R.string.LETTER_FORWARD);
        Activity forward = startNext(detail);
        WriteLetterBinding forwardForm = form(forward);
        // The forward starts with no recipient, so Park is picked before sending.
        pickRecipients(forward, true, member(PARK, "Park Seoyeon"));
        typeBody(forwardForm, "See below");
        send(forwardForm, "<p>See below</p>");
        await(forward::isFinishing);
        int forwarded = server().letters(GROUP, PARK).get(0);
        // The forward carries plan.pdf along, with no recipient but Park.
        assertEquals("FW: Budget plan from=1001 to=[1003] cc=[] files=[plan.pdf] read=[] starred=[] deleted=[]",
                server().describe(GROUP, forwarded));
    }

    /** The first view under root that shows a file (its tag) and reacts to a tap. */
    static View fileView(View root) {
        // Depth-first with the root first: the first shown view tagged with an AttachFile that has
        // a click listener wins; null when none does.
        if (root.getTag() instanceof AttachFile && root.hasOnClickListeners() && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = fileView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The attachment's converted pages (the stand-in's addDocument) show in the document viewer, fetched from the file server. */
    @Test
    public void previewAnAttachmentThroughTheDocumentViewer() throws Exception {
        // Two pages, red then blue, are registered for the attachment before the viewer starts.
        Intent intent = previewIntent(Color.RED, Color.BLUE);
        assertEquals("com.telvetia.mt.ui.docviewer.DocViewerActivity", intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("IS_LETTER_TDV", false));
        // Resetting dialogs makes the latest dialog belong to the viewer started next.
        ShadowDialog.reset();
        Activity document = org.robolectric.Robolectric.buildActivity(DocViewerActivity.class, intent).setup().get();
        ImageView first = document.findViewById(R.id.page_image_photo_view_1);
        await(() -> first.getDrawable() != null);
        // Pixel (0, 0) of the first page must be red, so the first page shown is the one
        // registered first.
        assertEquals(Color.RED, ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(0, 0));
        // The thumbnail gallery shows one item for each registered page.
        await(() -> ((android.widget.AdapterView<?>) document.findViewById(R.id.page_thumbnail_gallery)).getCount() == 2);
        assertEquals("", AppDriver.dialogText());

        // Opened again and left while its first page is still on its way from the file server: the page comes to no screen.
        ShadowDialog.reset();
        // Holding the file server's monitor keeps the first page's request pending, as this test
        // relies on.
        synchronized (StandInServers.file()) {
            ActivityController<DocViewerActivity> left = Robolectric.buildActivity(DocViewerActivity.class, intent).setup();
            // Waits until the viewer's dialog is no longer showing before the screen is left.
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            left.get().finish();
            // The screen is finished and torn down while the request is still pending.
            left.pause().stop().destroy();
        }
        // After the lock is released the page arrives; ten idle rounds over about a second let it
        // reach the main thread, and the test fails only if that delivery throws.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The document viewer's start for an attachment with one page of each color, from the letter's file viewer. */
    Intent previewIntent(int... colors) throws Exception {
        // The letter with plan.pdf is posted and the list opened before pages are made for its
        // attachment.
        int letter = post(LEE, "Budget plan", new int[] {ME}, "plan.pdf");
        LetterListFragment list = openLetters("Budget plan");
        List<byte[]> pages = new ArrayList<>();
        for (int color : colors) {
            // Each page is an 8×10 bitmap of one color saved as PNG, so pixel (0, 0) shows which
            // page is on screen.
            Bitmap page = Bitmap.createBitmap(8, 10, Bitmap.Config.ARGB_8888);
            page.eraseColor(color);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            page.compress(Bitmap.CompressFormat.PNG, 100, png);
            pages.add(png.toByteArray());
        }
        // Pages are registered under the id the stored attachment carries, which the viewer asks
        // for.
        StandInServers.talk().addDocument(LetterRepository.getInstance().getLetter("" + letter).getAttachList().get(0).getId(), pages);
        row(list, letter).performClick();
        Activity detail = startNext(main);
        ArrayList<View> found = new ArrayList<>();
        // The file's name in the letter screen is found by text, and its nearest clickable
        // ancestor gets the tap.
        detail.getWindow().getDecorView().findViewsWithText(found, "plan.pdf", View.FIND_VIEWS_WITH_TEXT);
        View item = found.get(0);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Activity viewer = startNext(detail);
        // Waits until the file screen shows a tappable file, then taps it.
        await(() -> fileView(viewer.getWindow().getDecorView()) != null);
        fileView(viewer.getWindow().getDecorView()).performClick();
        // peek only waits for the start; getNextStartedActivity then takes the intent off the
        // queue.
        await(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        return shadowOf(viewer).getNextStartedActivity();
    }

    /** The color of the page the document viewer shows, or 0. */
    static int shownColor(Activity document) {
        View shown = ((ViewSwitcher) document.findViewById(R.id.nav_page_image_switcher)).getCurrentView();
        Drawable drawable = ((ImageView) shown).getDrawable();
        // Returns 0 when the current view holds no bitmap; 0 is Color.TRANSPARENT, which is none
        // of the page colors used here.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) : 0;
    }

    /** The last page's thumbnail tapped while the second page is on its way: the viewer shows the last page, not the second. */
    @Test
    public void aThumbnailTappedWhileAPageLoadsShowsItsOwnPage() throws Exception {
        // Five pages; thumbnail 4 is the fifth, cyan.
        Activity document = Robolectric.buildActivity(DocViewerActivity.class,
                previewIntent(Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.CYAN)).setup().get();
        await(() -> shownColor(document) == Color.RED);
        // The second page's answer reaches the app; the talk server holds the tapped page's request meanwhile.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
        synchronized (StandInServers.talk()) {
            ((Gallery) document.findViewById(R.id.page_thumbnail_gallery)).performItemClick(null, 4, 4);
            // Five idle rounds let the second page's answer be handled while the tapped page is
            // still pending.
            for (int i = 0; i < 5; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
        }
        // Once the lock is gone the cyan page arrives, and the viewer must show it rather than the
        // second page.
        await(() -> shownColor(document) == Color.CYAN);
    }

    /** The viewer left while its first page is on its way, then the file server gone: the failed download comes to no screen. */
    @Test
    public void aPageDownloadFailingAfterTheViewerIsLeftComesToNoScreen() throws Exception {
        Intent intent = previewIntent(Color.RED);
        ShadowDialog.reset();
        synchronized (StandInServers.file()) {
            ActivityController<DocViewerActivity> left = Robolectric.buildActivity(DocViewerActivity.class, intent).setup();
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            left.get().finish();
            left.pause().stop().destroy();
            // The file server is stopped while its monitor is held, so the pending page request
            // fails only after the screen is gone.
            StandInServers.file().stop();
        }
        // Twenty idle rounds over about two seconds give the failure time to reach the main
        // thread; the test fails only if that throws.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void starRecallAndDeleteFromTheList() throws Exception {
        int budget = post(LEE, "Budget plan", new int[] {ME});
        int oops = post(ME, "Oops", new int[] {LEE});
        LetterListFragment list = openLetters("Budget plan", "Oops");

        // Starring is stored on the server per user: starred=[1001].
        longPressMenu(list, budget, LetterMenuString.IMPORTANT_REG);
        await(() -> server().describe(GROUP, budget).contains("starred=[" + ME + "]"));
        titleBar().profileText.performClick();
        // The important folder shows only starred letters, so Oops leaves the list.
        pick(main.getString(R.string.label_folder_important));
        await(() -> !rows(list).contains("Oops"));
        titleBar().profileText.performClick();
        pick(main.getString(R.string.label_folder_all));
        await(() -> rows(list).contains("Oops"));

        // Recall needs a confirm; afterwards the server marks the letter recalled and LEE no
        // longer lists it.
        longPressMenu(list, oops, LetterMenuString.LETTER_RETRIEVE);
        press(R.id.dialogPositiveBtn);
        await(() -> server().describe(GROUP, oops).contains("recalled"));
        assertFalse(server().letters(GROUP, LEE).contains(oops));

        // Deleting is per user: the letter leaves ME's list and ME's server listing, while LEE
        // still has it.
        longPressMenu(list, budget, LetterMenuString.LETTER_DELETE);
        press(R.id.dialogPositiveBtn);
        await(() -> !rows(list).contains("Budget plan"));
        assertFalse(server().letters(GROUP, ME).contains(budget));
        assertTrue(server().letters(GROUP, LEE).contains(budget));
    }

    /** The letter tab's reserved list shows the scheduled letter; it opens at the time it was set for (local) and is cancelled. */
    @Test
    public void scheduleASendThenViewAndCancelIt() throws Exception {
        openLetters();
        titleBar().rightIcon1.performClick();
        Activity write = startNext(main);
        WriteLetterBinding form = form(write);
        form.editText.setText("Later");
        pickRecipients(write, true, member(LEE, "Lee Junho"));
        // Checking the box and the toggle sets the letter to be sent later; the time shown in
        // secondTextView is kept to compare with the letter screen.
        form.checkBox.setChecked(true);
        form.moreLetterLayout.toggleButton.setChecked(true);
        String scheduled = form.moreLetterLayout.secondTextView.getText().toString();
        send(form, "<p>Tomorrow</p>");
        // The server holds one waiting reservation for ME, and LEE receives nothing yet.
        await(() -> server().waitingReservations(GROUP, ME).size() == 1);
        assertTrue(AppDriver.awaitDialogText().contains(write.getString(R.string.app_setReservation)));
        assertEquals("OK", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok)).getText().toString());
        assertTrue(server().letters(GROUP, LEE).isEmpty());

        // The second right icon opens the reserved list screen.
        titleBar().rightIcon2.performClick();
        FragmentActivity reserved = (FragmentActivity) startNext(main);
        RecyclerView waiting = DataBindingUtil.<RecyclerRefreshLayoutBinding>findBinding(
                reserved.getSupportFragmentManager().getFragments().get(0).requireView()).recyclerView;
        // Waits for the adapter to hold two items; the first bound row is the scheduled letter.
        await(() -> waiting.getAdapter().getItemCount() == 2);
        View row = bound(waiting).get(0);
        assertTrue(texts(row).contains("Later"));
        row.performClick();
        Activity detail = startNext(reserved);
        await(() -> texts(detail.getWindow().getDecorView()).contains("Later"));
        // The letter screen must show the same time text the write screen offered.
        assertTrue(texts(detail.getWindow().getDecorView()) + " at " + scheduled, texts(detail.getWindow().getDecorView()).contains(scheduled));
        menuButton(detail).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling from the letter screen's menu, then confirming, closes the screen and empties
        // the server's waiting list.
        pick(detail.getString(R.string.RESERVE_CANCEL));
        press(R.id.dialogPositiveBtn);
        await(detail::isFinishing);
        assertTrue(server().waitingReservations(GROUP, ME).isEmpty());
    }

    /** The letter tab's reserved list recreated (the device turned, its two lists restored) still opens its edit mode. */
    @Test
    public void reservedListSurvivesRecreation() throws Exception {
        openLetters();
        titleBar().rightIcon2.performClick();
        // Builds the reserved screen from the intent the icon tap started, so it is set up as it
        // would be launched.
        ActivityController<TalkReserveMessageListActivity> screen = Robolectric.buildActivity(
                TalkReserveMessageListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        // recreate() tears the screen down and builds it again from saved state.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        FragmentActivity reserved = screen.get();
        // Exactly two ReserveListFragment instances must be attached after recreation.
        assertEquals(2, reserved.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ReserveListFragment).count());
        MainNavigationBinding nav = DataBindingUtil.findBinding(((ViewGroup) reserved.findViewById(android.R.id.content)).getChildAt(0));
        // The first button of the navigation bar opens edit mode, which shows the icon button.
        nav.firstButton.performClick();
        assertEquals(View.VISIBLE, nav.iconButton.getVisibility());
    }

    @Test
    public void whoReadASentLetter() throws Exception {
        int report = post(ME, "Report", new int[] {LEE});
        LetterListFragment list = openLetters("Report");
        // The server marks LEE as having read it before the read-state menu is opened.
        server().read(GROUP, LEE, report);
        longPressMenu(list, report, LetterMenuString.LETTER_READ_STATE);
        Activity members = startNext(main);
        assertTrue(members instanceof LetterMemberListActivity);
        RecyclerView readers = members.findViewById(R.id.letter_read_members);
        // Two members: LEE in To and PARK, whom post always puts in Cc.
        await(() -> readers.getAdapter().getItemCount() == 2);
        int read = 0;
        for (View row : bound(readers)) {
            // Only a row whose badge is visible counts as read, and it must be LEE's.
            if (row.findViewById(R.id.row_badge).getVisibility() == View.VISIBLE) {
                read++;
                assertTrue(texts(row).contains("Lee Junho"));
            }
        }
        assertEquals(1, read);
    }

    @Test
    public void aLetterFromAnotherMemberArrivesAsAPush() throws Exception {
        LetterListFragment list = openLetters();
        // The empty-state message must show first, so the letter below arrives only after the list
        // has loaded.
        await(() -> rows(list).contains(main.getString(R.string.dialog_desc_no_letter)));
        // Posting waits for a push connection, so the new letter reaches the app by push and not
        // by a sync already under way.
        await(() -> !stubs.server.StandInServers.push().connectedDevices().isEmpty());
        int news = post(LEE, "Fresh news", new int[] {ME});
        await(() -> rows(list).contains("Fresh news"));
        // The pushed letter is stored unread, and it is the only unread letter.
        assertEquals(1, LetterRepository.getInstance().countUnread());
        assertFalse(LetterRepository.getInstance().findByKey("" + news).isRead());
    }

    /** Another letter deleted on my other device (a LETTER_DELETE push) leaves the open letter on screen. */
    @Test
    public void deletingAnotherLetterKeepsTheOpenLetter() throws Exception {
        int budget = post(LEE, "Budget plan", new int[] {ME});
        int other = post(LEE, "Other news", new int[] {ME});
        LetterListFragment list = openLetters("Budget plan", "Other news");
        row(list, budget).performClick();
        Activity detail = startNext(main);
        await(() -> texts(detail.getWindow().getDecorView()).contains("Budget plan"));
        // Pushes a LETTER_DELETE for the other letter while Budget plan is open.
        StandInServers.push().pushToUser(ME, "com.telvetia.meettalk", "com.wemeets.meettalk.action.LETTER",
                "{\"letterId\":\"" + other + "\",\"type\":\"LETTER_DELETE\"}");
        // The pushed delete removes the other letter from the store.
        await(() -> LetterRepository.getInstance().findByKey("" + other) == null);
        ShadowLooper.idleMainLooper();
        // The open screen must show no deleted message and must not be finishing.
        assertFalse(AppDriver.dialogText().contains(detail.getString(R.string.f_mail_deleted)));
        assertFalse(detail.isFinishing());
    }

    /** A forwarded file keeps its file link, not its preview's. */
    @Test
    public void forwardKeepsTheFileLink() {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setUserIdnfr(ME);
        // The attachment carries a file link and a separate preview link as its fourth and fifth
        // arguments.
        LetterRepository.getInstance().addItem(new LetterContent("8", "8", "", "Slides", "<p>Deck</p>", "Deck", "Deck",
                new LetterUser(LEE, "Lee", "", ""), Collections.singletonList(new LetterUser(ME, "Kim", "", "", "", "N", "", "TO")),
                Collections.emptyList(),
                Collections.singletonList(new NLetterAttachDto("8", 32, "deck.pdf", "https://files/32", "https://files/32/thumb", 10, 3, "")),
                "20240301090000000", 100, false, false, "", false, false, false, "", false));

        WriteLetterBinding forward = answer("8", AppConfig.ReplyType.FORWARD);
        // The forward's attachment keeps the file link, not the preview link.
        assertEquals("https://files/32", forward.moreLetterLayout.fileLayout.getAttachedItems().get(0).getPcDownUrl());
    }

    /** A letter the user recalls from the list is stored as recalled: it still shows so after the store reloads. */
    @Test
    public void aRecalledLetterStaysRecalledAfterAReload() throws Exception {
        int oops = post(ME, "Oops", new int[] {LEE});
        LetterListFragment list = openLetters("Oops");
        longPressMenu(list, oops, LetterMenuString.LETTER_RETRIEVE);
        press(R.id.dialogPositiveBtn);
        await(() -> server().describe(GROUP, oops).contains("recalled"));
        // The store itself marks the letter recalled once the server reports it.
        await(() -> LetterRepository.getInstance().findByKey("" + oops).isRecall());
        ShadowLooper.idleMainLooper();
        // Reloading the store rebuilds it, so the recall must come back from what was stored, not
        // from memory.
        LetterRepository.getInstance().reload();
        assertTrue(LetterRepository.getInstance().findByKey("" + oops).isRecall());
    }
}
