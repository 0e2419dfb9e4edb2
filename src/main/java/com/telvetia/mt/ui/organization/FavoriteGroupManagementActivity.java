/*
 * Hosts FavoriteGroupManagementFragment full-screen without a title, passing the launching
 * intent's extras as the fragment's arguments. requestWindowFeature runs before setContentView, as
 * Android requires, and initData then adds the fragment.
 */
package com.telvetia.mt.ui.organization;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

/**
 * 즐겨찾는 그룹 관리
 *
 * @see com.telvetia.mt.ui.organization.FavoriteGroupManagementFragment
 */
public class FavoriteGroupManagementActivity extends PermissionLockActivity {

    private static final String CLASS_NAME = FavoriteGroupManagementActivity.class.getSimpleName();

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only a fresh start adds the fragment; after recreation the fragment manager has already
        // restored it.
        if (savedInstanceState == null) {
            Fragment df = new FavoriteGroupManagementFragment();
            df.setArguments(getIntent().getExtras());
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
