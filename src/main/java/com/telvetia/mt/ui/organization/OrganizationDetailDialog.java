/*
 * Hosts OrganizationDetailFragment in base_activity's fragment_container without a title bar. The
 * launching intent's extras are handed to the fragment unchanged as its arguments.
 */
package com.telvetia.mt.ui.organization;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

/**
 * 조직도 구성원 상세 (profile of one member)
 *
 * @see com.telvetia.mt.ui.organization.OrganizationDetailFragment
 */
public class OrganizationDetailDialog extends PermissionLockActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The fragment is added only on a first start. After re-creation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            // PROFILE_DATA, ROOM_INFO, IS_LOCAL, IS_TALK_DISABLE ... become the fragment arguments.
            Fragment df = new OrganizationDetailFragment();
            df.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, df).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so it sits between super.onCreate
        // and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_activity);
        initData(savedInstanceState);
    }
}
