package com.telvetia.mt.ui.project;

import static com.telvetia.mt.AppDriver.await;
import static com.telvetia.mt.AppDriver.dialogText;
import static com.telvetia.mt.AppDriver.click;
import static com.telvetia.mt.AppDriver.texts;
import static com.telvetia.mt.AppDriver.withTag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvetia.mt.AppDriver;
import com.telvetia.mt.R;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.main.MenuItem;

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

import java.util.ArrayList;

/** The project jobs from the app's start: the "more" grid -> Project, against the stand-in talk server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProjectJobsTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.startServers();
    }

    @After
    public void tearDown() {
        AppDriver.logOut();
    }

    /** Taps "more" -> Project; the project screen stays in hand to be paused and resumed. */
    private static ActivityController<ProjectMainActivity> openProjects(MainActivity main) {
        click(main, main.getString(R.string.common_title_more));
        withTag(main.getWindow().getDecorView(), MenuItem.MENU_PROJECT).findViewById(R.id.image).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<ProjectMainActivity> screen = Robolectric.buildActivity(ProjectMainActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** From the project list's write button: title, summary, the member picker's choice, submit. */
    private static Activity create(ActivityController<ProjectMainActivity> screen, String title, int... memberIds) throws Exception {
        screen.get().findViewById(R.id.titlebar_write).performClick();
        screen.pause();
        Activity write = AppDriver.startNext(screen.get());
        await(() -> !"".equals(((Button) write.findViewById(R.id.btn_select)).getText().toString()));
        ((EditText) write.findViewById(R.id.et_title)).setText(title);
        ((EditText) write.findViewById(R.id.et_content)).setText("About " + title);
        write.findViewById(R.id.btn_add_recipient).performClick();
        ArrayList<OrgMember> picked = new ArrayList<>();
        for (int id : memberIds) {
            OrgMember member = new OrgMember();
            member.setId(id);
            member.setName("member " + id);
            picked.add(member);
        }
        Intent picker = shadowOf(write).getNextStartedActivityForResult().intent;
        shadowOf(write).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECT_LIST", picked));
        ShadowLooper.idleMainLooper();
        write.findViewById(R.id.btn_submit).performClick();
        return write;
    }

    /** Waits for the latest dialog to show this text (the main screen may have shown others before). */
    private static void awaitDialog(String text) throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text.equals(dialogText()));
    }

    @Test
    public void createdProjectShowsInList() throws Exception {
        MainActivity main = AppDriver.logIn("user1", "pass1234");
        ActivityController<ProjectMainActivity> screen = openProjects(main);
        await(() -> screen.get().findViewById(R.id.empty_layout).isShown());

        Activity write = create(screen, "Launch", 1002);
        awaitDialog(write.getString(R.string.success_edit_project));
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(write.isFinishing());
        screen.resume();
        await(() -> texts(screen.get().findViewById(R.id.project_list_recyclerview)).contains("Launch"));
        System.out.println("LIST: " + texts(screen.get().findViewById(R.id.project_list_recyclerview)));
    }
}
