/*
 * Shows the alarm settings screen as a ten-row list of section headers and setting rows, backed by
 * a boolean array loaded from the session's Y/N flags. initViews runs in onCreate, so the array
 * exists before onCreateView builds the adapter that takes its row count from it. A row click
 * flips the in-memory state and writes the matching session flag. The do-not-disturb and ringtone
 * rows instead open other screens with request codes 2 and 4, and onActivityResult redraws the
 * list when either returns. The left button finishes the host activity with RESULT_OK.
 */
package com.telvetia.mt.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.ui.BaseFragment;

/**
 * Alarm Settings Screen
 * 
 * (추가관리 > 알림설정) 화면 클래스
 * 
 */
public class AlarmSettingsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	@SuppressWarnings("unused")
	private static final String TAG = SettingsAlarmActivity.class.getSimpleName();
	
	/**
	 * Row positions, which double as indexes into checkedStates, so the list order is fixed by
	 * these values and the array literal in initViews must follow the same order.
	 */
	private static final int ITEM_SECTION_TOP = 0; // ＠1 : 알림 설정 헤더
	private static final int ITEM_SOUND = 1; // ＠2 : 소리 및 진동
	private static final int ITEM_DO_NOT_DISTURB = 2; // ＠3 : 방해금지 시간대
	private static final int ITEM_VIBRATION = 3; // ＠4 : 진동
	private static final int ITEM_RINGTONE = 4; // ＠5 : 벨소리
	private static final int ITEM_ALERT_A = 5; // ＠6 : 앱 알림(팝업)
	private static final int ITEM_ALERT_B = 6; // ＠7 : 새로운 메일 알림
	private static final int ITEM_SECTION_BOTTOM = 7; // ＠8 : 미니톡 알림 헤더
	private static final int ITEM_ALERT_C = 8; // ＠9 : 새로운 쪽지 알림
	private static final int ITEM_ALERT_D = 9; // ＠10 : 새로운 댓글 알림

	private AlarmItemAdapter itemAdapter = null;

	private ListView listView = null;
	/**
	 * One entry per list row, so its length, ten, is the row count; header slots stay false and
	 * are never read for display.
	 */
	private boolean[] checkedStates;

	@Override
	protected void initViews() {
	    // Entries follow the ITEM_ constants; for example index 1 (ITEM_SOUND) is filled from the
	    // ringtone alarm flag, and the do-not-disturb and ringtone slots start false because those
	    // rows show a value instead of a checkbox.
	    checkedStates = new boolean[]{ 
	            false, 
	            StringUtils3.isFlagOn(session.getIsRingtoneAlarm()), 
	            false, 
	            StringUtils3.isFlagOn(session.getIsVibratorAlarm()), 
	            false, 
	            StringUtils3.isFlagOn(session.getAlertASetting()), 
	            StringUtils3.isFlagOn(session.getAlertBSetting()), 
	            false, 
	            StringUtils3.isFlagOn(session.getAlertCSetting()), 
	            StringUtils3.isFlagOn(session.getAlertDSetting()) };
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Codes match the ones passed to startActivityForResult in onItemClick; resultCode is not
		// checked, so the list redraws however the child screen closed. The redraw makes getView
		// re-read the do-not-disturb range and the ringtone name from the session.
		switch (requestCode) {
		case 2:
		case 4:
			// 방해금지 설정 또는 벨소리 변경에서 돌아옴
			itemAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Returns the activity's own launching intent as the result data.
		if (v.getId() == R.id.leftBtn) {
			Intent intent = getActivity().getIntent();
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.layout_alarm_settings, container, false);
		TextView headerText = (TextView) layout.findViewById(R.id.headerText);
		headerText.setText(R.string.alarm_setting);
		layout.findViewById(R.id.leftBtn).setOnClickListener(this);

		// The adapter reads checkedStates directly, so changes made in onItemClick show after
		// notifyDataSetChanged without copying any data.
		itemAdapter = new AlarmItemAdapter(context);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(itemAdapter);
		// The checkbox shown in each row is set from checkedStates in getView, not from the
		// ListView's own checked set.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(this);
		
		return layout;
	}

	// 설정값들을 유지하는 리스트 아이템 Adapter
	private class AlarmItemAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public AlarmItemAdapter(Context context) {
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * 저장된 벨소리 설정값 취득 기능.
		 * 
		 * 실제 음원 재생은 SettingsAlarmSelectActivity 참조.
		 * 
		 * @return 벨소리 이름 문자열
		 */
		public String getSelectedRingtoneName() {
			// The two string arrays are parallel: a file name at index i has its label at the same
			// index. For example, a stored name equal to alarm_ringtone_files[2] returns
			// alarm_ringtones[2]; with no match the result is an empty string, which leaves the
			// value text blank.
			String ringtoneFileName = session.getAlarmSelectFile();
			String[] ringtoneLabels = context.getResources().getStringArray(R.array.alarm_ringtones);
			String[] ringtoneNames = context.getResources().getStringArray(R.array.alarm_ringtone_files);
			
			for (int i = 0; i < ringtoneLabels.length; ++i) {
				if (ringtoneFileName.equals(ringtoneNames[i])) {
					return ringtoneLabels[i];
				}
			}
			return "";
		}

		@Override
		public int getCount() {
			// Always ten rows, headers included.
			return checkedStates.length;
		}

		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup viewGroup) {
			// Row views are recycled and one layout serves both headers and items. Each branch
			// therefore sets the visibility of both inner layouts on every call, or a reused view
			// would keep the previous row's look.
			if (view == null) {
				view = layoutInflater.inflate(R.layout.linear_alarm_item, viewGroup, false);
			}

			if (index == ITEM_SECTION_TOP || index == ITEM_SECTION_BOTTOM) {
				((LinearLayout) view.findViewById(R.id.headerLayout)).setVisibility(View.VISIBLE);
				((LinearLayout) view.findViewById(R.id.itemLayout)).setVisibility(View.GONE);
				TextView headerText = (TextView) view.findViewById(R.id.headerText);
				if (index == ITEM_SECTION_TOP) {
					headerText.setText(R.string.alarm_sound_and_vibration);
				} else if (index == ITEM_SECTION_BOTTOM) {
					headerText.setText(R.string.minitalk_notification);
				}
			} else {
				((LinearLayout) view.findViewById(R.id.headerLayout)).setVisibility(View.GONE);
				((LinearLayout) view.findViewById(R.id.itemLayout)).setVisibility(View.VISIBLE);
				ImageView iconImageView = (ImageView) view.findViewById(R.id.iconView);
				TextView nameTextView = (TextView) view.findViewById(R.id.nameTextView);
				TextView descTextView = (TextView) view.findViewById(R.id.descTextView);
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
				TextView valueTextView = (TextView) view.findViewById(R.id.valueTextView);

				// Defaults for a toggle row; the do-not-disturb and ringtone cases below switch to
				// the value text, and resetting here keeps a recycled view from carrying that
				// over.
				checkBox.setChecked(checkedStates[index]);
				checkBox.setVisibility(View.VISIBLE);
				valueTextView.setVisibility(View.GONE);

				switch (index) {
				case ITEM_SOUND:
					iconImageView.setImageResource(R.drawable.menu_ic_sound);
					nameTextView.setText(R.string.alarm_sound);
					descTextView.setText(R.string.alarm_sound_desc);
					break;
				case ITEM_DO_NOT_DISTURB:
					iconImageView.setImageResource(R.drawable.menu_ic_disturb);
					nameTextView.setText(R.string.do_not_disturb);
					descTextView.setText(R.string.do_not_disturb_desc);
					checkBox.setVisibility(View.GONE);
					valueTextView.setVisibility(View.VISIBLE);
					// When the flag is on, the stored start and end times are converted from the
					// HHmmss pattern to the aa hh:mm pattern and joined with " ~ "; otherwise the
					// off label is shown.
					boolean enabled = StringUtils3.isFlagOn(session.getIsDoNotDisturb());
					if (enabled) {
						String startTime = DateUtils.reformatDate(session.getDoNotDisturbStart(), "HHmmss", "aa hh:mm");
						String endTime = DateUtils.reformatDate(session.getDoNotDisturbEnd(), "HHmmss", "aa hh:mm");
						valueTextView.setText(String.format("%s ~ %s", startTime, endTime));
					} else {
						valueTextView.setText(context.getString(R.string.off));
					}
					break;
				case ITEM_VIBRATION:
					iconImageView.setImageResource(R.drawable.menu_ic_vibration);
					nameTextView.setText(R.string.vibration);
					descTextView.setText(R.string.vibration_desc);
					break;
				case ITEM_RINGTONE:
					iconImageView.setImageResource(R.drawable.menu_ic_bell);
					nameTextView.setText(R.string.bell_sound);
					descTextView.setText(R.string.bell_sound_desc);
					checkBox.setVisibility(View.GONE);
					valueTextView.setVisibility(View.VISIBLE);
					//벨소리를 불러와 선택 값에 표시
					valueTextView.setText(getSelectedRingtoneName());
					break;
				case ITEM_ALERT_A:
					iconImageView.setImageResource(R.drawable.menu_ic_alarm2);
					nameTextView.setText(R.string.alarm_setting3);
					descTextView.setText(R.string.alarm_setting3_desc);
					break;
				case ITEM_ALERT_B:
					iconImageView.setImageResource(R.drawable.menu_ic_mail);
					nameTextView.setText(R.string.alarm_setting4);
					descTextView.setText(R.string.alarm_setting4_desc);
					break;
				case ITEM_ALERT_C:
					iconImageView.setImageResource(R.drawable.menu_ic_note);
					nameTextView.setText(R.string.alarm_setting1);
					descTextView.setText(R.string.alarm_setting1_desc);
					break;
				case ITEM_ALERT_D:
					iconImageView.setImageResource(R.drawable.menu_ic_comment);
					nameTextView.setText(R.string.alarm_setting2);
					descTextView.setText(R.string.alarm_setting2_desc);
					break;
				}
			}
			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows use the same layout, so a checkbox is always found; the position check below
		// keeps headers from toggling.
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		
		if (checkBox.isEnabled() && position != ITEM_SECTION_TOP && position != ITEM_SECTION_BOTTOM) {
			// The flip happens before the row is examined, so it also runs for the do-not-disturb
			// and ringtone rows, whose checkboxes are hidden.
			checkBox.setChecked(!checkBox.isChecked());
			boolean checked = checkBox.isChecked();
			checkedStates[position] = checked;
			
			// The master sound row copies its state to every non-header row except the ringtone
			// row. Turning it off sets indexes 1, 2, 3, 5, 6, 8 and 9 to false, writes N to six
			// flags and also turns do-not-disturb off; turning it on leaves the do-not-disturb
			// flag unchanged.
			if (position == ITEM_SOUND) {
				for (int i = 0; i < checkedStates.length; ++i) {
					if (i != ITEM_SECTION_TOP && i != ITEM_SECTION_BOTTOM && i != ITEM_RINGTONE) {
						checkedStates[i] = checked;
					}
				}
				
				if (checked) {
					session.setIsRingtoneAlarm("Y");
					session.setIsVibratorAlarm("Y");
					session.setAlertASetting("Y");
					session.setAlertBSetting("Y");
					session.setAlertCSetting("Y");
					session.setAlertDSetting("Y");
				} else {
					session.setIsRingtoneAlarm("N");
					session.setIsVibratorAlarm("N");
					session.setAlertASetting("N");
					session.setAlertBSetting("N");
					session.setAlertCSetting("N");
					session.setAlertDSetting("N");
					session.setIsDoNotDisturb("N");
				}
			} else if (position == ITEM_DO_NOT_DISTURB) {
				Intent intent = new Intent(context, SettingsAlarmDoNotDisturbActivity.class);
				startActivityForResult(intent, 2);
				// Returning skips notifyDataSetChanged; the redraw happens in onActivityResult
				// with code 2 once the child screen closes.
				return;
			} else if (position == ITEM_VIBRATION) {
				// Single toggles write only their own flag, as "Y" when checked and "N" otherwise.
				session.setIsVibratorAlarm(checkedStates[ITEM_VIBRATION] ? "Y" : "N");
			} else if (position == ITEM_RINGTONE) {
				// 벨소리 설정 화면으로 이동. startActivityForResult(target code = 4)
				Intent intent = new Intent(context, SettingsAlarmSelectActivity.class);
				startActivityForResult(intent, 4);
				return;
			} else if (position == ITEM_ALERT_A) {
				session.setAlertASetting(checkedStates[ITEM_ALERT_A] ? "Y" : "N");
			} else if (position == ITEM_ALERT_B) {
				session.setAlertBSetting(checkedStates[ITEM_ALERT_B] ? "Y" : "N");
			} else if (position == ITEM_ALERT_C) {
				session.setAlertCSetting(checkedStates[ITEM_ALERT_C] ? "Y" : "N");
			} else if (position == ITEM_ALERT_D) {
				session.setAlertDSetting(checkedStates[ITEM_ALERT_D] ? "Y" : "N");
			}
			// Needed after the master toggle so that the rows it changed show their new checkbox
			// states.
			itemAdapter.notifyDataSetChanged();
		}
	}
}
