/*
 * Hosts ChangePasswordFragment in R.id.container of a title-less layout, forwarding the launch
 * extras as arguments. lockPortrait runs on every creation, including restores, whereas the
 * fragment is added only when there is no saved state, since a restored activity already gets its
 * fragment back.
 */
package com.telvetia.mt.ui.settings;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

public class SettingsLoginPasswordChangeActivity extends PermissionLockActivity {
	private static final String TAG = "SettingsLoginPasswordChangeActivity";

	@Override
	protected void initData(Bundle savedInstanceState) {
		lockPortrait();
		if (savedInstanceState == null) {
			Fragment fragment = new ChangePasswordFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_main_container);
		
		initData(savedInstanceState);
	}
}
