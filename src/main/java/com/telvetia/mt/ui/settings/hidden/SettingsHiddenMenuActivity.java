/*
 * Hosts HiddenMenuFragment in the R.id.fragment container of the activity_create layout, and
 * passes the launching intent's extras to it as arguments.
 */
package com.telvetia.mt.ui.settings.hidden;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.AppBaseActivity;

public class SettingsHiddenMenuActivity extends AppBaseActivity {
    private static final String TAG = "SettingsHiddenMenuActivity";

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so no duplicate is added.
        if (savedInstanceState == null) {
            Fragment fragment = new HiddenMenuFragment();
            Bundle bundle = getIntent().getExtras();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features have to be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create);
        initData(savedInstanceState);
    }
}
