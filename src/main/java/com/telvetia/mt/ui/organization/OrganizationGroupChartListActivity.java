/*
 * Shows OrganizationTreeFragment in a title-less container screen and forwards the launching
 * intent's extras to it as arguments. onCreate prepares the window and layout, then initData adds
 * the fragment unless the activity is being restored.
 */
package com.telvetia.mt.ui.organization;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.AppBaseActivity;

/**
 * OrganizationTreeFragment를 담는 Activity
 */
public class OrganizationGroupChartListActivity extends AppBaseActivity {
    private static final String TAG = OrganizationGroupChartListActivity.class.getSimpleName();

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A restored activity already has its fragment back from the fragment manager, so adding
        // here would put two copies in the container.
        if(savedInstanceState == null) {
            Fragment fragment = new OrganizationTreeFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(
                R.id.container,
                fragment
            ).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_container);
        // Called after setContentView so the R.id.container view the transaction targets is
        // present.
        initData(savedInstanceState);
    }
}
