/*
 * Starts IntroActivity with nothing set up, takes the intent it starts and checks that it leads to
 * LoginActivity. It then builds that LoginActivity from the intent and reads the data binding of
 * the fragment in fragmentContainer, where the id and password fields must exist and the id field
 * must be visible.
 */
package com.telvetia.mt.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.telvetia.meettalk.databinding.ContentFormBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import androidx.databinding.DataBindingUtil;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    /** With no saved login, the start goes from IntroActivity to the login screen and its id and password fields. */
    @Test
    public void startWithoutLoginShowsLoginForm() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Idling runs the posted fragment work, so fragmentContainer holds a fragment with a view
        // before its binding is looked up.
        ShadowLooper.idleMainLooper();
        ContentFormBinding form = DataBindingUtil.findBinding(
                login.getSupportFragmentManager().findFragmentById(com.telvetia.mt.R.id.fragmentContainer).requireView());
        assertNotNull(form);
        // In this binding inputEdit is the id field and codeEdit the password field.
        EditText id = form.inputEdit;
        EditText password = form.codeEdit;
        assertNotNull(id);
        assertNotNull(password);
        assertEquals(android.view.View.VISIBLE, id.getVisibility());
    }
}
