/*
 * Shows the intro screen by hosting IntroFragmentV2 in a shared single-container layout, passing
 * the launching intent's extras on as the fragment's arguments.
 */
package com.telvetia.mt.ui.main;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.AppBaseActivity;
import com.telvetia.mt.ui.main.v2.IntroFragmentV2;

/**
 * 인트로 화면을 담당하는 {@link Activity}
 *
 */
public class IntroActivity extends AppBaseActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing one, and adding another would stack a duplicate.
        if( savedInstanceState == null ) {
			Fragment fragment = new IntroFragmentV2();
			fragment.setArguments(getIntent().getExtras());

			// Add the fragment to the 'fragmentContainer' FrameLayout
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_common_frgment_v2);
		initData(savedInstanceState);
	}
}
