/*
 * Hosts AlarmSettingsFragment inside R.id.container of a title-less layout, forwarding the launch
 * intent's extras as its arguments. The fragment is added only on a fresh start, because after
 * recreation the fragment manager restores it and a second add would stack a duplicate.
 */
package com.telvetia.mt.ui.settings;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

public class SettingsAlarmActivity extends PermissionLockActivity {
	private static final String TAG = "SettingsAlarmActivity";

	@Override
	protected void initData(Bundle savedInstanceState) {
		if(savedInstanceState == null) {
			Fragment fragment = new AlarmSettingsFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_main_container);
		
		initData(savedInstanceState);
	}
}
