/*
 * Edits the do-not-disturb window: an on/off checkbox plus start and end times, all read from and
 * written straight to the session. onCreateView binds the views, shows the stored times through
 * formatTime, and calls updateViewState to enable or grey out the time rows to match the flag. The
 * checkbox handler does the same and shows or cancels the notice through NotificationHelper. Each
 * time row opens a TimePickerDialog whose confirm callback rejects a time equal to the other end
 * of the window; otherwise it saves the time and refreshes the notice.
 */
package com.telvetia.mt.ui.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.ui.dialog.TimePickerDialog;

/**
 * 방해금지 시간대 설정 화면 클래스
 * 
 */
public class DoNotDisturbFragment extends BaseFragment implements View.OnClickListener {

	@SuppressWarnings("unused")
	private static final String TAG = DoNotDisturbFragment.class.getSimpleName();
	/**
	 * Bound only in onCreateView; updateViewState and the dialog callbacks use them, so they rely
	 * on the view having been created.
	 */
	private CheckBox enabledCheckBox;
	private LinearLayout startTimeLayout;
	private LinearLayout endTimeLayout;
	private TextView titleText;
	private TextView subtitleText;
	private TextView startTimeText;
	private TextView endTimeText;
	private ImageView iconView;
	
	@Override
	protected void initViews() {
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {				// 뒤로가기
			// Finishes without setting a result; the alarm screen redraws on request code 2
			// regardless of the result code.
			requireActivity().finish();
		} else if (v.getId() == R.id.checkBox) {	// 상태 변경
			NotificationHelper noti = NotificationHelper.getInstance(context);
			
			// A CheckBox toggles itself before its click listener runs, so isChecked already gives
			// the new state.
			if (enabledCheckBox.isChecked()) {
				session.setIsDoNotDisturb("Y");
				updateViewState(true);
				noti.showDoNotDisturbNotice();
			} else {
				session.setIsDoNotDisturb("N");
				updateViewState(false);
				noti.cancelNotification(4098);
			}
		} else if (v.getId() == R.id.startTimeLayout) {	// 시작 시간 변경
			// The dialog opens at the stored start time.
			TimePickerDialog startTime = new TimePickerDialog(getActivity(), getString(R.string.snote), session.getDoNotDisturbStart()) {
				
				@Override
				protected void onTimeConfirmed(View v, int position, String value) {
					// A start equal to the stored end is rejected with a toast, and the label and
					// session keep their old values; the values are compared as plain strings.
					if (value.equals(session.getDoNotDisturbEnd())) {
						Toast.makeText(context, R.string.do_not_disturb_toast, Toast.LENGTH_SHORT).show();
					} else {
						startTimeText.setText(formatTime(value));
						session.setDoNotDisturbStart(value);
						NotificationHelper noti = NotificationHelper.getInstance(context);
						// The time rows are disabled while the feature is off, and a disabled view
						// gets no clicks, so this refresh only runs when do-not-disturb is on.
						noti.showDoNotDisturbNotice();
					}
				}
			};
			startTime.show();
		} else if (v.getId() == R.id.endTimeLayout) {	// 종료 시간 변경
			// Mirrors the start-time dialog, with the roles of start and end swapped.
			TimePickerDialog endTime = new TimePickerDialog(getActivity(), getString(R.string.en_note), session.getDoNotDisturbEnd()) {
				
				@Override
				protected void onTimeConfirmed(View v, int position, String value) {
					if (value.equals(session.getDoNotDisturbStart())) {
						Toast.makeText(context, R.string.do_not_disturb_toast, Toast.LENGTH_SHORT).show();
					} else {
						endTimeText.setText(formatTime(value));
						session.setDoNotDisturbEnd(value);
						NotificationHelper noti = NotificationHelper.getInstance(context);
						noti.showDoNotDisturbNotice();
					}
				}
			};
			endTime.show();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
	}
	
	/**
	 * 22시를 10시로 변경하는 형식 조절 기능.
	 * 
	 * @param value 22시
	 * @return 10시
	 */
	private String formatTime(String value) {
		// Converts a stored HHmmss value to the aa hh:mm display pattern; the same conversion is
		// used on the alarm settings list.
		return DateUtils.reformatDate(value, "HHmmss", "aa hh:mm");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.layout_do_not_disturb, container, false);
		TextView headerText = (TextView) layout.findViewById(R.id.headerText);
		headerText.setText(R.string.do_not_disturb);
		layout.findViewById(R.id.leftBtn).setOnClickListener(this);
		
		boolean enabled = StringUtils3.isFlagOn(session.getIsDoNotDisturb());
		enabledCheckBox = (CheckBox) layout.findViewById(R.id.checkBox);
		enabledCheckBox.setOnClickListener(this);
		enabledCheckBox.setChecked(enabled);
		
		iconView = (ImageView) layout.findViewById(R.id.dndIconView);
		
		startTimeLayout = (LinearLayout) layout.findViewById(R.id.startTimeLayout);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout = (LinearLayout) layout.findViewById(R.id.endTimeLayout);
		endTimeLayout.setOnClickListener(this);
		
		titleText = (TextView) layout.findViewById(R.id.titleText);
		subtitleText = (TextView) layout.findViewById(R.id.subtitleText);
		startTimeText = (TextView) layout.findViewById(R.id.startTimeText);
		endTimeText = (TextView) layout.findViewById(R.id.endTimeText);
		
		startTimeText.setText(formatTime(session.getDoNotDisturbStart()));
		endTimeText.setText(formatTime(session.getDoNotDisturbEnd()));
		
		// Runs last because it sets colours on every text and icon field bound above.
		updateViewState(enabled);
		
		return layout;
	}
	
	private void updateViewState(boolean enabled) {
		// Enabling or disabling the two time rows also decides whether their pickers can be
		// opened, since disabled views receive no click events.
		if (enabled) {
			startTimeLayout.setEnabled(true);
			endTimeLayout.setEnabled(true);
			titleText.setTextColor(Color.parseColor("#FF232323"));	// gray2
			subtitleText.setTextColor(Color.parseColor("#FF232323"));	// gray2
			startTimeText.setTextColor(Color.parseColor("#FF58595B"));	// gray1
			endTimeText.setTextColor(Color.parseColor("#FF58595B"));	// gray1
			iconView.setBackgroundResource(R.drawable.dnd_active);
		} else {
			startTimeLayout.setEnabled(false);
			endTimeLayout.setEnabled(false);
			titleText.setTextColor(Color.parseColor("#FFB6B6B6"));	// gray4
			subtitleText.setTextColor(Color.parseColor("#FFB6B6B6"));	// gray4
			startTimeText.setTextColor(Color.parseColor("#FFB6B6B6"));	// gray4
			endTimeText.setTextColor(Color.parseColor("#FFB6B6B6"));	// gray4
			iconView.setBackgroundResource(R.drawable.dnd_inactive);
		}
	}
}
