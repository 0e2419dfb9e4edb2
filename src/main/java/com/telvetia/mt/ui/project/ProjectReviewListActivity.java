/*
 * Hosts ProjectReviewFragment in a title-less single-container screen and passes the launching
 * intent's extras to it as arguments.
 */
package com.telvetia.mt.ui.project;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

public class ProjectReviewListActivity extends PermissionLockActivity {
    private static final String TAG = ProjectReviewListActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131558429);
        initData(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A saved state means the fragment manager restores the existing fragment, so a new one is
        // added only when savedInstanceState is null.
        if(savedInstanceState == null){
            Fragment projectReviewFragment = new ProjectReviewFragment();
            projectReviewFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, projectReviewFragment).commit();
        }
    }

}
