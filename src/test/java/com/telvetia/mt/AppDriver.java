package com.telvetia.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.meettalk.databinding.ContentFormBinding;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.main.MenuItem;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.telvetia.mt.ui.talk.menu.RoomMenuItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Security;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.config2.ServerConfig;
import app.preferences.PreferenceStore;
import stubs.server.StandInServers;
import talk.factory.TalkDAOFactory;

/**
 * The path every job starts from, as a user takes it: the stand-in servers on this machine and the app's
 * server settings pointed at them, the app's start (IntroActivity), the login screen, the main screen;
 * and the small view helpers the area tests share.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the stand-ins on free loopback ports and points the app's server settings at them. */
    public static void startServers() throws Exception {
        startServers(StandInServers.USERS_FILE);
    }

    /** The same with another users file (its organization.json and app-version.json beside it). */
    public static void startServers(String usersFile) throws Exception {
        // The device's default key store type: Android's is Bouncy Castle's BKS (the app's mas.bks), the JVM's PKCS12.
        Security.addProvider(new BouncyCastleProvider());
        Security.setProperty("keystore.type", "BKS");
        StandInServers.start(0, 0, usersFile);
        ServerConfig.applyServerInfo("127.0.0.1", StandInServers.talk().getPort(), "127.0.0.1",
                StandInServers.push().getPort(), "127.0.0.1", StandInServers.file().getPort(), "127.0.0.1",
                StandInServers.mqtt().getPort(), "127.0.0.1", StandInServers.document().getPort());
        ServerConfig.startNetwork();
    }

    /** From the app's start through the login screen to the main screen, logged in as id. */
    public static MainActivity logIn(String id, String password) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class))
                .setIgnoringBatteryOptimizations(RuntimeEnvironment.getApplication().getPackageName(), true);
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ContentFormBinding form = DataBindingUtil.findBinding(
                login.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).requireView());
        form.inputEdit.setText(id);
        form.codeEdit.setText(password);
        form.submitButton.performClick();
        await(() -> app().peekNextStartedActivity() != null);
        Intent again = app().getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), again.getComponent().getClassName());
        Robolectric.buildActivity(IntroActivity.class, again).setup();
        Intent main = app().getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        // The own profile (PPADDR002 after login), which a room shows and sends as.
        await(() -> {
            try {
                return TalkDAOFactory.getMemberInfoInRoom(-1, BaseFragment.sessionFlag) != null;
            } catch (Exception e) {
                return false;
            }
        });
        return activity;
    }

    /** Leaves the process as a fresh start finds it: logged out, the stand-ins stopped. */
    public static void logOut() {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setIsAppAuth(false);
        StandInServers.stop();
    }

    /** Taps the "more" tab, then the grid cell of item; returns the screen it starts, created and shown. */
    public static Activity openMore(MainActivity main, MenuItem item) {
        click(main, main.getString(R.string.common_title_more));
        withTag(main.getWindow().getDecorView(), item).findViewById(R.id.image).performClick();
        return startNext(main);
    }

    /** Creates and shows the activity that the last action started. */
    public static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = app().getNextStartedActivity();
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity started = Robolectric.buildActivity(type, next).setup().get();
            ShadowLooper.idleMainLooper();
            return started;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Network replies come on Netty threads: polls with the main looper idled, at most 20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Clicks the view of an activity that shows exactly this text. */
    public static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.equals(((TextView) view).getText().toString())) {
                view.performClick();
                break;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    public static View withTag(View view, Object tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withTag(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses a button of the latest dialog; its dismiss listener runs from the main looper. */
    public static void press(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static String awaitDialogText() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !dialogText().isEmpty());
        return dialogText();
    }

    /** The visible texts of the latest dialog, buttons left out. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** The visible texts under a view, "|" between them, buttons left out. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE || view instanceof android.widget.Button) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                all.append(all.length() > 0 && !text.isEmpty() ? "|" : "").append(text);
            }
        }
        return all.toString();
    }

    /** The talk tab's row that shows this text. */
    public static View roomRow(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            for (View row = view; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
                if (row.getTag() instanceof TalkRoom) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Opens, from the talk tab, the room whose row shows this text (its last talk); returns its screen, shown. */
    public static ActivityController<TalkConversationActivity> openRoom(MainActivity main, String text) throws Exception {
        await(() -> roomRow(main, text) != null);
        roomRow(main, text).performClick();
        ActivityController<TalkConversationActivity> room = Robolectric.buildActivity(TalkConversationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return room;
    }

    /** Taps an open room's side-menu button; returns the menu's rows (laid out as the opened menu shows them). */
    public static View roomMenu(Activity room) {
        room.findViewById(R.id.action_room_info).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = room.findViewById(R.id.list_menu);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 4000);
        return rows;
    }

    /** Taps an open room's side-menu button, then the menu's row of this item. */
    public static void roomMenu(Activity room, RoomMenuItem item) {
        withTag(roomMenu(room), item).findViewById(R.id.btn_menu).performClick();
        ShadowLooper.idleMainLooper();
    }
}
