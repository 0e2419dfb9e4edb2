/*
 * Drives the lock-screen features end to end under Robolectric. Each test logs in through
 * AppDriver, opens Settings from the more grid, and works three screens: the screen-lock chooser,
 * the LockScreenActivity it starts, and the unlock screen raised after time away. Activities the
 * app starts are never launched directly. Each one is read as the next started intent from a
 * shadow and rebuilt with Robolectric.buildActivity, so every step must collect its intent before
 * acting. Time away is simulated by stopping the screen while the power shadow reads
 * non-interactive and moving the stored background time back. setUp starts the servers that answer
 * login and the password-lock requests, and tearDown clears the GlobalState lock flags and logs
 * out.
 */
package com.telvetia.mt.ui.settings;

import static com.telvetia.mt.AppDriver.await;
import static com.telvetia.mt.AppDriver.awaitDialogText;
import static com.telvetia.mt.AppDriver.withTag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.andrognito.patternlockview.PatternLockView;
import com.telvetia.meettalk.databinding.PatternLockBinding;
import com.telvetia.meettalk.databinding.ProfileImageLayoutBinding;
import com.telvetia.meettalk.databinding.ScreenLockSettingsBinding;
import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.ui.lockscreen.LockScreenActivity;
import com.telvetia.mt.ui.lockscreen.LockType;
import com.telvetia.mt.ui.lockscreen.PasswordLockScreenActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.main.MenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.preferences.PreferenceStore;
import app.state.GlobalState;
import menu.SettingsMenuItem;
import stubs.server.StandInServers;

