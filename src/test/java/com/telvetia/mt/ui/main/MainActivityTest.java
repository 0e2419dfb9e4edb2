package com.telvetia.mt.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.telvetia.mt.AppDriver;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.meettalk.PushCommonProcessor;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.ui.letter.LetterDetailActivity;
import com.telvetia.mt.ui.letter.LetterListFragment;
import com.telvetia.mt.ui.lockscreen.LockScreenActivity;
import com.telvetia.mt.ui.lockscreen.LockType;
import com.telvetia.mt.ui.lockscreen.PasswordLockScreenActivity;
import com.telvetia.mt.ui.lockscreen.PinLockFragment;
import com.telvetia.mt.ui.organization.OrganizationMainTabFragment;
import com.telvetia.mt.ui.project.ProjectMainActivity;
import com.telvetia.mt.ui.schedule.NScheduleMainActivity;
import com.telvetia.mt.ui.settings.SettingsMainActivity;
import com.telvetia.mt.ui.talk.TalkFragment;
import com.telvetia.mt.ui.talk.TalkMessageListFragment2;
import com.telvetia.mt.ui.talk.TalkRoomFragment2;
import com.telvetia.mt.ui.talk.inbox.offline.list.OfflineInboxFileListActivity;
import com.telvetia.mt.ui.todo.v2.TodoListActivityV2;
import com.telvetia.mt.ui.vote.VoteMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import app.config2.ServerConfig;
import app.preferences.PreferenceStore;
import app.state.GlobalState;
import stubs.server.StandInServers;
import talk.factory.TalkDAOFactory;
import todo.TodoBadgePush;

