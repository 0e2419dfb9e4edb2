/*
 * Hosts OrganizationTreeFragment without a title bar. It copies the intent extras into the
 * fragment's arguments and maps two caller keys onto the keys the fragment reads.
 */
package com.telvetia.mt.ui.organization;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

/**
 * 조직도 (member search and picker)
 *
 * @see com.telvetia.mt.ui.organization.OrganizationTreeFragment
 */
public class OrganizationTreeActivity extends PermissionLockActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // A copy is taken so the keys added below leave the intent's own extras untouched.
            // With no extras, a new empty bundle still receives IS_SINGLE_SELECT.
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            // The list fragment reads the preselection and single-select flag under its own keys.
            if (args.containsKey("EXTRA_CHECK_LIST")) {
                args.putParcelableArrayList("ALREADY_CHECKED_USERS", args.getParcelableArrayList("EXTRA_CHECK_LIST"));
            }
            // Always written, so an absent EXTRA_SINGLE_SELECT gives IS_SINGLE_SELECT false rather
            // than leaving it unset.
            args.putBoolean("IS_SINGLE_SELECT", args.getBoolean("EXTRA_SINGLE_SELECT", false));
            Fragment df = new OrganizationTreeFragment();
            df.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, df).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_activity);
        initData(savedInstanceState);
    }
}
