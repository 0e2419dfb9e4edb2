/*
 * Hosts ProjectHistoryFragment in a title-less screen with one fragment container, handing it the
 * launching intent's extras as its arguments. Results of activities started from here are passed
 * on to the first attached fragment.
 */
package com.telvetia.mt.ui.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

public class ProjectHistoryActivity extends PermissionLockActivity {
	private static final String TAG = ProjectHistoryActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; the framework rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2131558429);
		initData(savedInstanceState);
	}

	@Override
	protected void initData(Bundle savedState) {
		
		// After recreation the fragment manager restores the fragment added earlier, so adding
		// only when no saved state exists keeps a second copy out of the container.
		if(savedState == null) {
			Fragment projectHistoryFragment = new ProjectHistoryFragment();
			projectHistoryFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, projectHistoryFragment).commit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the first entry of getSupportFragmentManager().getFragments() gets the result. A null or empty list skips
		// forwarding.
		if(getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
			getSupportFragmentManager().getFragments().get(0).onActivityResult(requestCode, resultCode, data);
		}
	}

}
