/*
 * Hosts ProjectHistoryDetailFragment in a title-less single-container screen and passes the
 * launching intent's extras to it as arguments. Activity results received here are handed on to
 * the first attached fragment.
 */
package com.telvetia.mt.ui.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

public class ProjectHistoryDetailActivity extends PermissionLockActivity {
	private static final String TAG = ProjectHistoryDetailActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(2131558429);

		initData(savedInstanceState);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		// A restored activity already has its fragment back from the fragment manager, so a new
		// one is created only on first launch.
		if (savedInstanceState == null) {
			Fragment historyDetailFragment = new ProjectHistoryDetailFragment();

			historyDetailFragment.setArguments(getIntent().getExtras());

			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, historyDetailFragment).commit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the first entry of getSupportFragmentManager().getFragments() receives the result. Nothing is forwarded when that
		// list is null or empty.
		if (!(getSupportFragmentManager().getFragments() == null || getSupportFragmentManager().getFragments().size() <= 0)) {
			getSupportFragmentManager().getFragments().get(0).onActivityResult(requestCode, resultCode, data);
		}
	}
}
