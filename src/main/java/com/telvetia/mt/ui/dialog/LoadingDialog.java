package com.telvetia.mt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.telvetia.mt.R;

public class LoadingDialog extends Dialog {
	
	@SuppressWarnings("unused")
	private static final String TAG = "l";
	
	private boolean dimBehind = false;
	
	/**
	 * 통신중임을 알리는 로딩화면 다이얼로그 <p/>
	 * <b>zeroTheme의 배경이 transparent일 때는 dimBehind 값을 false 로 넣어주면 된다.</b>
	 * @param context
	 * @param dimBehind false - 뒤의 화면 처리하지 않음,
	 * 					true - 뒤의 화면 처리함
	 */
	public LoadingDialog(Context context, boolean dimBehind) {
		// The window is only configured in onCreate, which runs on the first show, so dimBehind is
		// read at that point.
		super(context, R.style.zeroTheme);
		this.dimBehind = dimBehind;
		
		setupView(context);
	}
	
	private void setupView(Context context) {
		setContentView(R.layout.dialog_loading);
	}
	
	@Deprecated
	private void applyTransparentWindow() {
		WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
		lpWindow.dimAmount = 0.0f;
		getWindow().setAttributes(lpWindow);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When dimBehind is false, the dim flag is removed and the screen behind stays as it is.
		if (!dimBehind) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		
	}
}
