package com.telvetia.mt.ui.schedule;

import static com.telvetia.mt.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.meettalk.databinding.DetailPanelBinding;
import com.telvetia.meettalk.databinding.FormBinding;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.main.MenuItem;
import com.telvetia.mt.ui.meeting.DocMeetingJobsTest;
import com.telvetia.mt.ui.meeting.RTCRootActivity;
import com.telvetia.mt.ui.schedule.dialog.CalendarPickerDialog;
import com.telvetia.mt.ui.schedule.view.MonthRowView;
import com.telvetia.mt.ui.talk.TalkConversationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import android.os.Handler;
import android.os.Looper;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.net.ObfuscatedTasClientHolder;
import com.telvetia.mt.protocol.TALKTasRequester;

import app.preferences.PreferenceStore;
import stubs.server.StandInServers;
import talk.factory.TalkDAOFactory;

/** Schedules and meetings from the "more" grid: write, month and day views, search, detail, edit, delete, answers. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ScheduleJobsTest {

    @Before
    public void start() throws Exception {
        startServers();
    }

    @After
    public void end() {
        logOut();
    }

    public static <T extends ViewDataBinding> T binding(Activity activity) {
        return DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    public static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** yyyyMMdd of the write screen's default start (the next hour but two) moved by days. */
    public static String day(int days) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 3);
        at.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyyMMdd").format(at.getTime());
    }

    /** Clicks the first view under root showing exactly text, through its nearest parent that takes clicks. */
    public static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        }
        fail("no " + text);
    }

    /** The write screen, opened from the month screen's write button. */
    static FormBinding openWrite(Activity month) {
        month.findViewById(R.id.send_button).performClick();
        return binding(startNext(month));
    }

    /** The member picker's answer, as the write screen reads it. */
    static void pickMembers(Activity write, int... ids) {
        ArrayList<OrgMember> picked = new ArrayList<>();
        for (int id : ids) {
            OrgMember member = new OrgMember();
            member.setId(id);
            member.setName("user " + id);
            picked.add(member);
        }
        Intent picker = shadowOf(write).getNextStartedActivity();
        assertEquals("com.telvetia.mt.ui.organization.OrganizationTreeActivity", picker.getComponent().getClassName());
        shadowOf(write).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECT_LIST", picked));
    }

    /** The room picker a write screen opened: these rooms' rows tapped, then its confirm; its answer goes back. */
    public static void pickRooms(Activity write, String... rooms) throws Exception {
        Intent pick = shadowOf(write).peekNextStartedActivity();
        Activity picker = startNext(write);
        for (String room : rooms) {
            pickerRow(picker, room).performClick();
        }
        picker.findViewById(R.id.ib_confirm).performClick();
        shadowOf(write).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The room picker's row of a room, its rows laid out on a tall screen. */
    static View pickerRow(Activity picker, String room) throws Exception {
        RecyclerView rows = pickerRows(picker);
        await(() -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1000, 2000);
            return roomRow(picker, room) != null;
        });
        return roomRow(picker, room);
    }

    /** The room picker's rows (below its search box). */
    static RecyclerView pickerRows(Activity picker) {
        return (RecyclerView) ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.container)).getChildAt(0)).getChildAt(1);
    }

    /** The date picker the write screen shows, confirmed on yyyyMMddHHmm. */
    public static void pickDate(Activity write, String yyyyMMddHHmm) {
        ((FragmentActivity) write).getSupportFragmentManager().executePendingTransactions();
        CalendarPickerDialog picker = (CalendarPickerDialog) ((FragmentActivity) write).getSupportFragmentManager().findFragmentByTag("tag");
        picker.getListener().invoke(yyyyMMddHHmm);
        picker.dismiss();
        ShadowLooper.idleMainLooper();
    }

    /** Writes a schedule from the month screen; a meeting when attendees are given. */
    static void writeSchedule(Activity month, String title, int... attendees) throws Exception {
        writeSchedule(month, title, new String[0], attendees);
    }

    /** The same, shared with the talk rooms whose rows are tapped in the room picker. */
    static void writeSchedule(Activity month, String title, String[] rooms, int... attendees) throws Exception {
        month.findViewById(R.id.send_button).performClick();
        Intent writeIntent = shadowOf(month).peekNextStartedActivity();
        Activity write = startNext(month);
        FormBinding form = binding(write);
        form.thirdEditText.setText(title);
        if (rooms.length > 0) {
            form.secondInclude.checkBox.performClick();
            pickRooms(write, rooms);
        }
        if (attendees.length > 0) {
            form.secondToggleButton.setChecked(true);
            form.firstInclude.checkBox.performClick();
            pickMembers(write, attendees);
        }
        form.secondButton.performClick();
        assertEquals(write.getString(R.string.schedule_write_title), dialogText());
        press(R.id.dialogPositiveBtn);
        await(write::isFinishing);
        shadowOf(month).receiveResult(writeIntent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }

    /** The month page on screen. */
    static NCalendarMonthFragment monthPage(Activity month) {
        for (Fragment fragment : ((FragmentActivity) month).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NCalendarMonthFragment && fragment.isResumed()) {
                return (NCalendarMonthFragment) fragment;
            }
        }
        throw new AssertionError("no month page");
    }

    /** Taps a day's cell (yyyyMMdd) of the month page: the row is drawn first, as the screen does, to lay out its cells. */
    static void tapDay(View view, String day) {
        if (view instanceof MonthRowView) {
            MonthRowView row = (MonthRowView) view;
            for (int i = 0; row.getDataSource() != null && i < 7; i++) {
                if (row.getDataSource().getDay(i).getDateKey().equals(day)) {
                    row.draw(new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888)));
                    float x = (i + 0.5f) * row.getWidth() / 7f;
                    row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
                    row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
                    ShadowLooper.idleMainLooper();
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapDay(((ViewGroup) view).getChildAt(i), day);
            }
        }
    }

    /** The search screen's list, opened from the month screen; a title tapped opens its detail. */
    static Activity openDetailFromSearch(Activity month, String title) throws Exception {
        month.findViewById(R.id.search_button_2).performClick();
        Activity search = startNext(month);
        await(() -> shown(search).contains(title));
        tap(search.getWindow().getDecorView(), title);
        Activity detail = startNext(search);
        await(() -> shown(detail).contains(title));
        return detail;
    }

    @Test
    public void meetingIsWrittenAndShownInMonthDayAndDetail() throws Exception {
        MainActivity main = logIn("user1", "pass1234");
        Activity month = openMore(main, MenuItem.MENU_SCHEDULE);
        writeSchedule(month, "Budget review", 1002);

        NCalendarMonthFragment page = monthPage(month);
        await(() -> !page.getAdapter().getDay(day(0)).getSchedules().isEmpty());
        tapDay(page.requireView(), day(0));
        await(() -> dialogText().contains("Budget review"));
        // The day's list pages in the dialog's pager, the view of the pager's id.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.view_pager) instanceof androidx.viewpager2.widget.ViewPager2);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Budget review");
        Activity detail = startNext(month);
        await(() -> shown(detail).contains("Budget review"));
        assertTrue(shown(detail).contains(detail.getString(R.string.my_meeting)));
        // The start as written, back from the server's time zone.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 3);
        assertTrue(shown(detail), shown(detail).contains(String.format(" %02d:00", start.get(Calendar.HOUR_OF_DAY))));
        assertTrue(shown(detail).contains("Lee Junho"));
        assertTrue(shown(detail).contains("Kim Minji"));
    }

    @Test
    public void attendeeAnswersMeetingAndAttendeesShowTheAnswer() throws Exception {
        MainActivity main = logIn("user1", "pass1234");
        writeSchedule(openMore(main, MenuItem.MENU_SCHEDULE), "Budget review", 1002, 1003);
        PreferenceStore.getInstance(main).setIsAppAuth(false);

        MainActivity other = logIn("user2", "pass1234");
        Activity detail = openDetailFromSearch(openMore(other, MenuItem.MENU_SCHEDULE), "Budget review");
        DetailPanelBinding bind = binding(detail);
        // The shared users' summary: the first with the organization's position, and how many more.
        assertEquals("Lee Junho Engineer and 1 more", bind.secondItem.textSubtitle.getText().toString());
        // Only the creator may edit or delete.
        assertFalse(bind.closeButton.isShown() || bind.firstButton.isShown());
        assertTrue(bind.fourthButton.isShown() && bind.fifthButton.isShown());
        bind.fourthButton.performClick();
        assertEquals(detail.getString(R.string.schedule_attend_message), dialogText());
        press(R.id.dialogPositiveBtn);
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        bind.thirdButton.performClick();
        Activity attendees = startNext(detail);
        await(() -> shown(attendees).contains("Park Seoyeon"));
        // The creator, then user2 who answered (attending), then user3 with no answer yet.
        assertEquals("Kim Minji Manager|Lee Junho Engineer|Attending|Park Seoyeon Director", shown(attendees));
    }

    @Test
    public void creatorEditsThenDeletesSchedule() throws Exception {
        MainActivity main = logIn("user1", "pass1234");
        // The 1:1 room reaches the device as a push: it is posted once the device is registered.
        await(() -> !StandInServers.push().connectedDevices().isEmpty());
        StandInServers.talk().rooms().post("user2", StandInServers.talk().rooms().createRoom("", "user1", "user2"), "Lunch?");
        await(() -> roomRow(main, "Lunch?") != null);
        Activity month = openMore(main, MenuItem.MENU_SCHEDULE);
        writeSchedule(month, "Team lunch", new String[] {"Lee Junho"});
        Activity detail = openDetailFromSearch(month, "Team lunch");

        DetailPanelBinding bind = binding(detail);
        assertTrue(bind.closeButton.isShown() && bind.firstButton.isShown());
        // A plain schedule has no attend or absent answer.
        assertFalse(bind.fourthButton.isShown() || bind.fifthButton.isShown());
        bind.closeButton.performClick();
        Intent editIntent = shadowOf(detail).peekNextStartedActivity();
        Activity edit = startNext(detail);
        FormBinding form = binding(edit);
        await(() -> "Team lunch".contentEquals(form.thirdEditText.getText()));
        // The shared 1:1 room is named after the other member.
        assertEquals("Lee Junho", form.secondInclude.textTitle.getText().toString());
        form.thirdEditText.setText("Team dinner");
        form.secondButton.performClick();
        assertEquals(edit.getString(R.string.schedule_modify_confirm), dialogText());
        press(R.id.dialogPositiveBtn);
        await(edit::isFinishing);
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);
        await(() -> shown(detail).contains("Team dinner"));

        bind.firstButton.performClick();
        press(R.id.dialogPositiveBtn);
        await(detail::isFinishing);
        month.findViewById(R.id.search_button_2).performClick();
        Activity search = startNext(month);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(shown(search).contains("Team"));
    }

    /** Save needs a title, and an end not before the start: moving the start past the end marks the end and stops saving. */
    @Test
    public void writeNeedsTitleAndEndNotBeforeStart() throws Exception {
        MainActivity main = logIn("user1", "pass1234");
        Activity month = openMore(main, MenuItem.MENU_SCHEDULE);
        FormBinding form = openWrite(month);
        Activity write = (Activity) form.getRoot().getContext();
        form.secondButton.performClick();
        assertEquals(write.getString(R.string.schedule_write_title_empty), dialogText());
        press(R.id.btn_ok);

        form.fifthLayout.performClick();
        pickDate(write, day(0) + "2350");
        assertFalse(form.secondButton.isEnabled());
        assertEquals(Color.RED, form.firstTextView.getCurrentTextColor());
        form.fourthLayout.performClick();
        pickDate(write, day(1) + "0100");
        assertTrue(form.secondButton.isEnabled());
    }

    /** Closing the write screen with a title typed asks first, with OK and Cancel; Cancel keeps the screen. */
    @Test
    public void closingWriteWithATitleAsksWithOkAndCancel() throws Exception {
        MainActivity main = logIn("user1", "pass1234");
        Activity month = openMore(main, MenuItem.MENU_SCHEDULE);
        FormBinding form = openWrite(month);
        Activity write = (Activity) form.getRoot().getContext();
        form.thirdEditText.setText("Budget review");
        form.firstImageButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialogText().contains(write.getString(R.string.schedule_write_close_confirm)));
        assertEquals(write.getString(R.string.text_cancel),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogNegativeBtn)).getText().toString());
        press(R.id.dialogNegativeBtn);
        assertFalse(write.isFinishing());
    }

    /** A start picked at noon opens its picker again on PM 12. */
    @Test
    public void noonStartShowsAsPm() throws Exception {
        MainActivity main = logIn("user1", "pass1234");
        FormBinding form = openWrite(openMore(main, MenuItem.MENU_SCHEDULE));
        Activity write = (Activity) form.getRoot().getContext();
        form.fifthLayout.performClick();
        pickDate(write, day(1) + "1200");
        form.fifthLayout.performClick();
        ShadowLooper.idleMainLooper();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker amPm = picker.findViewById(R.id.year_picker);
        NumberPicker hour = picker.findViewById(R.id.month_picker);
        assertEquals("12", hour.getDisplayedValues()[hour.getValue()]);
        assertEquals(write.getString(R.string.common_pm), amPm.getDisplayedValues()[amPm.getValue()]);
    }

    /** A schedule over three days is laid out on each of its days, and the middle day lists it. */
    @Test
    public void scheduleOverSeveralDaysShowsOnEachDay() throws Exception {
        MainActivity main = logIn("user1", "pass1234");
        Activity month = openMore(main, MenuItem.MENU_SCHEDULE);
        month.findViewById(R.id.send_button).performClick();
        Intent writeIntent = shadowOf(month).peekNextStartedActivity();
        Activity write = startNext(month);
        FormBinding form = binding(write);
        form.thirdEditText.setText("Workshop");
        form.fourthLayout.performClick();
        pickDate(write, day(2) + "1000");
        form.secondButton.performClick();
        press(R.id.dialogPositiveBtn);
        await(write::isFinishing);
        shadowOf(month).receiveResult(writeIntent, Activity.RESULT_OK, null);

        NCalendarMonthFragment page = monthPage(month);
        await(() -> !page.getAdapter().getDay(day(0)).getSchedules().isEmpty());
        for (int d = 0; d < 3; d++) {
            if (page.getAdapter().getDay(day(d)) != null) {
                assertEquals(1, page.getAdapter().getDay(day(d)).getSchedules().size());
            }
        }
        if (page.getAdapter().getDay(day(1)) != null) {
            tapDay(page.requireView(), day(1));
            await(() -> dialogText().contains("Workshop"));
        }
    }

    /** The start picked in the write screen's date picker: another day tapped in its month grid, a time on its wheels. */
    @Test
    public void startPickedInDatePickerIsSaved() throws Exception {
        MainActivity main = logIn("user1", "pass1234");
        Activity month = openMore(main, MenuItem.MENU_SCHEDULE);
        month.findViewById(R.id.send_button).performClick();
        Intent writeIntent = shadowOf(month).peekNextStartedActivity();
        Activity write = startNext(month);
        FormBinding form = binding(write);
        form.thirdEditText.setText("Dentist");
        form.fifthLayout.performClick();
        ShadowLooper.idleMainLooper();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String other = day(0).substring(0, 6) + (day(0).endsWith("15") ? "16" : "15");
        tapDay(picker, other);
        NumberPicker hour = picker.findViewById(R.id.month_picker);
        // The wheels stand side by side: AM/PM, hour, minute.
        assertTrue(hour.getLeft() > picker.findViewById(R.id.year_picker).getLeft());
        hour.setValue(0);
        picker.findViewById(R.id.third_button).performClick();
        ShadowLooper.idleMainLooper();
        form.secondButton.performClick();
        press(R.id.dialogPositiveBtn);
        await(write::isFinishing);
        shadowOf(month).receiveResult(writeIntent, Activity.RESULT_OK, null);

        NCalendarMonthFragment page = monthPage(month);
        await(() -> !page.getAdapter().getDay(other).getSchedules().isEmpty());
        assertEquals(other + "0000", page.getAdapter().getDay(other).getSchedules().get(0).getStartDateTimeTz().substring(0, 12));
    }

    /** A schedule shared with the one room tapped in the picker holds only that room: the detail's room button opens it. */
    @Test
    public void scheduleSharedWithOnePickedRoomOpensThatRoom() throws Exception {
        int glaze = StandInServers.talk().rooms().createRoom("Glaze lab", "user1", "user2", "user3");
        StandInServers.talk().rooms().post("user2", glaze, "Kiln at nine");
        Activity month = openMore(logIn("user1", "pass1234"), MenuItem.MENU_SCHEDULE);
        writeSchedule(month, "Kiln firing", new String[] {"Glaze lab"});
        Activity detail = openDetailFromSearch(month, "Kiln firing");
        ((DetailPanelBinding) binding(detail)).secondButton.performClick();
        Activity room = startNext(detail);
        assertTrue(room instanceof TalkConversationActivity);
        assertEquals(glaze, ((TalkRoom) room.getIntent().getParcelableExtra("ROOM_INFO")).messageId);
    }

    /** A schedule of two rooms: the detail's room button lists those rooms, and the one picked opens. */
    @Test
    public void scheduleOfTwoRoomsOpensTheRoomPickedFromItsDetail() throws Exception {
        int glaze = StandInServers.talk().rooms().createRoom("Glaze lab", "user1", "user2", "user3");
        StandInServers.talk().rooms().post("user2", glaze, "Kiln at nine");
        int wheel = StandInServers.talk().rooms().createRoom("Wheel club", "user1", "user2", "user3");
        StandInServers.talk().rooms().post("user3", wheel, "Clay is in");
        Activity month = openMore(logIn("user1", "pass1234"), MenuItem.MENU_SCHEDULE);
        writeSchedule(month, "Kiln firing", new String[] {"Glaze lab", "Wheel club"});
        Activity detail = openDetailFromSearch(month, "Kiln firing");
        ((DetailPanelBinding) binding(detail)).secondButton.performClick();
        Activity picker = startNext(detail);
        pickerRow(picker, "Wheel club").performClick();
        assertEquals(2, pickerRows(picker).getAdapter().getItemCount());
        picker.findViewById(R.id.ib_confirm).performClick();
        Activity room = startNext(picker);
        assertTrue(room instanceof TalkConversationActivity);
        assertEquals(wheel, ((TalkRoom) room.getIntent().getParcelableExtra("ROOM_INFO")).messageId);
    }

    /** The device turned while the write screen's date picker is open: the screen comes back with a picker. */
    @Test
    public void writeTurnedWhileItsDatePickerIsOpen() throws Exception {
        Activity month = openMore(logIn("user1", "pass1234"), MenuItem.MENU_SCHEDULE);
        month.findViewById(R.id.send_button).performClick();
        ActivityController<NScheduleWriteActivity> write = Robolectric.buildActivity(NScheduleWriteActivity.class,
                shadowOf(month).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        ((FormBinding) binding(write.get())).fifthLayout.performClick();
        ShadowLooper.idleMainLooper();
        write.recreate();
        ShadowLooper.idleMainLooper();
        assertTrue(write.get().getSupportFragmentManager().findFragmentByTag("tag") instanceof CalendarPickerDialog);
    }

    /** The device turned while a day's list is open: the month screen comes back, the list (which has lost its day) closed. */
    @Test
    public void monthTurnedWhileADaysListIsOpen() throws Exception {
        MainActivity main = logIn("user1", "pass1234");
        click(main, main.getString(R.string.common_title_more));
        withTag(main.getWindow().getDecorView(), MenuItem.MENU_SCHEDULE).findViewById(R.id.image).performClick();
        ActivityController<NScheduleMainActivity> month = Robolectric.buildActivity(NScheduleMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        String today = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
        NCalendarMonthFragment page = monthPage(month.get());
        await(() -> page.getAdapter().getDay(today) != null);
        tapDay(page.requireView(), today);
        await(() -> month.get().getSupportFragmentManager().findFragmentByTag("tag") instanceof NScheduleDayListDialog
                && !month.get().getSupportFragmentManager().findFragmentByTag("tag").getChildFragmentManager().getFragments().isEmpty());
        month.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(month.get().getSupportFragmentManager().findFragmentByTag("tag"));
    }

    /** Another member's app: a talk request sent as that user over the app's own connection. */
    static class AsMember extends TALKTasRequester {
        private final int userIdnfr;
        private final String json;

        AsMember(Activity activity, int userIdnfr, String messageId, String json) {
            super(activity, new Handler(Looper.getMainLooper()));
            this.userIdnfr = userIdnfr;
            this.json = json;
            mMessageId = messageId;
        }

        @Override
        protected TasBean makeHeader(String groupCoCd, int userCode, int deviceIdnfr) {
            return super.makeHeader(groupCoCd, userIdnfr, deviceIdnfr);
        }

        @Override
        protected TasBean makeBody() {
            TasBean body = new TasBean();
            body.setValue("IN_JSON", json);
            return body;
        }
    }

    /** Another member (1002) shares a meeting on this day at 10:00 with the user and a room; returns its talk's text. */
    private static String shareMeeting(MainActivity main, int days, int room) throws Exception {
        AsMember member = new AsMember(main, 1002, "SCHE00001", "{\"title\":\"Design sync\",\"startDate\":\"" + day(days)
                + "100000000\",\"endDate\":\"" + day(days) + "110000000\",\"shareUserIds\":[1001],\"shareRoomIds\":[" + room + "],\"meetingYn\":\"Y\"}");
        member.makeTasRequest();
        ObfuscatedTasClientHolder.getInstance().sendRequest(main, member);
        // The talk tells the schedule's start, read from the push in the user's zone.
        return main.getString(R.string.chat_n_schedule_reg, new SimpleDateFormat(main.getString(R.string.format_date_chat_assistant_schedule))
                .format(new SimpleDateFormat("yyyyMMddHHmm").parse(day(days) + "1000")));
    }

    /** A meeting another member shares with the user and a talk room reaches the user's device as a talk message in that room. */
    @Test
    public void memberScheduleReachesRoomAsTalkMessage() throws Exception {
        MainActivity main = logIn("user1", "pass1234");
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        String talk = shareMeeting(main, 1, 501);
        // PushTalkProcessor keeps the room the push names, with the schedule's system message.
        await(() -> {
            try {
                return TalkDAOFactory.getRoomInfoById(501, 1001) != null;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("Kim Minji, Lee Junho", TalkDAOFactory.getRoomInfoById(501, 1001).title);
        await(() -> roomRow(main, talk) != null);
        // Its notification reads as the room shows it, not as the stored JSON.
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(talk, shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // In the room left open, the next shared meeting's talk reads the same way.
        ActivityController<TalkConversationActivity> room = openRoom(main, talk);
        String next = shareMeeting(main, 2, 501);
        await(() -> texts(room.get().findViewById(R.id.list_view)).contains(next));
        room.pause().stop().destroy();
    }

    /** Schedules another member shares into a room, then a document meeting that member opens there: the open room shows the meeting's talk, which opens the meeting. */
    @Test
    public void meetingOpenedInARoomWithScheduleTalksShowsThere() throws Exception {
        int room = StandInServers.talk().rooms().createRoom("", "user2", "user1");
        MainActivity main = logIn("user1", "pass1234");
        await(() -> StandInServers.push().connectedDevices().size() == 1);
        String start = null;
        for (int d = 1; d <= 2; d++) {
            String shown = shareMeeting(main, d, room);
            await(() -> roomRow(main, shown) != null);
            start = shown;
        }
        ActivityController<TalkConversationActivity> conversation = openRoom(main, start);
        StandInServers.talk().openMeeting(room, 1002, "Plan review", DocMeetingJobsTest.pages(8), 1001);
        ListView list = conversation.get().findViewById(R.id.list_view);
        try {
            await(() -> {
                for (int i = 0; i < list.getCount(); i++) {
                    if (list.getItemAtPosition(i) instanceof TalkMessage && ((TalkMessage) list.getItemAtPosition(i)).displayType == 50) {
                        return true;
                    }
                }
                return false;
            });
            // The member's meeting talk shows on the left and, tapped in the still-open room, opens the meeting.
            assertEquals(R.id.talk_msg_content_8, ((View) DocMeetingJobsTest.scrollTo(conversation.get(), 50).getParent()).getId());
            assertTrue(DocMeetingJobsTest.tap(conversation.get(), 50) instanceof RTCRootActivity);
        } finally {
            conversation.pause().stop().destroy();
        }
    }
}
