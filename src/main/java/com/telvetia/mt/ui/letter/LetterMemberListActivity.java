/*
 * Starts LetterReadMemberFragment in the container, giving it the intent extras as arguments, and
 * passes activity results on to the first fragment the manager holds.
 */
package com.telvetia.mt.ui.letter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

public class LetterMemberListActivity extends PermissionLockActivity {
	private static final String TAG = LetterWriteActivity.class.getSimpleName();

	@Override
	protected void initData(Bundle savedInstanceState) {
		// On restore the fragment manager brings the earlier fragment back, so a new one is added
		// only on a fresh start.
		if (savedInstanceState == null) {
			Fragment fragment = new LetterReadMemberFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// Only the first fragment in the manager's list gets the result; nothing is forwarded when
		// the list is empty.
		if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
			Fragment currentFragment = getSupportFragmentManager().getFragments().get(0);
			currentFragment.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_writableline_fragment);
		initData(savedInstanceState);
	}

}
