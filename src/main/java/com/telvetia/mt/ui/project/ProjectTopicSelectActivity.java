/*
 * Hosts ProjectListFragment in a title-less single-container screen, handing it the launching
 * intent's extras as arguments. Results of activities started from here are passed on to the first
 * attached fragment.
 */
package com.telvetia.mt.ui.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

public class ProjectTopicSelectActivity extends PermissionLockActivity {
	private static final String TAG = ProjectTopicSelectActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature request must come before setContentView, or the framework refuses it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(2131558429);

		initData(savedInstanceState);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		// Only a fresh launch adds the fragment; after recreation the fragment manager has already
		// restored it into the container.
		if (savedInstanceState == null) {
			Fragment projectListFragment = new ProjectListFragment();
			projectListFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, projectListFragment).commit();

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the first entry of getSupportFragmentManager().getFragments() receives the result, and only when that list is
		// non-null and non-empty.
		if (!(getSupportFragmentManager().getFragments() == null || getSupportFragmentManager().getFragments().size() <= 0)) {
			getSupportFragmentManager().getFragments().get(0).onActivityResult(requestCode, resultCode, data);
		}
	}
}
