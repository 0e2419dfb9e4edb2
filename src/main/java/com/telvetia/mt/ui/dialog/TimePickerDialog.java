package com.telvetia.mt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils3;

import java.text.DecimalFormat;

/**
 * 시간 입력 Dialog
 * 
 */
public abstract class TimePickerDialog extends Dialog {
	/**
	 * 분 단위 (minutePicker를 이용하여 5분 간격으로 처리)
	 */
	private static final int MINUTE_STEP = 5;
	
	/** 2자리 수 정수형 format. */
	private static final DecimalFormat twoDigitFormat = new DecimalFormat("00");
	
	/** 타이틀 */
	private String title;
	/** 선택한 시간 값 (HHmmss) */
	private String time;
	/** 시간 선택기 */
	private  TimePicker timePicker;
	/** 분 선택기 */
	private NumberPicker minutePicker;
	
	/**
	 * 분 선택용 {@link NumberPicker}가 포함된 {@link TimePickerDialog} 
	 * @param context - {@link Context}
	 * @param title - 타이틀
	 * @param time - 기본 선택해 놓을 시간 값 ("HHmmss")
	 */
	public TimePickerDialog(Context context, String title, String time) {
		super(context);
		this.title = title;
		this.time = time;
		setupViews();
	}
	
	/**
	 * 시간이 선택되고 '확인' 버튼을 눌렀을 때 호출, 클래스 내부에서 dismiss 처리 됨
	 * @param view - 클릭된 {@link View}
	 * @param selectedPosition - 선택된 리스트의 포지션
	 * @param time - 선택된 시간
	 */
	protected abstract void onTimeConfirmed(View view, int selectedPosition, String time);
	
	/**
	 * 시간 반환
	 * @return HHmmss 형식의 선택된 시간
	 */
	private String buildTimeString() {
		String hour = String.valueOf(getHour());
		String minute = String.valueOf(getMinute());
		
		if (StringUtils3.isEmpty(hour) 
				|| StringUtils3.isEmpty(minute)) return null;
		
		hour = hour.length() == 1 ?  "0" + hour : hour;
		minute = minute.length() == 1 ? "0" + minute : minute;
		
		return hour + minute + "00";
	}
	
	/**
	 * time hour 선택값
	 * @return {@link #timePicker}
	 */
	private int getHour() {
		return timePicker.getHour();
	}
	
	/**
	 * time minute 선택값
	 * @return {@link #minutePicker}
	 */
	private int getMinute() {
		if (minutePicker != null) {
			// minutePicker holds an index from 0 to 11, so the minute is index × 5. For example,
			// index 7 gives 35.
			return minutePicker.getValue() * MINUTE_STEP;
		} else {
			return timePicker.getMinute();
		}
	}
	
	/**
	 * Dialog 설정
	 */
	private void setupViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setDimAmount(0.7f);
		setContentView(R.layout.dialog_time_picker);
		
		((TextView) findViewById(R.id.client_layout_title)).setText(title);
		((Button)findViewById(R.id.btn_confirm_positive)).setOnClickListener(clickListener);
		((Button)findViewById(R.id.btn_confirm_negative)).setOnClickListener(clickListener);
		
		timePicker = (TimePicker) findViewById(R.id.time_picker);
		// The 12 labels run "00", "05" … "55", one for each index of the remapped minute spinner.
		String[] displayedValues = new String[12];
		for (int i = 0; i < displayedValues.length; i++) {
			displayedValues[i] = twoDigitFormat.format(i * MINUTE_STEP);
		}
			
		// 기존에 timePicker가 가지고 있던 minute 처리 값을 MINUTE_STEP의 변수에 맞게 처리하기 위해 임의 처리
		View minuteSpinner = timePicker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
        if (null != minuteSpinner && minuteSpinner instanceof NumberPicker) {
        	minutePicker = (NumberPicker) minuteSpinner;
        	// The range is narrowed before setDisplayedValues, because NumberPicker rejects a
        	// label array shorter than its value range.
        	minutePicker.setMinValue(0);
        	minutePicker.setMaxValue(11);
        	minutePicker.setDisplayedValues(displayedValues);
        }

		if (time == null 
				|| StringUtils3.isEmpty(time)) {
			String dateAndTime = DateUtils.getFutureTimestampInZone(0, 0, 0, 3, 0);
			int hour = Integer.parseInt(dateAndTime.substring(8, 10));
			int minute = Integer.parseInt(dateAndTime.substring(10, 12));
			
			timePicker.setHour(hour);
			// With the remapped spinner the minute is passed as a 5-minute index, otherwise in
			// minutes. For example, 37 gives index 7, which shows "35".
			timePicker.setMinute(minutePicker != null ? minute / MINUTE_STEP : minute);
			if (minutePicker != null) {
				minutePicker.setValue(minute / MINUTE_STEP);
			}
			
			return;
		}
		
		// 이전에 처리해둔 시간 값을 이용할 때 처리 부분
		int hour = Integer.parseInt(time.substring(0, 2));
		int minute = Integer.parseInt(time.substring(2, 4));
		
		timePicker.setHour(hour);
		timePicker.setMinute(minutePicker != null ? minute / MINUTE_STEP : minute);
	}
	
	/** '확인', '취소' 버튼 클릭 리스너 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view.getId() == R.id.btn_confirm_positive) {
				if (timePicker.hasFocus()) {
					timePicker.clearFocus();
				}
				
				// The position is always 0. The time is HHmm followed by "00", with minutes in
				// steps of 5 when the spinner was remapped.
				onTimeConfirmed(view, 0, buildTimeString());
			}
			
			dismiss();
		}
	};
}
