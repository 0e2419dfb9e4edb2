package com.telvetia.mt.ui.main;

import static com.telvetia.mt.AppDriver.app;
import static com.telvetia.mt.AppDriver.await;
import static com.telvetia.mt.AppDriver.awaitDialogText;
import static com.telvetia.mt.AppDriver.click;
import static com.telvetia.mt.AppDriver.dialogText;
import static com.telvetia.mt.AppDriver.press;
import static com.telvetia.mt.AppDriver.withTag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.telvetia.meettalk.databinding.ContactFormBinding;
import com.telvetia.meettalk.databinding.ContentFormBinding;
import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.ui.settings.PasswordChangeActivity;
import com.telvetia.mt.ui.settings.SettingsMainActivity;

import app.preferences.PreferenceStore;
import menu.SettingsMenuItem;
import stubs.server.StandInServers;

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


/** The login jobs from the app's start (IntroActivity) against the stand-in talk and push servers. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginJobsTest {

    /**
     * Set by openLogin and replaced whenever a new login screen is opened; text reads strings
     * through it and tearDown reaches the preference store with it.
     */
    private LoginActivity login;
    /**
     * Data binding of the login fragment's form: inputEdit is the id, codeEdit the password and
     * checkBox the save-id box.
     */
    private ContentFormBinding form;

    @Before
    public void setUp() throws Exception {
        AppDriver.startServers();
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // With the store logged out, IntroActivity starts LoginActivity; openLogin fails the setup
        // if the intent leads anywhere else.
        openLogin(shadowOf(intro).getNextStartedActivity());
    }

    /** The store outlives a test in this process: leave it logged out, as a fresh start has it. */
    @After
    public void tearDown() {
        PreferenceStore.getInstance(login).setIsAppAuth(false);
        StandInServers.stop();
    }

    @Test
    public void loginReachesMainScreen() throws Exception {
        submit("user1", "pass1234");
        MainActivity main = reachMain();
        assertTrue(StandInServers.talk().hasSession("user1"));
        assertEquals(1001, main.appSession.getUserIdnfr());
    }

    @Test
    public void wrongPasswordShowsFailureCount() throws Exception {
        submit("user1", "wrong");
        // A wrong password is counted: the dialog adds the failure number over the limit on a new
        // line, here the first of five.
        assertEquals(text(R.string.word_login_fail) + "\n(1/5)", awaitDialogText());
        // The password field is emptied after the failure.
        assertEquals("", form.codeEdit.getText().toString());
    }

    @Test
    public void lockingFailureShowsLockTime() throws Exception {
        // The almost account locks on this failure, and the dialog shows the lock time formatted
        // from 5 minutes and 0 seconds.
        submit("almost", "wrong");
        assertEquals(text(R.string.account_lock_message) + "\n("
                + login.getString(R.string.account_lock_message_min_sec, 5L, 0L) + ")", awaitDialogText());
    }

    @Test
    public void licenceWarningLetsUserGoOn() throws Exception {
        submit("licence", "pass1234");
        // Only the warning string is checked, with contains, within the dialog's text.
        assertTrue(awaitDialogText().contains(text(R.string.license_limit_over_warning)));
        // The positive button goes on with the login to the main screen.
        press(R.id.dialogPositiveBtn);
        reachMain();
    }

    @Test
    public void awaitingApprovalIsTold() throws Exception {
        submit("waiting", "pass1234");
        assertEquals(text(R.string.wait_account_approve), awaitDialogText());
        // An account waiting for approval gets no session on the talk server.
        assertFalse(StandInServers.talk().hasSession("waiting"));
    }

    @Test
    public void forcedPasswordChangeOpensPasswordChange() throws Exception {
        submit("newpw", "pass1234");
        // The dialog about the forced change is only waited for; its OK button opens
        // PasswordChangeActivity.
        awaitDialogText();
        press(R.id.btn_ok);
        Intent next = app().getNextStartedActivity();
        assertEquals(PasswordChangeActivity.class.getName(), next.getComponent().getClassName());
        Activity change = Robolectric.buildActivity(PasswordChangeActivity.class, next).setup().get();
        // Old password pass1234 with fresh5678 as both new password and confirmation is accepted
        // by the server.
        assertEquals(text(R.string.settings_create_pw_success), changePassword(change, "pass1234", "fresh5678", "fresh5678"));
        // OK on the success dialog starts LoginActivity again, which openLogin checks and opens as
        // the new form.
        press(R.id.btn_ok);
        openLogin(app().getNextStartedActivity());
        // The new password now logs in.
        submit("newpw", "fresh5678");
        reachMain();
    }

    @Test
    public void emptyFieldsAndSecondPressAreRefusedBeforeSending() {
        // An empty id is refused with this dialog text; dialogText is read right after the click,
        // without waiting, since nothing goes to the server.
        submit("", "pass1234");
        assertEquals(text(R.string.type_longtime_network_fail), dialogText());
        submit("user1", " ");
        // A password of only a space counts as empty and gets the password hint as its message.
        assertEquals(text(R.string.hint_password), dialogText());
        submit("user1", "pass1234");
        // A second press while the first login is still under way is answered with a toast instead
        // of a second send.
        form.submitButton.performClick();
        assertEquals(text(R.string.message_press_button), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedIdIsFilledInNextTime() throws Exception {
        // The save-id box must be checked before the login for the id to be kept.
        form.checkBox.setChecked(true);
        submit("user1", "pass1234");
        // The login has finished once it starts its next activity; peek leaves that intent in
        // place.
        await(() -> app().peekNextStartedActivity() != null);
        // A new LoginActivity, opened directly, fills in the saved id and checks the box again.
        openLogin(new Intent(login, LoginActivity.class));
        assertEquals("user1", form.inputEdit.getText().toString());
        assertTrue(form.checkBox.isChecked());
    }

    @Test
    public void loginRegistersWithPushServerAndKeepsConnection() throws Exception {
        submit("user1", "pass1234");
        reachMain();
        // Registration with the push server comes asynchronously, so the test waits for exactly
        // one connected device.
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        String device = StandInServers.push().connectedDevices().get(0);
        // The device id the app registers ends with the user id 1001.
        assertTrue(device.endsWith("1001"));
        // A test push with an empty JSON body goes to this device and package; the pending count
        // reaching zero shows the connection kept open after login took it.
        StandInServers.push().push(device, login.getPackageName(), "com.wemeets.meettalk.action.PUSH_TEST", "{}");
        await(() -> StandInServers.push().pendingCount(device) == 0);
    }

    @Test
    public void logoutReturnsToLoginScreen() throws Exception {
        submit("user1", "pass1234");
        MainActivity main = reachMain();
        // The more tab is found by its title text; its settings cell is found by tag, and the
        // cell's image is the clickable part.
        click(main, main.getString(R.string.common_title_more));
        withTag(main.getWindow().getDecorView(), MenuItem.MENU_SETTINGS).findViewById(R.id.image).performClick();
        Activity settings = Robolectric.buildActivity(SettingsMainActivity.class,
                app().getNextStartedActivity()).setup().get();
        // The settings menu is filled after setup, so the test waits for the logout item before
        // clicking it.
        await(() -> withTag(settings.getWindow().getDecorView(), SettingsMenuItem.LOGOUT) != null);
        withTag(settings.getWindow().getDecorView(), SettingsMenuItem.LOGOUT).performClick();
        // Confirms the logout dialog.
        press(R.id.dialogPositiveBtn);
        // Logout ends the server session and then starts LoginActivity; both happen
        // asynchronously, so both are awaited.
        await(() -> !StandInServers.talk().hasSession("user1"));
        await(() -> app().peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                app().getNextStartedActivity().getComponent().getClassName());
    }

    /** Unknown id: no count and the id cleared; a checked save box keeps the id; no server: told so. */
    @Test
    public void loginFailureRules() throws Exception {
        submit("nobody", "pass1234");
        assertEquals(text(R.string.word_login_fail), awaitDialogText());
        assertEquals("", form.inputEdit.getText().toString());
        form.checkBox.setChecked(true);
        submit("user2", "wrong");
        awaitDialogText();
        assertEquals("user2", form.inputEdit.getText().toString());
        // Stopping the servers mid-test makes the next login fail to connect.
        StandInServers.stop();
        submit("user2", "pass1234");
        assertEquals(text(R.string.word_server_not_connect), awaitDialogText());
    }

    /** A lock holds against the right password with the time left; an admin lock shows no time. */
    @Test
    public void lockRules() throws Exception {
        submit("almost", "wrong");
        awaitDialogText();
        // The right password during the lock is still refused; only the prefix is checked, since
        // the time left depends on when the check runs.
        submit("almost", "pass1234");
        assertTrue(awaitDialogText().startsWith(text(R.string.account_lock_message) + "\n("));
        assertFalse(StandInServers.talk().hasSession("almost"));
        submit("locked", "pass1234");
        assertEquals(text(R.string.account_lock_message), awaitDialogText());
    }

    @Test
    public void licenceWarningCancelStaysOnLogin() throws Exception {
        submit("licence", "pass1234");
        awaitDialogText();
        press(R.id.dialogNegativeBtn);
        // Cancelling the licence warning starts no activity and empties the password field.
        assertNull(app().getNextStartedActivity());
        assertEquals("", form.codeEdit.getText().toString());
    }

    /** Mismatch is refused on the device; the server refuses a wrong, reused, last or repeated password. */
    @Test
    public void passwordChangeRules() throws Exception {
        // Opened directly with the account id in the loginId extra rather than through a login.
        Activity change = Robolectric.buildActivity(PasswordChangeActivity.class,
                new Intent(login, PasswordChangeActivity.class).putExtra("loginId", "expired")).setup().get();
        // The later cases use matching new passwords, so each reaches the server and reads its own
        // refusal dialog.
        assertEquals(text(R.string.settings_create_pw_check_pw_match_fail), changePassword(change, "pass1234", "new12345", "new54321"));
        assertEquals(text(R.string.settings_create_pw_check_old_pw_fail), changePassword(change, "nope", "new12345", "new12345"));
        // The reuse message is formatted with the number 3.
        assertEquals(login.getString(R.string.settings_create_pw_check_old_reuse_pw_fail, 3), changePassword(change, "pass1234", "older1234", "older1234"));
        assertEquals(text(R.string.settings_create_pw_check_old_last_pw_fail), changePassword(change, "pass1234", "old1234", "old1234"));
        assertEquals(text(R.string.settings_create_pw_check_duplicate_pw_fail), changePassword(change, "pass1234", "abccc123", "abccc123"));
    }

    /** The screen turned while open (recreated) sends the change through its restored sender. */
    @Test
    public void passwordChangeAfterTurningTheScreen() throws Exception {
        // recreate() destroys and rebuilds the activity after setup, as a rotation does, before
        // the form is used.
        Activity change = Robolectric.buildActivity(PasswordChangeActivity.class,
                new Intent(login, PasswordChangeActivity.class).putExtra("loginId", "expired")).setup().recreate().get();
        assertEquals(text(R.string.settings_create_pw_check_old_pw_fail), changePassword(change, "nope", "new12345", "new12345"));
    }

    // --- helpers ---

    private void openLogin(Intent intent) {
        // Fails fast when the intent leads anywhere but the login screen.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Idling runs the posted fragment work so fragmentContainer holds a fragment with a view
        // before its binding is read.
        ShadowLooper.idleMainLooper();
        form = DataBindingUtil.findBinding(
                login.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).requireView());
    }

    private void submit(String id, String password) {
        form.inputEdit.setText(id);
        form.codeEdit.setText(password);
        // Clears Robolectric's record of the latest dialog, so a dialog left from an earlier press
        // is not taken as this one's answer.
        ShadowDialog.reset();
        form.submitButton.performClick();
    }

    /** Follows LoginFragmentV2's hand-over to IntroActivity and IntroActivity's to the main screen. */
    private MainActivity reachMain() throws Exception {
        // The hand-over comes asynchronously, so the test waits until an activity is started; peek
        // leaves it for getNextStartedActivity.
        await(() -> app().peekNextStartedActivity() != null);
        Intent intro = app().getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // IntroActivity, now with a saved login, starts MainActivity during setup, so its intent
        // can be taken right after.
        Robolectric.buildActivity(IntroActivity.class, intro).setup();
        Intent main = app().getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Idled so the main screen's posted start-up work has run before the test looks at it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private String changePassword(Activity change, String old, String fresh, String confirm) throws Exception {
        // The form is the first child of the activity's content view; its binding fields are used
        // as they are named, with nameInput taking the old password, phoneInput the new one and
        // emailInput the confirmation.
        ContactFormBinding bind = DataBindingUtil.findBinding(
                ((ViewGroup) change.findViewById(android.R.id.content)).getChildAt(0));
        bind.nameInput.setText(old);
        bind.phoneInput.setText(fresh);
        bind.emailInput.setText(confirm);
        // Reset as in submit, so the returned text is the answer to this press.
        ShadowDialog.reset();
        bind.confirmButton.performClick();
        return awaitDialogText();
    }

    private String text(int id) {
        // Strings are read through the current login activity's resources.
        return login.getString(id);
    }
}
