/*
 * Hosts FavoriteGroupCreateFragment in an activity without a title bar that uses the shared base
 * layout. onCreate sets the window feature, then the content view, then calls initData, which
 * hands the intent extras to the fragment as its arguments.
 */
package com.telvetia.mt.ui.organization;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

/**
 * 즐겨찾는 그룹 생성
 *
 * @see com.telvetia.mt.ui.organization.FavoriteGroupCreateFragment
 */
public class FavoriteGroupCreateActivity extends PermissionLockActivity {

    private static final String CLASS_NAME = FavoriteGroupCreateActivity.class.getSimpleName();

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The fragment is added only on a fresh start; on recreation the fragment manager restores
        // the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment df = new FavoriteGroupCreateFragment();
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
