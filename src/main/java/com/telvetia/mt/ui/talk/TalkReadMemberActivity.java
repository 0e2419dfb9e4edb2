/*
 * Hosts TalkReadMemberFragmentK in R.id.content and passes it the launch intent's extras as
 * arguments.
 */
package com.telvetia.mt.ui.talk;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

public class TalkReadMemberActivity extends PermissionLockActivity {
    private static final String TAG = TalkReadMemberActivity.class.getSimpleName();

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Skipped on re-creation, because the fragment manager already restores the fragment added
        // on the first start, and adding it again would stack two.
        if (savedInstanceState == null) {
            Fragment fragment = new TalkReadMemberFragmentK();
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView for the title-less window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131558429);

        initData(savedInstanceState);
    }

}
