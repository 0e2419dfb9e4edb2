/*
 * Hosts the recording screen: a title-less activity with a translucent dark background that, on a
 * fresh start, adds an AudioRecorderFragment to the container and hands it the launching intent's
 * extras.
 */
package com.telvetia.mt.ui.mediabox;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.AppBaseActivity;

/**
 * 녹음 메인 액티비티
 */

public class AudioRecorderActivity extends AppBaseActivity {
	private static final String TAG = AudioRecorderActivity.class.getSimpleName();

	@Override
	protected void initData(Bundle savedInstanceState) {
		// A non-null bundle means the fragment manager restores the existing fragment itself, so
		// adding another here would stack a second copy.
		if (savedInstanceState == null) {
			Fragment newFrag = new AudioRecorderFragment();
			newFrag.setArguments(getIntent().getExtras());
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, newFrag).commit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.transparent_black);
		setContentView(R.layout.activity_audio_recorder);
		initData(savedInstanceState);
	}
}
