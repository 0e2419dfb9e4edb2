/*
 * Hosts ProjectReviewWriteFragment in a title-less single-container screen, forwarding the
 * launching intent's extras as its arguments.
 */
package com.telvetia.mt.ui.project;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

public class ProjectReviewWriteActivity extends PermissionLockActivity {

	private static final String TAG = ProjectWriteActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(2131558429);
		
		initData(savedInstanceState);
	}

	@Override
	protected void initData(Bundle savedState) {

		// The fragment is created only on first launch, because a restored activity gets its
		// fragment back from the fragment manager.
		if(savedState == null) {
			Fragment reviewWriteFragment = new ProjectReviewWriteFragment();
			reviewWriteFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, reviewWriteFragment).commit();
		}
	}
}
