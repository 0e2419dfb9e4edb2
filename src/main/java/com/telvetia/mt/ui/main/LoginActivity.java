/*
 * Shows the login screen by hosting LoginFragmentV2 in the same single-container layout as the
 * intro screen, forwarding the intent extras as the fragment's arguments.
 */
package com.telvetia.mt.ui.main;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.AppBaseActivity;
import com.telvetia.mt.ui.main.v2.LoginFragmentV2;

/**
 * 로그인 화면을 담당하는 {@link Activity}
 *
 */
public class LoginActivity extends AppBaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    @Override
    protected void initData(Bundle savedInstanceState) {

        if( savedInstanceState == null ) {
			Fragment fragment = new LoginFragmentV2();
			fragment.setArguments(getIntent().getExtras());

			// Add the fragment to the 'fragmentContainer' FrameLayout
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView adds content, or Android
		// throws; initData then needs the container from this layout, so it runs last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_common_frgment_v2);
		initData(savedInstanceState);
	}

}
