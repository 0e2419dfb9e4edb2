/*
 * Hosts LetterDetailFragment in the container of a shared layout, passing the launching intent's
 * extras on as its arguments, and forwards activity results to the first fragment in the manager.
 */
package com.telvetia.mt.ui.letter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

public class LetterDetailActivity extends PermissionLockActivity {

	/**
	 * Set only on a fresh start; after recreation it stays null while the restored fragment is
	 * shown.
	 */
	LetterDetailFragment fragment;

	private static final String TAG = LetterWriteActivity.class.getSimpleName();

	@Override
	protected void initData(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			fragment = new LetterDetailFragment();
			fragment.setArguments(getIntent().getExtras());
			// Added only when there is no saved state, since on recreation the fragment manager
			// restores the earlier fragment and a second add would stack a copy.
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
			Fragment currentFragment = getSupportFragmentManager().getFragments().get(0);
			currentFragment.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_writableline_fragment);
		initData(savedInstanceState);
	}

}
