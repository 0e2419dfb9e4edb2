/*
 * Drives the vote feature end to end under Robolectric, starting servers before each test and
 * logging out after. The write helper opens the write screen from the vote screen's left button.
 * It fills the title and one option row per argument, then answers the room picker with a fixed
 * room. openVote waits for a title in the list, taps it and waits for the numbered options. The
 * main test writes a vote as one user, votes and opens the voter list as a second user, then
 * closes the vote as the creator; the other test checks that a single option is refused.
 */
package com.telvetia.mt.ui.vote;

import static com.telvetia.mt.AppDriver.*;
import static com.telvetia.mt.ui.schedule.ScheduleJobsTest.binding;
import static com.telvetia.mt.ui.schedule.ScheduleJobsTest.shown;
import static com.telvetia.mt.ui.schedule.ScheduleJobsTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telvetia.meettalk.databinding.AbstractMenuBinding;
import com.telvetia.meettalk.databinding.SettingsBinding;
import com.telvetia.meettalk.databinding.TabPagerBinding2;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.main.MenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import app.preferences.PreferenceStore;

/** Votes from the "more" grid: write in a talk room, list, detail, vote, who voted, close. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VoteJobsTest {

    @Before
    public void start() throws Exception {
        // Servers must be up before each test so that logIn and every later screen get answers.
        startServers();
    }

    @After
    public void end() {
        // Logging out after each test keeps one test's session out of the next.
        logOut();
    }

    /** The write screen from the vote screen, a title and options typed, the room picker's answer given. */
    static SettingsBinding write(Activity votes, String title, String... options) {
        ((TabPagerBinding2) binding(votes)).leftButton.performClick();
        Activity write = startNext(votes);
        SettingsBinding form = binding(write);
        form.inputText.setText(title);
        // Option i goes into the i-th child of passwordLayout, so the form must already hold at
        // least as many option rows as the options passed.
        for (int i = 0; i < options.length; i++) {
            ((EditText) form.passwordLayout.getChildAt(i).findViewById(R.id.optionEditText)).setText(options[i]);
        }
        // copyButton starts the room picker, which the assertion below checks is
        // TalkRoomSelectActivity.
        form.copyButton.performClick();
        TalkRoom room = new TalkRoom();
        room.messageId = 501;
        room.title = "Team room";
        Intent picker = shadowOf(write).getNextStartedActivity();
        assertEquals("com.telvetia.mt.ui.talk.TalkRoomSelectActivity", picker.getComponent().getClassName());
        // The picker's answer is given straight back as RESULT_OK with ROOM_INFO set to room 501,
        // so no picker screen runs.
        shadowOf(write).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("ROOM_INFO", room));
        return form;
    }

    /** A vote of the list opened, its options shown. */
    static Activity openVote(Activity list, String title) throws Exception {
        await(() -> shown(list).contains(title));
        tap(list.getWindow().getDecorView(), title);
        Activity detail = startNext(list);
        // "1. " is the first numbered option; waiting for it means the detail has loaded.
        await(() -> shown(detail).contains("1. "));
        return detail;
    }

    @Test
    public void voteIsWrittenVotedShowsVotersAndIsClosedByCreator() throws Exception {
        MainActivity main = logIn("user1", "pass1234");
        Activity votes = openMore(main, MenuItem.MENU_VOTE);
        SettingsBinding form = write(votes, "Lunch place", "Pizza", "Noodles");
        Activity write = (Activity) form.getRoot().getContext();
        form.confirmButton.performClick();
        assertEquals(write.getString(R.string.confirm_vote_create), dialogText());
        press(R.id.dialogPositiveBtn);
        await(write::isFinishing);
        PreferenceStore.getInstance(main).setIsAppAuth(false);

        MainActivity other = logIn("user2", "pass1234");
        Activity detail = openVote(openMore(other, MenuItem.MENU_VOTE), "Lunch place");
        AbstractMenuBinding bind = binding(detail);
        // A user who did not create the vote gets no cancel button, and so cannot close it.
        assertEquals(View.GONE, bind.cancelButton.getVisibility());
        tap(detail.getWindow().getDecorView(), "1. Pizza");
        bind.saveButton.performClick();
        String oneVoter = detail.getString(R.string.vote_value_voter_count, 1);
        // The title must come first, and the one-voter count must sit right before "1. Pizza",
        // which proves user2's vote was counted on that option.
        await(() -> shown(detail).startsWith("Lunch place|") && shown(detail).contains(oneVoter + "|1. Pizza|"));
        // Tapping the voter count opens the voter list, which should hold only user2's entry.
        tap(detail.getWindow().getDecorView(), oneVoter);
        Activity voters = startNext(detail);
        assertEquals("Lee Junho Engineer", shown(voters));
        PreferenceStore.getInstance(main).setIsAppAuth(false);

        MainActivity creator = logIn("user1", "pass1234");
        Activity own = openVote(openMore(creator, MenuItem.MENU_VOTE), "Lunch place");
        AbstractMenuBinding ownBind = binding(own);
        // The creator's cancel button closes the vote through a confirm dialog and then a result
        // dialog.
        ownBind.cancelButton.performClick();
        assertEquals(own.getString(R.string.vote_close_confirm), dialogText());
        press(R.id.dialogPositiveBtn);
        await(() -> dialogText().equals(own.getString(R.string.vote_close_dialog_message)));
        press(R.id.btn_ok);
        // After closing, confirmButton shows and saveButton is gone, so no further vote can be
        // saved.
        assertEquals(View.VISIBLE, ownBind.confirmButton.getVisibility());
        assertEquals(View.GONE, ownBind.saveButton.getVisibility());
    }

    @Test
    public void voteNeedsTwoOptions() throws Exception {
        Activity votes = openMore(logIn("user1", "pass1234"), MenuItem.MENU_VOTE);
        // With only one option, confirm must show the options-limit error instead of the create
        // confirmation.
        SettingsBinding form = write(votes, "Lunch place", "Pizza");
        form.confirmButton.performClick();
        assertEquals(votes.getString(R.string.msg_error_write_vote_options_limit), dialogText());
    }
}
