/*
 * Hosts FontSizeFragment in the shared container layout and passes the launching intent's extras
 * to it as fragment arguments. The fragment is added only on first creation, because after
 * recreation the fragment manager restores it and adding it again would stack a second copy.
 */
package com.telvetia.mt.ui.settings;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

/**
 * 대화방 글꼴 설정 엑티비티
 *
 */
public class SettingsTalkRoomFontActivity extends PermissionLockActivity {

	@SuppressWarnings("unused")
	private static final String TAG = SettingsTalkRoomFontActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Must come before setContentView, since window features cannot be requested once content
	    // has been added.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_container);
		initData(savedInstanceState);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// A non-null bundle means the activity is being recreated and the fragment is restored.
		if (savedInstanceState == null) {
			Fragment fragment = new FontSizeFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
		}
	}
}
