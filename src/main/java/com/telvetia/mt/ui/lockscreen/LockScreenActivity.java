/*
 * Shows one lock fragment, chosen by the intent's LOCK_TYPE, and gives that fragment every intent
 * extra as its arguments. GlobalState.isLockScreen stays set while an instance is open. The static
 * current field lets a newer instance close the biometric prompt of the one before it.
 */
package com.telvetia.mt.ui.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.fragment.app.Fragment;

import app.state.GlobalState;
import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.BaseActivity;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.ui.AppBaseActivity;

public class LockScreenActivity extends AppBaseActivity {

	private static final String TAG = LockScreenActivity.class.getSimpleName();

	/**
	 * Newest created instance; only that same instance clears it in onDestroy.
	 */
	public static LockScreenActivity current = null;

	private boolean isTogetherFinish = false;

	private Fragment contentFragment = null;

	/**
	 * Always returns false. With IS_TOGETHER_FINISH it sends update 629145 and calls
	 * finishAffinity; otherwise it only calls BaseActivity.deactivate().
	 */
	@Override
	protected boolean shouldFinishOnBack() {
		if (isTogetherFinish) {
			sendUpdate(629145, 0, 0, null, null);
			finishAffinity();
		} else {
			BaseActivity.deactivate();
		}
		return false;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		lockPortrait();

		GlobalState.isLockScreen = true;
		isTogetherFinish = getIntent().getBooleanExtra("IS_TOGETHER_FINISH", false);

		// After recreation the fragment manager restores the earlier fragment, so none is added
		// here and contentFragment stays null.
		if (savedInstanceState == null) {
			String intentLockType = getIntent().getStringExtra("LOCK_TYPE");
			// An empty or missing LOCK_TYPE means bio. Matching ignores case, and any value other
			// than pin or pattern, such as none, gets the biometric fragment.
			if (TextUtils.isEmpty(intentLockType)) {
				intentLockType = LockType.BIO.getValue();
			}

			if (intentLockType.equalsIgnoreCase(LockType.PIN.getValue())) {
				contentFragment = new PinLockFragment();
			} else if (intentLockType.equalsIgnoreCase(LockType.PATTERN.getValue())) {
				contentFragment = new PatternLockFragment();
			} else {
				contentFragment = new BiometricLockFragment();
			}

			contentFragment.setArguments(getIntent().getExtras());

			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, contentFragment).commit();
		}
	}

	public void refreshLockFragment() {
		try {
			if (contentFragment instanceof BiometricLockFragment) {
				BiometricLockFragment fragmentBio = (BiometricLockFragment) contentFragment;
				fragmentBio.closeBiometric();
			}
		} catch (Exception ex) { }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLogger.error(TAG, "onCreate, " + this);

		// a lock screen that is still open closes its biometric prompt
		if(current != null) {
			current.refreshLockFragment();
		}
		current = this;

		// The feature request has to come before setContentView, and setContentView must create
		// content_frame before initData adds the fragment into it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_content_frame);
		initData(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLogger.error(TAG, "onDestroy, is last? " + (current == this) );

		// Only the tracked instance clears current and isLockScreen; an older instance destroyed
		// after a newer one started leaves both untouched.
		if (current == this) {
			current = null;
			GlobalState.isLockScreen = false;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppLogger.error(TAG, "onNewIntent");
	}

}
