/*
 * Shows a centered popup with up to three text lines and one button that closes it, and reports
 * every way it closes to an optional listener. The constructors only store the button text,
 * listener and cancel flag. Nothing is built until showTexts runs, and showTexts does not call
 * show(), so the caller shows the dialog afterwards.
 */
package com.telvetia.mt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telvetia.mt.R;

public class ConfirmDialog extends Dialog {
	
	private CharSequence buttonText;
	private DialogInterface.OnDismissListener dismissListener = null;
	/**
	 * Defaults to true; only the four-argument constructor can make it false.
	 */
	private boolean dismissable = true;
	
	// 팝업 dialog 닫힐 때 dismissListener를 갖는 버튼 클릭으로 닫거나 dialog가 dismiss될 때의 경우를 모두 할 수 있게 함
	private DialogInterface.OnDismissListener internalDismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Registered as the dialog's dismiss listener, so it runs for the button, the back key
			// and an outside touch alike; with no listener given, closing does nothing extra.
			if (dismissListener != null) {
				dismissListener.onDismiss(dialog);
			}
		}
	};
	
	public ConfirmDialog(Context context, CharSequence buttonText) {
		super(context);
		this.buttonText = buttonText;
	}
	
	public ConfirmDialog(Context context, CharSequence buttonText, DialogInterface.OnDismissListener dismissListener) {
		super(context);
		this.dismissListener = dismissListener;
		this.buttonText = buttonText;
	}
	
	public ConfirmDialog(Context context, CharSequence buttonText, DialogInterface.OnDismissListener dismissListener, boolean dismissable) {
		super(context);
		this.dismissListener = dismissListener;
		this.buttonText = buttonText;
		this.dismissable = dismissable;
	}
	
	public void showTexts(CharSequence topText, CharSequence centerText, CharSequence bottomText) {
		// Must run before setContentView below, because Android rejects a feature request once
		// content exists, so showTexts can be called only once per instance.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setDimAmount(0.7f);
		getWindow().setGravity(Gravity.CENTER);
		// Built with dismissable false, only the button closes it: not the back key or a touch outside.
		setCancelable(dismissable);
		setContentView(R.layout.dialog_confirm);
		Button button = (Button)findViewById(R.id.btn_ok);
		button.setText(buttonText);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// dismiss() fires internalDismissListener, so the button needs no listener of its
				// own.
				dismiss();
			}
		});
		// A null text leaves its view as the layout defines it, so callers can pass any mix of the
		// three.
		if(topText != null) {
			TextView topTextview = (TextView)findViewById(R.id.dialog_message_top_text);
			topTextview.setVisibility(View.VISIBLE);
			topTextview.setText(topText);
		}
		if(centerText != null) {
			TextView centerTextview = (TextView)findViewById(R.id.dialog_message_center_text);
			centerTextview.setVisibility(View.VISIBLE);
			centerTextview.setText(centerText);
		}
		if(bottomText != null) {
			TextView bottomTextview = (TextView)findViewById(R.id.dialog_message_bottom_text);
			bottomTextview.setVisibility(View.VISIBLE);
			bottomTextview.setText(bottomText);
		}
		
		// 팝업 dialog 닫힐 때 dismissListener를 갖는 버튼 클릭으로 닫거나 dialog가 dismiss될 때의 경우를 모두 할 수 있게 함
		setOnDismissListener(internalDismissListener);
	}
}
