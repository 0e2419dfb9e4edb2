package com.telvetia.mt.ui.settings;

import static com.telvetia.mt.AppDriver.await;
import static com.telvetia.mt.AppDriver.withTag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.test.platform.app.InstrumentationRegistry;

import com.telvetia.meettalk.databinding.ScreenLockSettingsBinding;
import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.ui.lockscreen.LockScreenActivity;
import com.telvetia.mt.ui.lockscreen.LockType;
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
import org.robolectric.shadows.ShadowLooper;

import app.preferences.PreferenceStore;
import app.state.GlobalState;
import menu.SettingsMenuItem;

/** Job 10: the lock PIN is changed from the screen-lock settings' footer; only the new PIN unlocks after time away. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LockPasswordChangeJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = PreferenceStore.getInstance(context);

    @Before
    public void setUp() throws Exception {
        AppDriver.startServers();
    }

    @After
    public void tearDown() {
        prefs.setScreenLockType(LockType.NONE.getValue());
        prefs.setLockScreenPassword("");
        GlobalState.flagFirst = GlobalState.flagSecond = GlobalState.flagThird = false;
        shadowOf(context.getSystemService(PowerManager.class)).setIsInteractive(true);
        AppDriver.logOut();
    }

    @Test
    public void pinChangedFromTheFooterUnlocksInsteadOfTheOldOne() throws Exception {
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        Activity settings = AppDriver.openMore(main, MenuItem.MENU_SETTINGS);
        await(() -> withTag(settings.getWindow().getDecorView(), SettingsMenuItem.SCREEN_LOCK) != null);
        withTag(settings.getWindow().getDecorView(), SettingsMenuItem.SCREEN_LOCK).performClick();
        Activity chooser = AppDriver.startNext(settings);
        ScreenLockSettingsBinding lock = DataBindingUtil.getBinding(((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0));

        lock.pinRow.container.performClick();
        setPin(chooser, "1357");
        assertEquals(View.VISIBLE, lock.footerLayout.getVisibility());

        lock.footerLayout.performClick();
        setPin(chooser, "2468");
        assertTrue(lock.pinRow.checkBox.isChecked());
        assertEquals(LockType.PIN.getValue(), prefs.getScreenLockType());

        LockScreenActivity unlock = lockAfterAway(settings);
        enterPin(unlock, "1357");
        assertEquals(context.getString(R.string.LOCK_SCREEN_UNLOCK_PWD_RE_ENTER),
                ((TextView) unlock.findViewById(R.id.description_text_view)).getText().toString());
        assertFalse(unlock.isFinishing());
        enterPin(unlock, "2468");
        assertTrue(unlock.isFinishing());
    }

    /** The PIN entry the chooser started: the PIN twice, then the chooser gets the result back. */
    private static void setPin(Activity chooser, String pin) {
        Intent setUp = shadowOf(chooser).getNextStartedActivity();
        assertEquals(LockType.PIN.getValue(), setUp.getStringExtra("LOCK_TYPE"));
        LockScreenActivity entry = Robolectric.buildActivity(LockScreenActivity.class, setUp).setup().get();
        enterPin(entry, pin);
        enterPin(entry, pin);
        assertTrue(entry.isFinishing());
        shadowOf(chooser).receiveResult(setUp, Activity.RESULT_CANCELED, null);
    }

    /** The screen stops with the device's screen off, eleven minutes pass and the user comes back. */
    private LockScreenActivity lockAfterAway(Activity screen) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        PowerManager power = context.getSystemService(PowerManager.class);
        instrumentation.callActivityOnPause(screen);
        shadowOf(power).setIsInteractive(false);
        instrumentation.callActivityOnStop(screen);
        prefs.setScreenLockBackgroundTime(prefs.getScreenLockBackgroundTime() - 11 * 60_000L);
        shadowOf(power).setIsInteractive(true);
        instrumentation.callActivityOnRestart(screen);
        instrumentation.callActivityOnStart(screen);
        instrumentation.callActivityOnResume(screen);
        ShadowLooper.idleMainLooper();
        Intent lock = shadowOf(screen).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        LockScreenActivity unlock = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        ShadowLooper.idleMainLooper();
        return unlock;
    }

    private static void enterPin(Activity lock, String pin) {
        int[] keys = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7,
                R.id.num_8, R.id.num_9};
        for (char digit : pin.toCharArray()) {
            lock.findViewById(keys[digit - '0']).performClick();
        }
        ShadowLooper.idleMainLooper();
    }
}
