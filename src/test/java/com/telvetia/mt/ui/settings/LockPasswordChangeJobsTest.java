package com.telvetia.mt.ui.settings;

import static com.telvetia.mt.ui.settings.LockScreenJobsTest.enterPin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telvetia.meettalk.databinding.ScreenLockSettingsBinding;
import com.telvetia.mt.ui.lockscreen.LockScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** Job 10: the lock PIN changed from the screen-lock settings' footer; then only the new one unlocks (helpers: LockScreenJobsTest). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LockPasswordChangeJobsTest {

    private final LockScreenJobsTest lock = new LockScreenJobsTest();

    @After
    public void tearDown() {
        lock.tearDown();
    }

    @Test
    public void pinChangedFromTheFooterUnlocksInsteadOfTheOldOne() throws Exception {
        lock.setUp();
        Activity settings = lock.openSettings();
        ScreenLockSettingsBinding chooser = LockScreenJobsTest.openScreenLock(settings);
        chooser.pinRow.container.performClick();
        setPin(chooser, "1357");
        assertEquals(View.VISIBLE, chooser.footerLayout.getVisibility());
        chooser.footerLayout.performClick();
        setPin(chooser, "2468");

        LockScreenActivity unlock = lock.lockAfterAway(settings, 11, "pin");
        enterPin(unlock, "1357");
        assertFalse(unlock.isFinishing());
        enterPin(unlock, "2468");
        assertTrue(unlock.isFinishing());
    }

    private static void setPin(ScreenLockSettingsBinding chooser, String pin) {
        Activity screen = LockScreenJobsTest.activityOf(chooser);
        Intent setUp = shadowOf(screen).getNextStartedActivity();
        LockScreenActivity entry = Robolectric.buildActivity(LockScreenActivity.class, setUp).setup().get();
        enterPin(entry, pin);
        enterPin(entry, pin);
        assertTrue(entry.isFinishing());
        shadowOf(screen).receiveResult(setUp, Activity.RESULT_CANCELED, null);
    }
}
