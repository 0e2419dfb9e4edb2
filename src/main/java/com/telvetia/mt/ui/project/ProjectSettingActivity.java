/*
 * Hosts ProjectEditFragment in a title-less single-container screen, passing the launching
 * intent's extras along as arguments.
 */
package com.telvetia.mt.ui.project;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

public class ProjectSettingActivity extends PermissionLockActivity {
	private static final String TAG = ProjectSettingActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2131558429);

		initData(savedInstanceState);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Adding only without saved state avoids a second fragment when the fragment manager has
		// restored the first one.
		if (savedInstanceState == null) {
			Fragment projectEditFragment = new ProjectEditFragment();
			projectEditFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, projectEditFragment).commit();
		}
	}
}
