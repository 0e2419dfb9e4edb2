package com.telvetia.mt.ui.letter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

/**
 * Hosts LetterWriteFragment in R.id.container, passing the intent's extras as its arguments.
 */
public class LetterWriteActivity extends PermissionLockActivity {

	private static final String TAG = LetterWriteActivity.class.getSimpleName();

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Runs only when there is no saved state. On recreation the manager restores the fragment,
		// and adding it again would create a second copy.
		if (savedInstanceState == null) {
			Fragment fragment = new LetterWriteFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// Forwards activity results to the first fragment in the manager, which otherwise would
		// not receive them.
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
			Fragment currentFragment = getSupportFragmentManager().getFragments().get(0);
			currentFragment.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature is only valid before setContentView. initData comes last so
		// R.id.container already exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_writableline_fragment);
		initData(savedInstanceState);
	}
}
