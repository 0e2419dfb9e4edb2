/*
 * Hosts a ProjectMemberFragment in a screen without a title bar. onCreate sets a body-only layout
 * and then calls initData, which places the fragment into that layout's body container and passes
 * it the launching intent's extras as its arguments.
 */
package com.telvetia.mt.ui.project;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.AppBaseActivity;

public class ProjectMemberCheckActivity extends AppBaseActivity {
    private static final String TAG = "ProjectMemberCheckActivity";

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only at the moment when app creates newly,
        if (null == savedInstanceState) {
            // A recreated activity gets its fragment back from the fragment manager, so adding one
            // again would stack a duplicate.
            Fragment fragment = new ProjectMemberFragment();

            Bundle bundle = getIntent().getExtras();
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                .add(R.id.body, fragment)
                .commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Deactivate title bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.td_body_only_layout);

        initData(savedInstanceState);
    }
}
