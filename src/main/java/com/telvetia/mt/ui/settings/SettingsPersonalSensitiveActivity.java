/*
 * Shows SettingsPersonalSensitiveFragment in a screen without a title bar. onCreate builds the
 * layout and then calls initData, which adds the fragment once, with the intent extras as its
 * arguments.
 */
package com.telvetia.mt.ui.settings;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.AppBaseActivity;

/**
 * 개인 설정 중요도 설정을 위한 액티비티
 */
public class SettingsPersonalSensitiveActivity extends AppBaseActivity {
    private static final String TAG = "SettingsPersonalSensitiveActivity";

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only at the moment when app creates newly,
        if (null == savedInstanceState) {
            Fragment fragment = new SettingsPersonalSensitiveFragment();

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

        // The title feature is requested before this call because window features must be set
        // before content is added. This layout provides the R.id.body container that initData
        // fills.
        setContentView(R.layout.td_body_only_layout);

        initData(savedInstanceState);
    }
}