/** The lock screen jobs: a PIN, a pattern or biometrics set in settings and asked after time away; the server password lock. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LockScreenJobsTest {

    /**
     * The Robolectric application; prefs is taken from it so tests can read the lock type and
     * password-lock flag the screens store.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = PreferenceStore.getInstance(context);

    @Before
    public void setUp() throws Exception {
        // Servers must be running before any test logs in, since openSettings begins with a login.
        AppDriver.startServers();
    }

    /** Static state ProcessStateReset leaves. */
    @After
    public void tearDown() {
        // A chained assignment clears all three lock flags in one statement, before logout.
        GlobalState.isLockScreen = GlobalState.isCallLockScreen = GlobalState.isPasswordLockScreen = false;
        AppDriver.logOut();
    }

    /**
     * A confirmation that differs starts the entry over with the code's message. Ten minutes away or less does not lock,
     * more does; a PIN is checked at its fourth digit, a deleted digit is not counted, wrong PINs are asked again with no limit.
     */
    @Test
    public void pinSetInSettingsIsAskedAfterTimeAway() throws Exception {
        Activity settings = openSettings();
        ScreenLockSettingsBinding lockSettings = openScreenLock(settings);
        // Tapping the PIN row makes the chooser start the PIN entry; its intent is taken from the
        // chooser's shadow, not launched.
        lockSettings.pinRow.container.performClick();
        Activity chooser = activityOf(lockSettings);
        Intent setUp = shadowOf(chooser).getNextStartedActivity();
        // Built from that intent, so the entry screen gets the extras the chooser put on it.
        LockScreenActivity setPin = Robolectric.buildActivity(LockScreenActivity.class, setUp).setup().get();
        // Four digits make a first entry; the description then asks for the same PIN again.
        enterPin(setPin, "1357");
        assertEquals(context.getString(R.string.LOCK_SCREEN_PWD_RE_REG_TXT), description(setPin));
        // A different confirmation restarts entry with the re-register message, and nothing is
        // stored yet, so the lock type is still NONE.
        enterPin(setPin, "1358");
        assertEquals(context.getString(R.string.LOCK_SCREEN_PWD_RE_REG), description(setPin));
        assertEquals(LockType.NONE.getValue(), prefs.getScreenLockType());
        // Eight digits in one call: 1357 as the new PIN and 1357 as its confirmation, which
        // finishes the entry screen.
        enterPin(setPin, "13571357");
        assertTrue(setPin.isFinishing());
        // The result goes back to the chooser, after which the test expects the PIN row's checkbox
        // checked.
        shadowOf(chooser).receiveResult(setUp, Activity.RESULT_CANCELED, null);
        assertTrue(lockSettings.pinRow.checkBox.isChecked());
        // Nine minutes is within the ten-minute limit, so resuming starts no activity.
        awayWithScreenOff(settings, 9);
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        // Eleven minutes crosses the limit, and the resumed settings screen starts the lock with
        // LOCK_TYPE pin.
        LockScreenActivity unlock = lockAfterAway(settings, 11, "pin");
        // Six wrong PINs in a row: the screen stays open and shows the re-enter message, so there
        // is no try limit.
        for (int i = 0; i < 6; i++) {
            enterPin(unlock, "1358");
        }
        assertEquals(context.getString(R.string.LOCK_SCREEN_UNLOCK_PWD_RE_ENTER), description(unlock));
        // Three digits are not checked yet, so the screen stays open.
        enterPin(unlock, "135");
        assertFalse(unlock.isFinishing());
        // Delete drops the 5, leaving 13; keying 57 then makes 1357 at the fourth digit, which
        // unlocks.
        unlock.findViewById(R.id.lock_delete).performClick();
        enterPin(unlock, "57");
        assertTrue(unlock.isFinishing());
    }

    /** The lock PIN changed from the screen-lock settings' footer; then only the new one unlocks. */
    @Test
    public void pinChangedFromTheFooterUnlocksInsteadOfTheOldOne() throws Exception {
        Activity settings = openSettings();
        ScreenLockSettingsBinding chooser = openScreenLock(settings);
        chooser.pinRow.container.performClick();
        // setPin keys 1357 twice in the entry the row click started and returns its result to the
        // chooser.
        setPin(chooser, "1357");
        // The footer is shown once a PIN is set; clicking it starts a new entry, which setPin
        // completes with 2468.
        assertEquals(View.VISIBLE, chooser.footerLayout.getVisibility());
        chooser.footerLayout.performClick();
        setPin(chooser, "2468");

        LockScreenActivity unlock = lockAfterAway(settings, 11, "pin");
        // The old PIN leaves the unlock screen open; only the new one finishes it.
        enterPin(unlock, "1357");
        assertFalse(unlock.isFinishing());
        enterPin(unlock, "2468");
        assertTrue(unlock.isFinishing());
    }

    /**
     * Setting a pattern: three dots are refused with the minimum-four message, and a confirmation
     * that differs is refused. The same pattern drawn after reset matches, cancel then closes the
     * screen, and PATTERN is stored. Unlocking: a wrong pattern shows the incorrect message, and
     * after a second the right one finishes the screen.
     */
    @Test
    public void patternSetInSettingsUnlocks() throws Exception {
        Activity settings = openSettings();
        ScreenLockSettingsBinding lockSettings = openScreenLock(settings);
        lockSettings.patternRow.container.performClick();
        // The pattern row also starts LockScreenActivity; it is built from the intent the row
        // started.
        LockScreenActivity setPattern = Robolectric.buildActivity(LockScreenActivity.class,
                shadowOf(activityOf(lockSettings)).getNextStartedActivity()).setup().get();
        PatternLockBinding draw = patternOf(setPattern);
        // The cancel and reset buttons are the views of their ids.
        assertEquals(R.id.button3_cancel, draw.cancelButton.getId());
        assertEquals(R.id.button2_reset_password, draw.resetButton.getId());
        // Three dots are under the minimum of four, so the title asks for four.
        drawPattern(draw.patternLockView, 0, 1, 2);
        assertEquals(context.getString(R.string.app_pattern_minimum, 4), draw.titleText.getText().toString());
        // After a refusal the help button comes before the first drawing; the reset button then
        // comes before the confirmation, and the sequence below repeats this order.
        draw.helpButton.performClick();
        drawPattern(draw.patternLockView, 0, 1, 2, 5);
        draw.resetButton.performClick();
        drawPattern(draw.patternLockView, 0, 3, 6, 7);
        // 0,3,6,7 differs from the first drawing 0,1,2,5, so the confirmation is refused.
        assertEquals(context.getString(R.string.app_pattern_not_matched), draw.titleText.getText().toString());
        draw.helpButton.performClick();
        drawPattern(draw.patternLockView, 0, 1, 2, 5);
        draw.resetButton.performClick();
        drawPattern(draw.patternLockView, 0, 1, 2, 5);
        // The match message is compared with literal text, not with a string resource.
        assertEquals("The patterns match.", draw.messageText.getText().toString());
        // Cancel closes the screen with the pattern already stored as the lock type.
        draw.cancelButton.performClick();
        assertTrue(setPattern.isFinishing());
        assertEquals(LockType.PATTERN.getValue(), prefs.getScreenLockType());

        LockScreenActivity unlock = lockAfterAway(settings, 11, "pattern");
        PatternLockBinding pattern = patternOf(unlock);
        // The unlock screen hides the button bar and with it every button.
        assertFalse(pattern.cancelButton.isShown());
        drawPattern(pattern.patternLockView, 0, 3, 6, 7);
        assertEquals(context.getString(R.string.app_pattern_incorrect), pattern.messageText.getText().toString());
        // A second of looper time passes before the next try, so whatever the screen posted after
        // the wrong pattern has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawPattern(pattern.patternLockView, 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
    }

    /** Biometrics chosen in settings: the device's prompt (Robolectric's biometric shadow) unlocks. */
    @Test
    public void biometricsChosenInSettingsUnlock() throws Exception {
        // The biometric shadow reports a strong authenticator before Settings opens, so the bio
        // row can be chosen.
        ShadowBiometricManager device = Shadow.extract(context.getSystemService(BiometricManager.class));
        device.setCanAuthenticate(true);
        device.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        Activity settings = openSettings();
        ScreenLockSettingsBinding lockSettings = openScreenLock(settings);
        // The bio row stores BIO at once, with no set-up screen started.
        lockSettings.bioRow.container.performClick();
        assertEquals(LockType.BIO.getValue(), prefs.getScreenLockType());

        LockScreenActivity unlock = lockAfterAway(settings, 11, "bio");
        // A second of looper time runs before the shadow completes the prompt session; idling
        // again delivers the success to the screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        ShadowLooper.idleMainLooper();
        assertTrue(unlock.isFinishing());
    }

    /**
     * The server's password lock, demanded by its operator: the next request (Version info's CMAPPVER0) answers 74 and
     * opens the lock screen; a wrong password is told, the right one (CMCHKPW00) opens the app and the server answers again.
     */
    @Test
    public void serverPasswordLockDemandedByTheOperator() throws Exception {
        Activity settings = openSettings();
        // Marks user1 for the password lock on the server; nothing changes on the device until its
        // next request.
        StandInServers.talk().lockPassword("user1");
        // The Version screen's request gets the lock answer, and the lock screen is started from
        // the application, so its intent is awaited on the application's shadow.
        withTag(settings.getWindow().getDecorView(), SettingsMenuItem.VERSION).performClick();
        AppDriver.startNext(settings);
        await(() -> AppDriver.app().peekNextStartedActivity() != null);
        Intent lock = AppDriver.app().getNextStartedActivity();
        assertEquals(PasswordLockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue(prefs.isPasswordLock());
        Activity screen = Robolectric.buildActivity(PasswordLockScreenActivity.class, lock).setup().get();
        // The content view's first child is the data-bound root; its binding gives the password
        // input and the button.
        ProfileImageLayoutBinding bind = DataBindingUtil.getBinding(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
        // A wrong password shows the mismatch dialog and leaves the lock flag set.
        bind.inputText.setText("wrong999");
        bind.firstButton.performClick();
        assertEquals(context.getString(R.string.msg_mismatch_password), awaitDialogText());
        assertTrue(prefs.isPasswordLock());
        ShadowDialog.getLatestDialog().dismiss();
        bind.inputText.setText("pass1234");
        bind.firstButton.performClick();
        // The right password finishes the screen, clears the flag and starts MainActivity.
        await(screen::isFinishing);
        assertFalse(prefs.isPasswordLock());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Opening Version again: the update button enables and no lock screen is started, so the
        // lock is lifted.
        withTag(settings.getWindow().getDecorView(), SettingsMenuItem.VERSION).performClick();
        Activity version = AppDriver.startNext(settings);
        await(() -> version.findViewById(R.id.btn_update_app).isEnabled());
        assertEquals(null, AppDriver.app().getNextStartedActivity());
    }

    /** From the app's start: login, the "more" grid, Settings with its rows. */
    private Activity openSettings() throws Exception {
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        Activity settings = AppDriver.openMore(main, MenuItem.MENU_SETTINGS);
        // Settings is returned only once its screen-lock row, found by its SettingsMenuItem tag,
        // exists.
        await(() -> withTag(settings.getWindow().getDecorView(), SettingsMenuItem.SCREEN_LOCK) != null);
        return settings;
    }

    /**
     * Taps the screen-lock row, checks that Settings started the chooser, and returns the binding
     * of its layout root (the content view's first child). Tests then use the rows and footer, and
     * use activityOf to read the intents the chooser starts.
     */
    private static ScreenLockSettingsBinding openScreenLock(Activity settings) {
        withTag(settings.getWindow().getDecorView(), SettingsMenuItem.SCREEN_LOCK).performClick();
        Activity chooser = AppDriver.startNext(settings);
        assertTrue(chooser instanceof SettingsScreenLockActivity);
        return DataBindingUtil.getBinding(((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0));
    }

    private static Activity activityOf(ScreenLockSettingsBinding bind) {
        // The root was inflated with the chooser activity as its context, so the cast gives the
        // chooser back.
        return (Activity) bind.getRoot().getContext();
    }

    /** The screen stops with the device's screen off, the given minutes pass and the user comes back. */
    private void awayWithScreenOff(Activity screen, int minutes) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        PowerManager power = context.getSystemService(PowerManager.class);
        instrumentation.callActivityOnPause(screen);
        // The screen stops while the power shadow reports non-interactive, as when the device
        // screen turns off.
        shadowOf(power).setIsInteractive(false);
        instrumentation.callActivityOnStop(screen);
        // The stored background time moves back by minutes × 60000 ms, so 11 minutes subtracts
        // 660000 and the elapsed time reads as eleven minutes.
        prefs.setScreenLockBackgroundTime(prefs.getScreenLockBackgroundTime() - minutes * 60_000L);
        // Interactive again before the restart, so the resume sees the user back.
        shadowOf(power).setIsInteractive(true);
        instrumentation.callActivityOnRestart(screen);
        instrumentation.callActivityOnStart(screen);
        instrumentation.callActivityOnResume(screen);
        // Idling runs what the resume posted, including any start of the lock screen.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Goes away for the given minutes and asserts that the next started intent is
     * LockScreenActivity with the expected LOCK_TYPE. It returns that screen set up and idle. If
     * nothing was started, the null intent throws on getComponent.
     */
    private LockScreenActivity lockAfterAway(Activity screen, int minutes, String lockType) {
        awayWithScreenOff(screen, minutes);
        Intent lock = shadowOf(screen).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(lockType, lock.getStringExtra("LOCK_TYPE"));
        LockScreenActivity unlock = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        ShadowLooper.idleMainLooper();
        return unlock;
    }

    /** The PIN entry the chooser started: the PIN and its confirmation; back on the chooser. */
    private static void setPin(ScreenLockSettingsBinding chooser, String pin) {
        Activity screen = activityOf(chooser);
        Intent setUp = shadowOf(screen).getNextStartedActivity();
        LockScreenActivity entry = Robolectric.buildActivity(LockScreenActivity.class, setUp).setup().get();
        // The PIN and its confirmation are keyed as one string; 1357 becomes 13571357.
        enterPin(entry, pin + pin);
        assertTrue(entry.isFinishing());
        // The result goes back to the chooser so it shows the new state before the caller's next
        // tap.
        shadowOf(screen).receiveResult(setUp, Activity.RESULT_CANCELED, null);
    }

    private static void enterPin(Activity lock, String pin) {
        // Index i holds key i's id, so digit - '0' picks the key; a non-digit character indexes
        // outside the array and throws.
        int[] keys = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7,
                R.id.num_8, R.id.num_9};
        for (char digit : pin.toCharArray()) {
            lock.findViewById(keys[digit - '0']).performClick();
        }
        // The looper is idled once after the whole string, so the checks the keys posted have run
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static String description(Activity lock) {
        return ((TextView) lock.findViewById(R.id.description_text_view)).getText().toString();
    }

    private static PatternLockBinding patternOf(LockScreenActivity lock) {
        // The pattern UI is a fragment in content_frame; its view's binding holds the pattern
        // view, buttons and texts.
        Fragment fragment = lock.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return DataBindingUtil.getBinding(fragment.requireView());
    }

    /** Drags a finger through the dots (row * 3 + column) of the 3x3 grid. */
    private static void drawPattern(PatternLockView view, int... dots) {
        // Each dot is touched at its cell's centre: dot 5 is column 2, row 1, so x is 2.5 cell
        // widths and y is 1.5 cell heights.
        float cellWidth = view.getWidth() / 3f;
        float cellHeight = view.getHeight() / 3f;
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = cellWidth * (dots[i] % 3 + 0.5f);
            float y = cellHeight * (dots[i] / 3 + 0.5f);
            // One gesture: every event shares the down time start, event times rise by 1 ms, the
            // first event is DOWN and the rest are MOVE.
            MotionEvent event = MotionEvent.obtain(start, start + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0);
            view.dispatchTouchEvent(event);
            // An UP at the last dot, 1 ms after it, ends the gesture.
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(start, start + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
