/*
 * Hosts VersionInfoFragment in the shared container layout and passes the launching intent's
 * extras to it as fragment arguments. On recreation the fragment manager restores the fragment
 * itself, so it is added only when there is no saved state.
 */
package com.telvetia.mt.ui.settings;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

public class SettingsVersionInfoActivity extends PermissionLockActivity {
	
	@SuppressWarnings("unused")
    private static final String TAG = SettingsVersionInfoActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features have to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_container);

		initData(savedInstanceState);
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		// Skipped on recreation so the restored fragment is not joined by a duplicate.
		if (savedInstanceState == null) {
			Fragment fragment = new VersionInfoFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
		}
	}
}
