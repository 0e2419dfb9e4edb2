/*
 * Shows one of two progress bars in zeroTheme, without dimming and without blocking touches
 * outside its window. Everything is set up in the constructor, so the caller only shows and
 * dismisses it.
 */
package com.telvetia.mt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.telvetia.mt.R;

public class ProgressDialog2 extends Dialog {
	
	@SuppressWarnings("unused")
	private static final String TAG = "m";
	
	public ProgressDialog2(Context context, boolean progressCircle) {
		super(context, R.style.zeroTheme);
		
		setupView(context, progressCircle);
	}
	
	private void setupView(Context context, boolean progressCircle) {
		// Requested before setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress2);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Touches outside the dialog reach the screen behind instead of being consumed, so the app
		// stays usable while the bar spins.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		// progressCircle 값에 따라 두 프로그레스 바 중 하나만 표시
		if(progressCircle) {
			((ProgressBar)findViewById(R.id.dialog_progress_3)).setVisibility(View.GONE);
		} else {
			((ProgressBar)findViewById(R.id.dialog_progress_7)).setVisibility(View.GONE);
		}
	}
	
	@Deprecated
	private void applyTransparentWindow() {
		WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
		lpWindow.dimAmount = 0.0f;
		getWindow().setAttributes(lpWindow);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}
}
