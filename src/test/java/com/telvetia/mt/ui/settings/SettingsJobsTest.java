package com.telvetia.mt.ui.settings;

import static com.telvetia.mt.AppDriver.await;
import static com.telvetia.mt.AppDriver.awaitDialogText;
import static com.telvetia.mt.AppDriver.withTag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.ui.main.MenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import menu.SettingsMenuItem;

/** The settings jobs from the app's start: login, the "more" grid, Settings, then the row a user taps. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SettingsJobsTest {

    private Activity settings;

    @Before
    public void setUp() throws Exception {
        AppDriver.startServers();
        settings = AppDriver.openMore(AppDriver.logIn("user1", "pass1234"), MenuItem.MENU_SETTINGS);
        await(() -> row(SettingsMenuItem.LOGOUT) != null);
    }

    @After
    public void tearDown() {
        AppDriver.logOut();
    }

    /** The current password is checked (CMCHKPW00), then the new one set (CMCHGPW00): the next check takes only the new one. */
    @Test
    public void loginPasswordIsChanged() throws Exception {
        Activity change = openRow(SettingsMenuItem.PASSWORD_CHANGE);
        assertEquals(text(R.string.change_password_error_incorrect), submit(change, "pass9999"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(text(R.string.change_password_success), changeTo(change, "pass1234", "fresh5678", "fresh5678"));

        change = openRow(SettingsMenuItem.PASSWORD_CHANGE);
        assertEquals(text(R.string.change_password_error_incorrect), submit(change, "pass1234"));
        ShadowDialog.getLatestDialog().dismiss();
        submit(change, "fresh5678");
        assertEquals(View.VISIBLE, change.findViewById(R.id.linear_newpassword).getVisibility());
    }

    /** The screen refuses a mismatch, a weak or the same password; the server the last one and a character three times in a row. */
    @Test
    public void passwordChangeRules() throws Exception {
        Activity change = openRow(SettingsMenuItem.PASSWORD_CHANGE);
        assertEquals(text(R.string.change_password_error_mismatch), changeTo(change, "pass1234", "fresh5678", "fresh5679"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(text(R.string.change_password_error_validation), newPassword(change, "FRESH5678", "FRESH5678"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(text(R.string.change_password_error_same), newPassword(change, "pass1234", "pass1234"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(text(R.string.cmchgpw00_error), newPassword(change, "abccc123", "abccc123"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(text(R.string.change_password_success), changeTo(openRow(SettingsMenuItem.PASSWORD_CHANGE), "pass1234", "fresh5678", "fresh5678"));
        assertEquals(text(R.string.change_password_error_failed), changeTo(openRow(SettingsMenuItem.PASSWORD_CHANGE), "fresh5678", "pass1234", "pass1234"));
    }

    // --- helpers ---

    private View row(SettingsMenuItem item) {
        return withTag(settings.getWindow().getDecorView(), item);
    }

    private Activity openRow(SettingsMenuItem item) {
        row(item).performClick();
        return AppDriver.startNext(settings);
    }

    /** Types into the password field and taps confirm; returns the dialog's text, or "" when none comes. */
    private static String submit(Activity change, String password) throws Exception {
        ((EditText) change.findViewById(R.id.et_newpassword)).setText(password);
        ShadowDialog.reset();
        change.findViewById(R.id.btn_right).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !AppDriver.dialogText().isEmpty() || change.findViewById(R.id.linear_newpassword).getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper();
        return AppDriver.dialogText();
    }

    private static String newPassword(Activity change, String fresh, String confirm) throws Exception {
        ((EditText) change.findViewById(R.id.et_newpassword)).setText(fresh);
        ((EditText) change.findViewById(R.id.et_confirmpassword)).setText(confirm);
        ShadowDialog.reset();
        change.findViewById(R.id.btn_right).performClick();
        return awaitDialogText();
    }

    private static String changeTo(Activity change, String current, String fresh, String confirm) throws Exception {
        submit(change, current);
        assertTrue(change.findViewById(R.id.linear_newpassword).getVisibility() == View.VISIBLE);
        return newPassword(change, fresh, confirm);
    }

    private String text(int id) {
        return settings.getString(id);
    }
}
