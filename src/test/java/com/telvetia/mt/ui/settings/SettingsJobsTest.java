/*
 * Runs the settings screens end to end under Robolectric. setUp starts the servers, logs in as
 * user1 and opens Settings from the more grid. Each test then taps rows found by their
 * SettingsMenuItem tag and gets the started screen through AppDriver.startNext. Results are read
 * from views, dialogs caught by ShadowDialog, stored preferences, the talk database through
 * TalkDAOFactory, and notifications shown by the push processor. The main and settings fields are
 * set in setUp and reused by the helpers. Most helpers idle the main looper or await a condition
 * after a tap, so posted work and server replies arrive before assertions.
 */
package com.telvetia.mt.ui.settings;

import static com.telvetia.mt.AppDriver.await;
import static com.telvetia.mt.AppDriver.awaitDialogText;
import static com.telvetia.mt.AppDriver.withTag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.databinding.DataBindingUtil;

import com.telvetia.meettalk.PushCommonProcessor;
import com.telvetia.meettalk.databinding.ButtonProgressBinding;
import com.telvetia.meettalk.databinding.ToolbarBinding2;
import com.telvetia.pc.core.TpcRegister;
import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.service.RtcPreferences;
import com.telvetia.mt.ui.component.UpdateAgentActivity;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.main.MenuItem;
import com.telvetia.mt.ui.settings.hidden.SettingsHiddenMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.preferences.PreferenceStore;

import menu.SettingsMenuItem;
import stubs.server.StandInServers;
import talk.factory.TalkDAOFactory;

