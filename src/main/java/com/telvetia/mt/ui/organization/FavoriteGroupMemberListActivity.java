/*
 * Hosts FavoriteGroupMemberFragment in a title-less activity built on base_activity, forwarding
 * the intent extras as the fragment's arguments, such as the FVRT_GROUP_INFO group sent by
 * FavoriteGroupCreateHandler.
 */
package com.telvetia.mt.ui.organization;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

/**
 * 즐겨찾는 그룹원 리스트
 *
 * @see com.telvetia.mt.ui.organization.FavoriteGroupMemberFragment
 */
public class FavoriteGroupMemberListActivity extends PermissionLockActivity {

    private static final String CLASS_NAME = FavoriteGroupMemberListActivity.class.getSimpleName();

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Skipped when state is restored, since the fragment manager brings the existing fragment
        // back and a second add would duplicate it.
        if (savedInstanceState == null) {
            Fragment df = new FavoriteGroupMemberFragment();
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
