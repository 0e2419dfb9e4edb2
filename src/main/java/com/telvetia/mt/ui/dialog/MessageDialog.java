/*
 * Shows up to three lines of text in a dimmed popup whose button is hidden, so the caller decides
 * when it closes. showMessages builds the content and must run before show(). onCreate then
 * centers the window.
 */
package com.telvetia.mt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telvetia.mt.R;

public class MessageDialog extends Dialog{
	
	private boolean centered = true;
	/**
	 * Applied only to the center text; the one-argument constructor keeps this left alignment.
	 */
	private int gravity = Gravity.LEFT;
	
	public MessageDialog(Context context) {
		super(context);
	}
	
	public MessageDialog(Context context, boolean centered, int gravity) {
		super(context, R.style.zeroTheme);
		this.centered = centered;
		this.gravity = gravity;
	}
	
	// 텍스트 띄우는 함수. 전달인자에 각 텍스트 뷰에 넣을 텍스트를 관리한다. top center bottom
	public void showMessages(CharSequence topText, CharSequence centerText, CharSequence bottomText) {
		// Has to come before setContentView, so showMessages works once per instance.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setDimAmount(0.7f);
		setContentView(R.layout.dialog_message);
		Button button = (Button)findViewById(R.id.btn_ok);
		// With the button hidden, the popup closes only through dismiss() or the back key, since
		// cancelable is left unchanged.
		button.setVisibility(View.GONE);
		
		if(topText != null) {
			TextView topTextview = (TextView)findViewById(R.id.dialog_message_top_text);
			topTextview.setVisibility(View.VISIBLE);
			topTextview.setText(topText);
		}
		
		if(centerText != null) {
			TextView centerTextview = (TextView)findViewById(R.id.dialog_message_center_text);
			centerTextview.setGravity(gravity);
			centerTextview.setVisibility(View.VISIBLE);
			centerTextview.setText(centerText);
		}
		
		if(bottomText != null) {
			TextView bottomTextview = (TextView)findViewById(R.id.dialog_message_bottom_text);
			bottomTextview.setVisibility(View.VISIBLE);
			bottomTextview.setText(bottomText);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Centers the window itself on first show, whatever the text gravity is.
		getWindow().setGravity(Gravity.CENTER);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 다이얼로그 창 바깥에서 클릭해도 날아가지 않도록 방어처리
		return false;
	}
}