/** The settings jobs from the app's start: login, the "more" grid, Settings, then the row a user taps. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SettingsJobsTest {

    private MainActivity main;
    private Activity settings;
    /**
     * The default room theme read before a test changes it; when non-null, tearDown restores it.
     */
    private RtcPreferences.RoomTheme roomTheme;
    /**
     * The channel of the notification channelOfPush last found, so a test can check its sound
     * after its name.
     */
    private NotificationChannel shownChannel;

    @Before
    public void setUp() throws Exception {
        AppDriver.startServers();
        // main is kept so openSettings can reach Settings again from it.
        main = AppDriver.logIn("user1", "pass1234");
        openSettings();
    }

    /** Static state ProcessStateReset leaves. */
    @After
    public void tearDown() {
        // Both log options are set back to false before logout.
        TpcRegister.setLogOptions(false, false);
        // Only a test that read the theme has it restored.
        if (roomTheme != null) {
            RtcPreferences.getInstance().setDefaultType(roomTheme);
        }
        AppDriver.logOut();
    }

    /**
     * The current password is checked (CMCHKPW00), then the new one set (CMCHGPW00): the next check takes only the new one,
     * and the server refuses the last one as the next.
     */
    @Test
    public void loginPasswordIsChanged() throws Exception {
        Activity change = openRow(SettingsMenuItem.PASSWORD_CHANGE);
        // A wrong current password shows the incorrect message, and the new-password fields are
        // not reached.
        assertEquals(text(R.string.change_password_error_incorrect), submit(change, "pass9999"));
        ShadowDialog.getLatestDialog().dismiss();
        // changeTo accepts pass1234 as the current password, then sets fresh5678 with the same
        // confirmation.
        assertEquals(text(R.string.change_password_success), changeTo(change, "pass1234", "fresh5678", "fresh5678"));

        // On a reopened screen the old password is refused and the new one accepted.
        change = openRow(SettingsMenuItem.PASSWORD_CHANGE);
        assertEquals(text(R.string.change_password_error_incorrect), submit(change, "pass1234"));
        ShadowDialog.getLatestDialog().dismiss();
        submit(change, "fresh5678");
        // Going back to the previous password passes the screen's checks, but the server refuses
        // it with the failed message.
        assertEquals(text(R.string.change_password_error_failed), newPassword(change, "pass1234", "pass1234"));
    }

    /** The screen refuses a mismatch, a weak or the same password; the server a tripled character. */
    @Test
    public void passwordChangeRules() throws Exception {
        Activity change = openRow(SettingsMenuItem.PASSWORD_CHANGE);
        // The confirmation differs only in its last digit.
        assertEquals(text(R.string.change_password_error_mismatch), changeTo(change, "pass1234", "fresh5678", "fresh5679"));
        ShadowDialog.getLatestDialog().dismiss();
        // After a dialog the new-password fields stay open, so newPassword retries without the
        // current password being checked again.
        assertEquals(text(R.string.change_password_error_validation), newPassword(change, "FRESH5678", "FRESH5678"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(text(R.string.change_password_error_same), newPassword(change, "pass1234", "pass1234"));
        ShadowDialog.getLatestDialog().dismiss();
        // abccc123 passes the screen's rules, but c appears three times in a row, and the server
        // answers with CMCHGPW00's error.
        assertEquals(text(R.string.cmchgpw00_error), newPassword(change, "abccc123", "abccc123"));
    }

    /** A nickname (CMUSRUPT0; a blank one refused, with no message in the code) and the auto-reply (PPROOM005) are kept. */
    @Test
    public void myProfileChangesAreKept() throws Exception {
        Activity profile = openProfile();
        // The full name comes from the server's profile that openProfile waited for.
        assertEquals("Kim Minji Manager [Team lead]", text(profile, R.id.profile_full_name));
        rename(profile, "Minji");
        assertEquals("Minji", text(profile, R.id.profile_name2));
        // The blank nickname is refused; the later check still expects the earlier nickname.
        rename(profile, "   ");

        CheckBox autoReply = profile.findViewById(R.id.check_notification);
        // Turning auto-reply on shows the notification list once the server's answer arrives.
        autoReply.performClick();
        await(() -> profile.findViewById(R.id.notification_list).getVisibility() == View.VISIBLE);

        // A fresh profile screen loads from the server again, so the nickname and the checked box
        // show the changes were kept.
        Activity again = openProfile();
        await(() -> "Minji".equals(text(again, R.id.profile_name2)));
        assertTrue(((CheckBox) again.findViewById(R.id.check_notification)).isChecked());
    }

    /**
     * Photos uploaded (CMREGUIMG) offer a reset and show in the profile viewer (CMIMGLIST, the picture first): an older one
     * set as the picture (CMSETUIMG); the picture deleted (CMDELUIMG) hands on to the next; the last one deleted resets it (CMINITIMG).
     */
    @Test
    public void profilePhotosAndTheirHistory() throws Exception {
        Activity profile = openProfile();
        // With no own photo there are two options, album and camera.
        assertEquals(2, photoOptions(profile).getCount());
        // Two uploads make two photos, and the viewer then shows page 1 of 2.
        choosePhoto(profile);
        choosePhoto(profile);
        Activity viewer = openViewer(profile, "1 / 2");
        // Right moves to the other photo, and item 0 makes it the picture; the viewer finishes and
        // myPicture contains /1/.
        viewer.findViewById(R.id.buttonRight).performClick();
        photoMenu(viewer, 0);
        await(() -> viewer.isFinishing() && myPicture().contains("/1/"));
        // With an own photo, reset is offered as a third option.
        assertEquals(3, photoOptions(profile).getCount());
        // Deleting the shown picture hands the picture to the remaining photo, whose URL contains
        // /2/.
        photoMenu(openViewer(profile, "1 / 2"), 1);
        await(() -> myPicture().contains("/2/"));
        // Deleting the last photo resets the picture to a URL with ?default, and the options fall
        // back to two.
        photoMenu(openViewer(profile, "1 / 1"), 1);
        await(() -> myPicture().contains("?default"));
        assertEquals(2, photoOptions(openProfile()).getCount());
    }

    /** The stand-in names a newer build: the version screen shows the installed one (the manifest's), offers it and the update starts its download. */
    @Test
    public void newerVersionOffersTheDownload() throws Exception {
        Activity version = openRow(SettingsMenuItem.VERSION);
        // The button enables once the version request is answered.
        await(() -> version.findViewById(R.id.btn_update_app).isEnabled());
        assertEquals("1.0.0", text(version, R.id.txt_version));
        assertEquals("1.1.0", text(version, R.id.txt_version_latest));
        version.findViewById(R.id.btn_update_app).performClick();
        // The update is started for a result, and its DOWNURL ends in the newer version's apk
        // name.
        Intent update = shadowOf(version).getNextStartedActivityForResult().intent;
        assertEquals(UpdateAgentActivity.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getStringExtra("DOWNURL").endsWith("1.1.0.apk"));
    }

    /** Vibration off, a ringtone and do-not-disturb hours around now: a push is shown silent; the hours off, with that sound only. */
    @Test
    public void alarmSettingsAreHonouredWhenAPushIsShown() throws Exception {
        Activity alarm = openRow(SettingsMenuItem.ALARM);
        ListView list = alarm.findViewById(R.id.listView);
        // Item 3 turns vibration off and leaves the ringtone on, stored as Y and N.
        tapItem(list, 3);
        assertEquals("Y", prefs().getIsRingtoneAlarm());
        assertEquals("N", prefs().getIsVibratorAlarm());
        Uri ringtone = Uri.parse("android.resource://" + alarm.getPackageName() + "/raw/"
                + alarm.getResources().getStringArray(R.array.alarm_ringtone_files)[1]);
        // Registering the ringtone's data source with a 900 ms duration lets the media player
        // shadow prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(alarm, ringtone), new ShadowMediaPlayer.MediaInfo(900, 0)); // the device plays it
        // Item 4 opens the ringtone list; its item 1 is the second ringtone file, matching the
        // index used above.
        tapItem(list, 4);
        tapItem(AppDriver.startNext(alarm).findViewById(R.id.ringtoneListView), 1);
        // Item 2 opens the do-not-disturb screen.
        tapItem(list, 2);
        Activity dnd = AppDriver.startNext(alarm);
        dnd.findViewById(R.id.checkBox).performClick();
        int hour = Integer.parseInt(DateUtils.getNowFormatted("HH")); // the clock the hours are read against
        // Start one hour before now and end one after: pickHour wraps hour + 23, so at 14 the
        // window is 13:00 to 15:00 and now falls inside.
        pickHour(dnd, R.id.startTimeLayout, hour + 23);
        pickHour(dnd, R.id.endTimeLayout, hour + 1);
        assertEquals("Y", prefs().getIsDoNotDisturb());
        // Turning the hours on posts a notification whose text contains the shown start time.
        Notification notice = shadowOf(notifications()).getNotification(4098);
        assertTrue(notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(
                ((TextView) dnd.findViewById(R.id.startTimeText)).getText()));

        // Inside the hours the push goes to the muted channel.
        assertEquals(text(R.string.ringtone_mute), channelOfPush(1));
        // With the hours off, the push goes to the sound-only channel, since vibration is off, and
        // the channel carries the chosen ringtone.
        dnd.findViewById(R.id.checkBox).performClick();
        assertEquals(text(R.string.ringtone_sound), channelOfPush(2));
        assertEquals(ringtone, shownChannel.getSound());
    }

    /** Hours equal to each other are refused; hours across midnight hold from the start to the next day's end. */
    @Test
    public void doNotDisturbHoursRules() throws Exception {
        // Ringtone and vibration are on and a 23:30 to 08:30 window is preset, so the state before
        // the screen opens is known.
        prefs().setIsRingtoneAlarm("Y");
        prefs().setIsVibratorAlarm("Y");
        prefs().setDoNotDisturbStart("233000");
        prefs().setDoNotDisturbEnd("083000");
        Activity alarm = openRow(SettingsMenuItem.ALARM);
        tapItem(alarm.findViewById(R.id.listView), 2);
        Activity dnd = AppDriver.startNext(alarm);
        dnd.findViewById(R.id.checkBox).performClick();
        int hour = Integer.parseInt(DateUtils.getNowFormatted("HH"));
        pickHour(dnd, R.id.startTimeLayout, hour + 1);
        pickHour(dnd, R.id.endTimeLayout, hour + 2);
        // A start equal to the end (hour + 2) is refused with a toast, and the start stays hour +
        // 1; at 23 that wraps to 00 and is stored as 000000.
        pickHour(dnd, R.id.startTimeLayout, hour + 2);
        assertEquals(text(R.string.do_not_disturb_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(String.format("%02d0000", (hour + 1) % 24), prefs().getDoNotDisturbStart());
        // Now is before the window hour + 1 to hour + 2, so the push both rings and vibrates.
        assertEquals(text(R.string.ringtone_both), channelOfPush(1));
        // End hour + 22 and start hour + 23 make a window across midnight. At 10 it runs from
        // 09:00 to 08:00 the next day, which holds now, so the push is muted.
        pickHour(dnd, R.id.endTimeLayout, hour + 22);
        pickHour(dnd, R.id.startTimeLayout, hour + 23);
        assertEquals(text(R.string.ringtone_mute), channelOfPush(2));
    }

    /** Talk rooms' font size and background are kept and shown again. */
    @Test
    public void talkRoomFontAndBackgroundAreKept() throws Exception {
        Activity rooms = openRow(SettingsMenuItem.ROOM);
        ListView list = rooms.findViewById(R.id.list_alarm);
        tapItem(list, 0);
        Activity font = AppDriver.startNext(rooms);
        // Font item 2 picks the third size; the screen finishes and stores sizes[2].
        tapItem(font.findViewById(R.id.list_font), 2);
        assertTrue(font.isFinishing());
        int[] sizes = rooms.getResources().getIntArray(R.array.array_talkroom_font_size);
        assertEquals(sizes[2], prefs().getFontSize());
        // Returning RESULT_OK for the intent the rooms screen started lets it refresh before the
        // font row is read.
        shadowOf(rooms).receiveResult(shadowOf(rooms).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The row is built again from the adapter to read its state text.
        View fontRow = list.getAdapter().getView(0, null, list);
        assertEquals(rooms.getResources().getStringArray(R.array.array_talkroom_font_label)[2],
                ((TextView) fontRow.findViewById(R.id.txt_item_state)).getText().toString());

        // Saved before the background changes, so tearDown can restore it.
        roomTheme = RtcPreferences.getInstance().getDefaultType();
        tapItem(list, 2);
        Activity background = AppDriver.startNext(rooms);
        // Background item 3 is chosen; on reopening, its check mark shows and item 0's is gone.
        tapItem(background.findViewById(R.id.bgrid), 3);
        assertTrue(background.isFinishing());
        tapItem(list, 2);
        GridView grid = AppDriver.startNext(rooms).findViewById(R.id.bgrid);
        assertEquals(View.VISIBLE, grid.getAdapter().getView(3, null, grid).findViewById(R.id.imgChecked).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgChecked).getVisibility());
    }

    /** Backed up (upload, PPBACKUP0) the row shows its date; the talks lost, restored (download, import, sync). */
    @Test
    public void talkDatabaseIsBackedUpAndRestored() throws Exception {
        // user2 posts in a room shared with user1, and the app stores the message.
        int room = StandInServers.talk().rooms().createRoom("", "user2", "user1");
        StandInServers.talk().rooms().post("user2", room, "Keep this");
        await(() -> storedTalks().contains("Keep this"));
        // With no backup yet, the row shows the none text.
        assertEquals(text(R.string.txt_none), backupDate());
        row(SettingsMenuItem.BACKUP_DB).performClick();
        // With no backup on the server, the dialog offers to send one, and confirming uploads it.
        assertTrue(AppDriver.dialogText().contains(text(R.string.txt_backup_no_db_send)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveBtn).performClick();
        assertEquals(text(R.string.data_sync_backup_ready_completed), progressResult());
        // The server's date (its zone, Asia/Seoul), as the row shows it.
        assertEquals(DateUtils.formatDateInZone(new java.util.Date(), "yyyy/MM/dd"), backupDate());
        // Removing every local message leaves only the backup to bring the message back.
        TalkDAOFactory.removeAllMessage();
        assertFalse(storedTalks().contains("Keep this"));

        // Once a backup exists, the same row offers a restore, and confirming brings the message
        // back.
        row(SettingsMenuItem.BACKUP_DB).performClick();
        assertTrue(AppDriver.dialogText().contains(text(R.string.txt_backup_db_send)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveBtn).performClick();
        assertEquals(text(R.string.data_sync_restore_completed), progressResult());
        assertTrue(storedTalks().contains("Keep this"));
    }

    /** The server's retention (P2P_TIMEOUT) shows the delete row: it deletes the talks older than its days. */
    @Test
    public void deleteRowRemovesTalksOlderThanTheServersDays() throws Exception {
        // The delete row is absent until the server sends a retention.
        assertEquals(null, row(SettingsMenuItem.TALK_DELETE));
        int room = StandInServers.talk().rooms().createRoom("", "user2", "user1");
        StandInServers.talk().rooms().post("user2", room, "Recent");
        // Pushes go to the single connected device, so the test waits until it is there.
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        String device = StandInServers.push().connectedDevices().get(0);
        // The first push is an older talk message and the second the 7-day retention; each body is
        // wrapped in braces before sending.
        for (String push : new String[] {"\"type\":\"P2P_TALK_TEXT\",\"rid\":500,\"rType\":1,\"userIdnfr\":1002,\"name\":\"Lee Junho\","
                + "\"recvUserIdnfrList\":\"1001,1002\",\"date\":20260301090005000,\"tid\":11,\"messageData\":\"Old\"",
                "\"type\":\"P2P_TIMEOUT\",\"talkExpireDay\":7,\"letterExpireDay\":7"}) {
            StandInServers.push().push(device, settings.getPackageName(), "com.wemeets.meettalk.action.PUSH", "{" + push + "}");
        }
        // Both messages and the 7 days must be stored before Settings is opened again.
        await(() -> prefs().getTalkDeleteDay() == 7 && storedTalks().containsAll(java.util.Arrays.asList("Old", "Recent")));

        // Settings is opened again, and the delete row is then present.
        openSettings();
        row(SettingsMenuItem.TALK_DELETE).performClick();
        // The confirmation dialog names the same 7 days.
        assertTrue(AppDriver.dialogText().contains(settings.getString(R.string.txt_delete_message, 7)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveBtn).performClick();
        // Only the older message goes; the one just posted stays.
        await(() -> !storedTalks().contains("Old"));
        assertTrue(storedTalks().contains("Recent"));
    }

    /** With background data restricted, the data saver row opens the system's exception screen for the app. */
    @Test
    public void dataSaverRowOpensTheSystemException() {
        ConnectivityManager connectivity = settings.getSystemService(ConnectivityManager.class);
        // The restricted status and the broadcast together lead Settings to enable the row.
        shadowOf(connectivity).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        settings.sendBroadcast(new Intent(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED));
        ShadowLooper.idleMainLooper();
        assertTrue(row(SettingsMenuItem.DATA_SAVER_EXCEPT).isEnabled());
        row(SettingsMenuItem.DATA_SAVER_EXCEPT).performClick();
        Intent system = shadowOf(settings).getNextStartedActivity();
        assertEquals("android.settings.IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS", system.getAction());
        assertEquals("package:" + settings.getPackageName(), system.getDataString());
    }

    /** Holding the profile row over seven seconds opens the hidden menu, not the profile; its log switch is kept. */
    @Test
    public void longHoldOnProfileOpensHiddenMenu() throws Exception {
        View profileRow = row(SettingsMenuItem.PROFILE);
        // The event times do not set the length of the hold; the real 7.1 s sleep does.
        profileRow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(7100); // the screen reads the wall clock
        profileRow.dispatchTouchEvent(MotionEvent.obtain(0, 8000, MotionEvent.ACTION_MOVE, 1, 1, 0));
        profileRow.dispatchTouchEvent(MotionEvent.obtain(0, 8001, MotionEvent.ACTION_UP, 1, 1, 0));
        Activity hidden = AppDriver.startNext(settings);
        assertTrue(hidden instanceof SettingsHiddenMenuActivity);
        // Only the hidden menu was started; no profile screen follows it.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
        ListView menu = hidden.findViewById(R.id.settings_hidden_menu_listview);
        // Item 2 holds the log switch, and its checkbox turns print log on.
        menu.getAdapter().getView(2, null, menu).findViewById(R.id.settings_hidden_menu_item_checkbox).performClick();
        assertTrue(prefs().isPrintLog());
    }

    /** A do-not-disturb time confirmed unchanged keeps its minutes: 23:30 shows as 23:30 and stays 233000. */
    @Test
    public void doNotDisturbTimeKeepsItsMinutes() throws Exception {
        prefs().setDoNotDisturbStart("233000");
        prefs().setDoNotDisturbEnd("083000");
        Activity alarm = openRow(SettingsMenuItem.ALARM);
        tapItem(alarm.findViewById(R.id.listView), 2);
        Activity dnd = AppDriver.startNext(alarm);
        dnd.findViewById(R.id.checkBox).performClick();
        dnd.findViewById(R.id.startTimeLayout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker opens on the stored 30 minutes.
        assertEquals(30, (int) ((TimePicker) picker.findViewById(R.id.time_picker)).getMinute());
        // Confirming without changes stores 233000 again.
        picker.findViewById(R.id.btn_confirm_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("233000", prefs().getDoNotDisturbStart());
    }

    /** Opens My profile and waits for the server's profile (PPADDR002) on it. */
    private Activity openProfile() throws Exception {
        // The dialog history is cleared, so the wait below sees only dialogs this screen shows.
        ShadowDialog.reset();
        Activity profile = openRow(SettingsMenuItem.PROFILE);
        await(() -> !ShadowDialog.getLatestDialog().isShowing() && !text(profile, R.id.profile_full_name).isEmpty());
        return profile;
    }

    /** Edits the nickname with the pencil button and saves it with the same button. */
    private static void rename(Activity profile, String nickname) {
        // The first tap makes the name editable and the second saves it; the text is set between
        // the two taps.
        profile.findViewById(R.id.profile_edit).performClick();
        ((EditText) profile.findViewById(R.id.profile_name)).setText(nickname);
        profile.findViewById(R.id.profile_edit).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the photo button; returns its options (album, camera, and reset for one's own photo). */
    private static android.widget.Adapter photoOptions(Activity profile) {
        // Reset so the latest dialog is the option list this tap opens.
        ShadowDialog.reset();
        profile.findViewById(R.id.call).performClick();
        ShadowLooper.idleMainLooper();
        return ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view)).getAdapter();
    }

    /** Picks an album photo and hands back its crop as the crop screen does. */
    private void choosePhoto(Activity profile) throws Exception {
        // Media permission and mounted storage are granted so the album pick goes ahead.
        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Empties the started-for-result queue so the next intent read is the album pick.
        while (shadowOf(profile).getNextStartedActivityForResult() != null) {
            // drop what was started before
        }
        photoOptions(profile);
        tapItem(ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view), 0);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = File.createTempFile("picked", ".jpg");
        Files.write(picked.toPath(), new byte[] {1, 2, 3});
        // The picked file is returned as a file URI, and the app then starts its crop.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        File cropped = File.createTempFile("cropped", ".jpg");
        Files.write(cropped.toPath(), new byte[] {4, 5, 6, 7});
        // The crop hands back its file through image-path; the app removes that file after use,
        // which the wait below relies on.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image-path", cropped.getPath()));
        await(() -> !cropped.exists());
        assertTrue(picked.exists()); // the album's own picture stays
    }

    /** Taps the picture on My profile; returns the photo viewer once it shows these pages. */
    private static Activity openViewer(Activity profile, String pages) throws Exception {
        profile.findViewById(R.id.profile_picture).performClick();
        Activity viewer = AppDriver.startNext(profile);
        // The page counter, such as 1 / 2, shows once the photos are loaded.
        await(() -> pages.equals(text(viewer, R.id.file_page_count)));
        return viewer;
    }

    /** The viewer's more button, then item (0 set as the picture, 1 delete) for the photo shown. */
    private static void photoMenu(Activity viewer, int item) {
        viewer.findViewById(R.id.buttonMore).performClick();
        tapItem(ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view), item);
    }

    private static String myPicture() {
        try {
            return TalkDAOFactory.getMemberInfoInRoom(-1, BaseFragment.sessionFlag).getPictureUrl();
        } catch (Exception e) {
            // DAO errors fail the test as an AssertionError, so the lambdas calling this need no
            // throws clause.
            throw new AssertionError(e);
        }
    }

    private PreferenceStore prefs() {
        // Looked up on each call from the current settings screen, so it follows the field after
        // openSettings replaces it.
        return PreferenceStore.getInstance(settings);
    }

    private NotificationManager notifications() {
        return settings.getSystemService(NotificationManager.class);
    }

    private static void tapItem(AbsListView list, int position) {
        // The adapter's view is passed with the position as its id, and the looper is idled so the
        // click's work has run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Taps a time row of the do-not-disturb screen, picks hour:00 and confirms. */
    private static void pickHour(Activity dnd, int row, int hour) {
        dnd.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker time = picker.findViewById(R.id.time_picker);
        // Hours past 23 wrap, so hour + 23 is one hour before now; minute 0 makes stored times end
        // in 0000.
        time.setHour(hour % 24);
        time.setMinute(0);
        picker.findViewById(R.id.btn_confirm_positive).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A project reply push shown as the push processors show it; its channel's name. */
    private String channelOfPush(int topicId) {
        // memberCount carries the topic id, and the shown notification is then looked up by the
        // tag PROJECT plus that id. Each call in a test uses a different id so an earlier
        // notification is not found instead.
        TalkRoom room = new TalkRoom();
        room.messageId = 7;
        room.memberCount = topicId;
        new PushCommonProcessor(settings, 0, prefs(), NotificationHelper.getInstance(settings))
                .showNotification(4101, room, 1, "Lee Junho", "[Plan] reply", true);
        Notification shown = shadowOf(notifications()).getNotification("PROJECT-" + topicId, 4100);
        shownChannel = notifications().getNotificationChannel(shown.getChannelId());
        return shownChannel.getName().toString();
    }

    private void openSettings() throws Exception {
        settings = AppDriver.openMore(main, MenuItem.MENU_SETTINGS);
        // Settings counts as open once its logout row exists.
        await(() -> row(SettingsMenuItem.LOGOUT) != null);
    }

    private List<String> storedTalks() {
        List<String> texts = new ArrayList<>();
        try {
            // Up to 300 messages are read, and their texts are collected in list order.
            for (TalkMessage talk : TalkDAOFactory.getMessageListAll(prefs().getUserIdnfr(), -1, 300, true)) {
                texts.add(talk.message);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return texts;
    }

    /** The result the backup or restore dialog shows once its button comes on. */
    private static String progressResult() throws Exception {
        ShadowLooper.idleMainLooper();
        // The dialog's root binding gives the button, awaited until enabled, and the detail text
        // read after it.
        ButtonProgressBinding bind = DataBindingUtil.getBinding(
                ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0));
        await(bind.button::isEnabled);
        return bind.detailText.getText().toString();
    }

    /** The backup row's second line, where Settings puts the backup's date. */
    private String backupDate() {
        // The row is a data-bound view, and its titleText carries the date.
        return ((ToolbarBinding2) DataBindingUtil.getBinding(row(SettingsMenuItem.BACKUP_DB))).titleText.getText().toString();
    }

    private View row(SettingsMenuItem item) {
        return withTag(settings.getWindow().getDecorView(), item);
    }

    private Activity openRow(SettingsMenuItem item) {
        row(item).performClick();
        return AppDriver.startNext(settings);
    }

    /** Types the password and taps confirm; returns the dialog's text, or "" when none comes. */
    private static String submit(Activity change, String password) throws Exception {
        ((EditText) change.findViewById(R.id.et_newpassword)).setText(password);
        ShadowDialog.reset();
        change.findViewById(R.id.btn_right).performClick();
        // && binds tighter than ||, so the wait ends either on a showing dialog with text or on
        // the new-password block shown.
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
        // Returns the dialog's text once the new and confirm fields are submitted.
        return awaitDialogText();
    }

    private static String changeTo(Activity change, String current, String fresh, String confirm) throws Exception {
        submit(change, current);
        // The current password must be accepted before the new one can be entered.
        assertTrue(change.findViewById(R.id.linear_newpassword).getVisibility() == View.VISIBLE);
        return newPassword(change, fresh, confirm);
    }

    private String text(int id) {
        return settings.getString(id);
    }
}
