package com.telvetia.mt.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils3;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 날짜/시간 입력 Dialog
 * 
 */
public abstract class DateTimePickerDialog extends Dialog {
	/** 타이틀 */
	private String title;
	/** 선택한 날짜, 시간 값 */
	private String[] dateTime;
	/** 날짜 선택기 */
	private DatePicker datePicker;
	/** 시간 선택기 */
	private TimePicker timePicker;
	/** 시간이 보여지는 (true) / 보여지지 않는 (false) */
	private boolean showTime;
	
	/** 조회 최대 날짜 설정 */
	private String maxDate = null;
	/** 조회 최소 날짜 설정 */
	private String minDate = null;
	
	/**
	 * {@link DatePicker}와 {@link TimePicker}가 포함된 {@link Dialog}
	 * @param context - {@link Context}
	 * @param title - 타이틀
	 * @param dateTime - 기본 선택해 놓을 날짜, 시간 값 ("yyyyMMdd", "HHmmss")
	 * @param showTime - {@link TimePicker} 표시 여부
	 */
	public DateTimePickerDialog(Context context, String title, String[] dateTime, boolean showTime) {
		// setupDialog runs here so that datePicker and timePicker exist before setMaxDate or
		// setMinDate can be chained onto the new dialog.
		super(context);
		this.title = title;
		this.dateTime = dateTime;
		this.showTime = showTime;
		setupDialog();
	}
	
	/**
	 * 조회 최대 날짜 설정
	 * @param maxDate - yyyyMMdd
	 * @return {@link DateTimePickerDialog}
	 */
	public DateTimePickerDialog setMaxDate(String maxDate) {
		// The string is stored even when it is empty or fails to parse. In those cases the
		// picker's existing limit is left as it was.
		this.maxDate = maxDate;
		
		if (!TextUtils.isEmpty(maxDate)) {
			try {
				// The text is parsed as local midnight of that day. Only the first eight
				// characters are read as yyyyMMdd.
				datePicker.setMaxDate(new SimpleDateFormat("yyyyMMdd").parse(maxDate).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return this;
	}
	
	/**
	 * 조회 최소 날짜 설정
	 * @param minDate - yyyyMMdd
	 * @return {@link DateTimePickerDialog}
	 */
	public DateTimePickerDialog setMinDate(String minDate) {
		this.minDate = minDate;
		
		if (!TextUtils.isEmpty(minDate)) {
			try {
				datePicker.setMinDate(new SimpleDateFormat("yyyyMMdd").parse(minDate).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return this;
	}
	
	/**
	 * 날짜/시간이 선택되고 '확인' 버튼을 눌렀을 때 호출, 클래스 내부에서 dismiss 처리 됨
	 * @param view - 클릭된 {@link View}
	 * @param selectedPosition - 선택된 리스트의 포지션
	 * @param param - 용도에 따라 전달되는 객체
	 */
	protected abstract void onConfirm(View view, int selectedPosition, Object param);
	
	/**
	 * 다이얼로그 생성
	 */
	@SuppressLint("SimpleDateFormat")
	private void setupDialog() {
		// Android accepts requestWindowFeature only before content is set, so this must stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setDimAmount(0.7f);
		setContentView(R.layout.dialog_date_and_time);
		
		((TextView) findViewById(R.id.client_layout_title)).setText(title);
		((Button) findViewById(R.id.btn_confirm_positive)).setOnClickListener(clickListener);
		((Button) findViewById(R.id.btn_confirm_negative)).setOnClickListener(clickListener);
		
		datePicker = (DatePicker) findViewById(R.id.dialog_date_and_time_data_picker);
		timePicker = (TimePicker)findViewById(R.id.time_picker);

		if(!showTime) {
			timePicker.setVisibility(View.GONE);
		}
		
		// When dateTime is not null it must hold at least two elements, or the index access
		// throws.
		if (dateTime == null 
				|| StringUtils3.isEmpty(dateTime[0]) 
				|| StringUtils3.isEmpty(dateTime[1])) {
			// The timestamp is read by position: year in chars 0-3, month 4-5, day 6-7, hour 8-9,
			// minute 10-11.
			String dateAndTime = DateUtils.getFutureTimestampInZone(0, 0, 0, 3, 0);
			int year = Integer.parseInt(dateAndTime.substring(0, 4));
			int month = Integer.parseInt(dateAndTime.substring(4, 6));
			int day = Integer.parseInt(dateAndTime.substring(6, 8));
			int hour = Integer.parseInt(dateAndTime.substring(8, 10));
			int minute = Integer.parseInt(dateAndTime.substring(10, 12));
			
			datePicker.init(year, month - 1, day, null);
			
			timePicker.setHour(hour);
			timePicker.setMinute(minute);
			return;
		}
		
		// 이전에 처리해둔 날짜/시간 값을 이용할 때 처리 부분
		int year = Integer.parseInt(dateTime[0].substring(0, 4));
		int month = Integer.parseInt(dateTime[0].substring(4, 6));
		int day = Integer.parseInt(dateTime[0].substring(6, 8));
		
		int hour = Integer.parseInt(dateTime[1].substring(0, 2));
		int minute = Integer.parseInt(dateTime[1].substring(2, 4));
		
		// DatePicker 내부적으로 선택된 월은 0부터 시작하므로 -1 해줘야 함
		datePicker.init(year, month - 1, day, null);
		
		timePicker.setHour(hour);
		timePicker.setMinute(minute);
	}
	
	/**
	 * 날짜/시간 값 읽기
	 * @return String[] {[0] - 날짜, [1] - 시간}
	 */
	private String[] readDateTime() {
		String year = String.valueOf(datePicker.getYear());
		// DatePicker months are 0-based, so +1 turns them back into 1-12.
		String month = String.valueOf(datePicker.getMonth() + 1);
		String day = String.valueOf(datePicker.getDayOfMonth());
		
		int hourInt = timePicker.getHour();
		int minuteInt = timePicker.getMinute();
		
		String hour =  String.valueOf(hourInt);
		String minute = String.valueOf(minuteInt);
		
		if (StringUtils3.isEmpty(year) 
				|| StringUtils3.isEmpty(month) 
				|| StringUtils3.isEmpty(day) 
				|| StringUtils3.isEmpty(hour) 
				|| StringUtils3.isEmpty(minute)) return null;
		
		// Every part is padded to two digits. For example, March 5 at 9:07 gives date "yyyy0305"
		// and time "090700".
		if (month.length() == 1) {
			month = "0" + month;
		}
		
		if (day.length() == 1) {
			day = "0" + day;
		}
		
		if (hour.length() == 1) {
			hour = "0" + hour;
		}
		
		if (minute.length() == 1) {
			minute = "0" + minute;
		}
		
		String date = year + month + day;
		// Seconds are always "00", because the pickers only go down to minutes.
		String time = hour + minute + "00";
		
		return new String[] {date, time};
	}
	
	/** '확인', '취소' 버튼 클릭 리스너 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view.getId() == R.id.btn_confirm_positive) {
				// Clearing focus commits a value still being typed into a picker field before
				// readDateTime reads it.
				if (datePicker.hasFocus()) {
					datePicker.clearFocus();
				}
				
				if (timePicker.hasFocus()) {
					timePicker.clearFocus();
				}
				
				// The position is always 0. param is the String[] {date, time}.
				onConfirm(view, 0, readDateTime());
			}
			// Runs for both buttons and after onConfirm, so subclasses do not dismiss the dialog
			// themselves.
			dismiss();
		}
	};
}