/** The main screen after login: its tabs, the "more" grid and the lock asked for on resume. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityTest {

    /**
     * The application context: the preference store, the intents and the push processor are built
     * on it rather than on an activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private PreferenceStore prefs;

    /**
     * The device after a login: the server settings point at the stand-in servers, the store holds what
     * LoginFragmentV2 stores after a successful login, and the app is exempt from battery optimization.
     */
    @Before
    public void logIn() throws Exception {
        // Both servers are started with port 0, and the ports they use are read back from them for
        // the server settings.
        StandInServers.start(0, 0);
        ServerConfig.applyServerInfo("127.0.0.1", StandInServers.talk().getPort(), "127.0.0.1", StandInServers.push().getPort(),
                "127.0.0.1", 0, "127.0.0.1", 0, "127.0.0.1", 0);
        ServerConfig.startNetwork();
        prefs = PreferenceStore.getInstance(context);
        // user1 with user id 1001, group G001 and device 7, marked as authenticated, so
        // IntroActivity routes to MainActivity.
        prefs.setAuthId("user1");
        prefs.setGroupCode("G001");
        prefs.setUserIdnfr(1001);
        prefs.setDeviceIdnfr(7);
        prefs.setIsAppAuth(true);
        prefs.setFirstTab("Origanization");
        prefs.setSyncResult(false);
        shadowOf(context.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(context.getPackageName(), true);
    }

    /** The store and the lock flags outlive a test in this process: leave them as a fresh start has them. */
    @After
    public void logOut() {
        prefs.setIsAppAuth(false);
        prefs.setScreenLockType(LockType.NONE.getValue());
        prefs.setPasswordLock(false);
        prefs.setTodoBadge(false);
        GlobalState.isLockScreen = GlobalState.isCallLockScreen = GlobalState.isPasswordLockScreen = false;
        StandInServers.stop();
    }

    /** The app's start with a saved login: IntroActivity routes to MainActivity and closes. */
    private ActivityController<MainActivity> startMain() {
        // setup runs IntroActivity to resume; with the stored login it starts MainActivity and
        // finishes itself.
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        Intent next = shadowOf(intro.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.get().isFinishing());
        // The order follows a real hand-over: the old screen pauses, the new one is created and
        // resumed, then the old one stops and is destroyed.
        intro.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        intro.stop().destroy();
        // Idling lets the pager and its first tab finish posted work before tests look at them.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static ViewPager pager(MainActivity main) {
        return main.findViewById(R.id.pager);
    }

    /** The tab the pager shows: the one told it is visible to the user. */
    private static Fragment shownTab(MainActivity main) {
        // Only fragments of the activity's own manager are checked; the talk tab's inner fragments
        // live in its child manager.
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The pager keeps neighbouring tabs created with their views inside it, so a view
            // parented to the pager is not enough; the user-visible hint picks the current one.
            if (fragment.getUserVisibleHint() && fragment.getView() != null && fragment.getView().getParent() == pager(main)) {
                // A second match fails the test, since only one tab may be shown.
                assertNull("one tab shown", shown);
                shown = fragment;
            }
        }
        assertNotNull(shown);
        return shown;
    }

    /** Taps tab i of the tab bar under the pager. */
    private static void tapTab(MainActivity main, int i) {
        ViewGroup root = (ViewGroup) pager(main).getParent();
        // The tab bar is the sibling just after the pager in their shared parent, and its child i
        // is tab i.
        ViewGroup tabBar = (ViewGroup) root.getChildAt(root.indexOfChild(pager(main)) + 1);
        // performClick returns true only when the view has a click listener, so a tab without one
        // fails here.
        assertTrue(tabBar.getChildAt(i).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** The title bar above the pager, where the shown tab puts its title. */
    private static ViewGroup titleBar(MainActivity main) {
        ViewGroup root = (ViewGroup) pager(main).getParent();
        // The title bar is the sibling just before the pager.
        return (ViewGroup) root.getChildAt(root.indexOfChild(pager(main)) - 1);
    }

    private static Fragment talkChild(Fragment talkTab) {
        // The talk tab shows its room list or message list in a container whose id is the tab's
        // own root view id, so this finds the one shown.
        return talkTab.getChildFragmentManager().findFragmentById(talkTab.requireView().getId());
    }

    @Test
    public void startAfterLoginOpensMainScreenOnTalkTab() {
        MainActivity main = startMain().get();
        assertEquals(0, pager(main).getCurrentItem());
        Fragment talk = shownTab(main);
        assertTrue(talk instanceof TalkFragment);
        // The talk tab opens on its room list, and the screen title is the chat title.
        assertTrue(talkChild(talk) instanceof TalkRoomFragment2);
        assertEquals(main.getString(R.string.label_chat_screen_title), main.getScreenTitle());
    }

    /** Each tab shows its screen and hands its own title bar: organization has the search, the talk list its toggle. */
    @Test
    public void tappingEachTabShowsItsScreenAndTitleBar() {
        MainActivity main = startMain().get();
        // Starting on tab 0, this order visits every tab and ends back on tab 1, so leaving a tab
        // and returning to it is checked too.
        int[] tabs = {1, 0, 2, 3, 1};
        Class<?>[] screens = {OrganizationMainTabFragment.class, TalkFragment.class, LetterListFragment.class, MenuTabFragment.class,
                OrganizationMainTabFragment.class};
        ViewGroup titleBar = titleBar(main);
        for (int i = 0; i < tabs.length; i++) {
            // The title view before the tap; each tab must replace it with its own.
            View before = titleBar.getChildAt(0);
            tapTab(main, tabs[i]);
            assertEquals(tabs[i], pager(main).getCurrentItem());
            Fragment tab = shownTab(main);
            assertEquals(screens[i], tab.getClass());
            assertTrue(tab.requireView().isShown());
            View title = titleBar.getChildAt(0);
            assertNotSame(screens[i] + " title", before, title);
            // Trace for i = 0: tab 1 is OrganizationMainTabFragment, whose title must hold
            // ll_search and no toggle_button; only tab 1 has the search and only tab 0 has the
            // toggle.
            assertEquals(screens[i] + " title", tabs[i] == 1, title.findViewById(R.id.ll_search) != null);
            assertEquals(screens[i] + " title", tabs[i] == 0, title.findViewById(R.id.toggle_button) != null);
        }
    }

    /** TO_TAB picks the tab (at start and for a running screen); LETTER_ID also opens that letter. */
    @Test
    public void requestedTabAndLetterAreOpened() {
        // Built directly with its own intent, not through startMain: TO_TAB letter picks the
        // letters tab and LETTER_ID L-42 names the letter to open.
        Intent toLetters = new Intent(context, MainActivity.class).putExtra("TO_TAB", "letter").putExtra("LETTER_ID", "L-42");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toLetters).setup();
        MainActivity main = controller.get();
        ShadowLooper.idleMainLooper();
        assertTrue(shownTab(main) instanceof LetterListFragment);
        // The letter detail is started with the same LETTER_ID.
        Intent letter = shadowOf(main).getNextStartedActivity();
        assertEquals(LetterDetailActivity.class.getName(), letter.getComponent().getClassName());
        assertEquals("L-42", letter.getStringExtra("LETTER_ID"));

        // newIntent delivers a second request to the running screen; More picks the grid tab and,
        // with no LETTER_ID, nothing is started.
        controller.newIntent(new Intent(context, MainActivity.class).putExtra("TO_TAB", "More"));
        ShadowLooper.idleMainLooper();
        assertTrue(shownTab(main) instanceof MenuTabFragment);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Back on the talk tab leaves its message list first; only from the room list does it close the screen. */
    @Test
    public void backLeavesTalkMessageListBeforeClosing() {
        MainActivity main = startMain().get();
        Fragment talk = shownTab(main);
        // The toggle in the talk title bar switches the talk tab to its message list.
        assertTrue(titleBar(main).findViewById(R.id.toggle_button).performClick());
        ShadowLooper.idleMainLooper();
        assertTrue(talkChild(talk) instanceof TalkMessageListFragment2);

        // The first back returns to the room list and keeps the screen open.
        main.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(talkChild(talk) instanceof TalkRoomFragment2);
        assertFalse(main.isFinishing());

        // From the room list, back finishes the activity.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** A meeting notice whose room is not on this device is listed; tapping its row opens no conversation. */
    @Test
    public void messageRowWithoutItsRoomOpensNothing() throws Exception {
        // A message in room 404, a room this test never stores, from the logged-in user 1001 to
        // user 1002.
        TalkMessage notice = new TalkMessage();
        notice.talkId = 1;
        notice.roomId = 404;
        notice.senderId = 1001;
        notice.userId = 1002;
        notice.category = 100;
        notice.displayType = 50;
        notice.createdTime = 20240301090000000L;
        // Stored for user 1001 before the screen starts, so the message list loads it.
        assertTrue(TalkDAOFactory.addMessage(notice, 1001));
        MainActivity main = startMain().get();
        Fragment talk = shownTab(main);
        assertTrue(titleBar(main).findViewById(R.id.toggle_button).performClick());
        ShadowLooper.idleMainLooper();
        RecyclerView list = talkChild(talk).requireView().findViewById(R.id.contactList);
        // The list fills asynchronously; the one expected row is this message.
        AppDriver.await(() -> list.getChildCount() == 1);

        // The row's chat_row_layout is the click target.
        list.getChildAt(0).findViewById(R.id.chat_row_layout).performClick();
        ShadowLooper.idleMainLooper();
        // No conversation is started for a room that is not stored.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void moreGridOpensEachAreaScreen() {
        MainActivity main = startMain().get();
        tapTab(main, 3);
        View grid = shownTab(main).requireView();
        // The header's contact address (its second text) is the subtitle's count view.
        assertEquals(main.getString(R.string.authemail), ((TextView) grid.findViewById(R.id.subtitleCount)).getText().toString());
        // Each area cell is found by its MenuItem tag and paired by index with the screen its
        // image must open.
        MenuItem[] items = {MenuItem.MENU_SETTINGS, MenuItem.MENU_PROJECT, MenuItem.MENU_TODO,
                MenuItem.MENU_SCHEDULE, MenuItem.MENU_VOTE, MenuItem.MENU_FILEBOX};
        Class<?>[] screens = {SettingsMainActivity.class, ProjectMainActivity.class, TodoListActivityV2.class,
                NScheduleMainActivity.class, VoteMainActivity.class, OfflineInboxFileListActivity.class};
        for (int i = 0; i < items.length; i++) {
            View button = grid.findViewWithTag(items[i]).findViewById(R.id.image);
            // A width and height above zero show the cell was laid out, not only attached.
            assertTrue(items[i] + " shown", button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
            assertTrue(button.performClick());
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The area screen must also open.
            Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), started).setup();
        }
    }

    /** A todo badge push marks the todo cell of the grid, and a later one with nothing unread clears it. */
    @Test
    public void todoBadgePushMarksTodoCell() {
        MainActivity main = startMain().get();
        tapTab(main, 3);
        View grid = shownTab(main).requireView();
        View todoBadge = grid.findViewWithTag(MenuItem.MENU_TODO).findViewById(R.id.badge);
        View voteBadge = grid.findViewWithTag(MenuItem.MENU_VOTE).findViewById(R.id.badge);
        assertEquals(View.GONE, todoBadge.getVisibility());

        // Built directly on the application context with the shared store and the notification
        // helper.
        PushCommonProcessor push = new PushCommonProcessor(context, 0, prefs, NotificationHelper.getInstance(context));
        push.processTodoBadge(new Gson().fromJson("{\"unreadCount\":3}", TodoBadgePush.class));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, todoBadge.getVisibility());
        assertEquals(View.GONE, voteBadge.getVisibility());

        // unreadCount 0 hides it again.
        push.processTodoBadge(new Gson().fromJson("{\"unreadCount\":0}", TodoBadgePush.class));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, todoBadge.getVisibility());
    }

    /** Sends the app to the background, lets the given minutes pass on the recorded time and brings it back. */
    private void awayFor(ActivityController<MainActivity> main, int minutes) {
        main.pause().stop();
        // Subtracting minutes times 60,000 ms moves the recorded background time back; 11 minutes
        // gives 660,000 ms, so on return that much time has passed.
        prefs.setScreenLockBackgroundTime(prefs.getScreenLockBackgroundTime() - minutes * 60_000L);
        // restart then resume runs the foreground path in which the lock is checked.
        main.restart().resume();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void resumeAfterTenMinutesAwayAsksForTheLock() {
        // A PIN screen lock with password 1234 is stored before the screen starts.
        prefs.setLockScreenPassword("1234");
        prefs.setScreenLockType(LockType.PIN.getValue());
        ActivityController<MainActivity> main = startMain();
        // Eleven minutes is past ten, so the lock screen is started.
        awayFor(main, 11);
        Intent lock = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        // The lock type reaches the lock screen as the LOCK_TYPE extra pin.
        assertEquals("pin", lock.getStringExtra("LOCK_TYPE"));
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        ShadowLooper.idleMainLooper();
        // The lock screen shows its PIN fragment in content_frame.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PinLockFragment);
    }

    /** No lock set, or back within ten minutes: nothing is asked. The password lock is asked whatever the screen lock. */
    @Test
    public void lockIsAskedOnlyWhenSetAndDue() {
        ActivityController<MainActivity> main = startMain();
        // No screen lock has been set in this test, so eleven minutes away asks nothing.
        awayFor(main, 11);
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        prefs.setScreenLockType(LockType.PATTERN.getValue());
        // A pattern lock is now set, but nine minutes is within ten.
        awayFor(main, 9);
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        prefs.setScreenLockType(LockType.NONE.getValue());
        prefs.setPasswordLock(true);
        // The password lock needs no time away: a plain pause and resume, without stop, starts its
        // screen.
        main.pause().resume();
        Intent lock = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PasswordLockScreenActivity.class.getName(), lock.getComponent().getClassName());
    }
}
