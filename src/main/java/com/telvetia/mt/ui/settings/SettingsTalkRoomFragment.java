/*
 * Shows the four talk room settings rows (font, notification, background, option) in one list and
 * applies taps directly. checkedStates holds one flag per row, indexed by the ITEM_ constants, and
 * is seeded from the session in initViews, which onCreate runs before the view is built.
 * onItemClick flips the tapped row's checkbox, copies it into checkedStates, then either opens the
 * font or background screen or writes the notification or enter-key setting to the session, and
 * redraws the list. The adapter rebuilds every row from checkedStates and reads the current font
 * label on each draw, so onActivityResult only needs to refresh after the font screen returns.
 */
package com.telvetia.mt.ui.settings;

import com.telvetia.mt.core.utils.StringUtils3;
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
import com.telvetia.mt.ui.BaseFragment;

public class SettingsTalkRoomFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = SettingsTalkRoomActivity.class.getSimpleName();

	/**
	 * Row positions used by both onItemClick and getView; they must stay in the same order as the
	 * entries of checkedStates.
	 */
	private static final int ITEM_FONT = 0;
	private static final int ITEM_NOTIFY = 1;
	private static final int ITEM_BACKGROUND = 2;
	private static final int ITEM_OPTION = 3;
	private SettingsItemAdapter adapter = null;
	private ListView list = null;
	/**
	 * Its length sets the row count; only entries 1 and 3 feed session settings, while entries 0
	 * and 2 start false and drive nothing.
	 */
	private boolean[] checkedStates;

	/**
	 * Values come from the session each time the fragment is created, so reopening the screen
	 * shows the saved notification and enter-key settings.
	 */
	@Override
	protected void initViews() {
		// 항목 순서: 글자 크기, 알림, 배경, 옵션
		checkedStates = new boolean[] {false, StringUtils3.isTrue(session.getIsTalkingRingtoneAlarm()), false, session.isEnterKeySending()};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Code 0 is the font screen launch below; resultCode is ignored, so the font row redraws
		// with the new label whether that screen returned OK or canceled.
		if(requestCode == 0) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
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
		View v = inflater.inflate(R.layout.layout_settings_talkroom, container, false);

		// header bar
		TextView headerTitle = (TextView) v.findViewById(R.id.txt_header_title);
		headerTitle.setText(R.string.str_settings_talkroom_title);
		View btnBack = v.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		
		adapter = new SettingsItemAdapter(context);
		list = (ListView) v.findViewById(R.id.list_alarm);
		list.setAdapter(adapter);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setOnItemClickListener(this);

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckBox check = (CheckBox) view.findViewById(R.id.chk_item);

		// A disabled checkbox makes the whole row inert: nothing toggles, opens or is saved.
		if (!check.isEnabled()) {
			return;
		}

		// The view is toggled first and then copied into checkedStates, so the redraw at the end
		// shows the same value that was stored.
		check.setChecked(!check.isChecked());
		checkedStates[position] = check.isChecked();
		if (position == ITEM_FONT) {
			startActivityForResult(new Intent(context, SettingsTalkRoomFontActivity.class), 0);
		} else if (position == ITEM_NOTIFY) {
			// "Y" and "N" are the string values this session setting takes.
			if(checkedStates[1]) // 방울알림이 변경되었다
				session.setIsTalkingRingtoneAlarm("Y");
			else
				session.setIsTalkingRingtoneAlarm("N");
		} else if (position == ITEM_BACKGROUND) {
			startActivity(new Intent(context, SettingsTalkRoomBackgroundActivity.class));
		} else if (position == ITEM_OPTION) {
			// Stored as a boolean, unlike the notification setting's "Y"/"N" string.
			session.setIsEnterKeySending(checkedStates[3]);
		}
		
		// Rebuilds every visible row from checkedStates and the session, which also refreshes the
		// font label.
		adapter.notifyDataSetChanged();
	}
	
	private class SettingsItemAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		public SettingsItemAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Linear search pairing labels and sizes by index, e.g. labels {"S","M","L"} with sizes
		 * {12,14,16} and a stored 14 returns "M"; with no match the result is "", leaving the
		 * state text blank. The loop bound is the label count, so the size array needs at least as
		 * many entries.
		 */
		public String getCurrentFontName() {
			int oldSize = session.getFontSize();
			String[] labels = context.getResources().getStringArray(R.array.array_talkroom_font_label);
			int[] sizes = context.getResources().getIntArray(R.array.array_talkroom_font_size);
			
			for(int i = 0; i < labels.length; i++) {
				if(oldSize == sizes[i]) {
					return labels[i];
				}
			}
			
			return "";
		}
		
		@Override
		public int getCount() {
			// Four rows, one per entry in checkedStates.
			return checkedStates.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused, so every branch below resets icon, texts and
				// visibility for its position.
				convertView = inflater.inflate(R.layout.layout_alarm_list_item, parent, false);
			}

			LinearLayout layoutTitle = (LinearLayout) convertView.findViewById(R.id.layout_title);
			// The row layout has both a title section and a description section; only the
			// description section is used here.
			layoutTitle.setVisibility(View.GONE);

			LinearLayout layoutDesc = (LinearLayout) convertView.findViewById(R.id.layout_desc);
			layoutDesc.setVisibility(View.VISIBLE);

			ImageView imgIcon = (ImageView) convertView.findViewById(R.id.img_item);
			TextView txtTitle = (TextView) convertView.findViewById(R.id.txt_item_title);
			TextView txtSub = (TextView) convertView.findViewById(R.id.txt_sub_title);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.chk_item);
			TextView txtState = (TextView) convertView.findViewById(R.id.txt_item_state);

			// Set before branching so a recycled view never keeps the previous row's check state,
			// even on rows that hide the checkbox.
			check.setChecked(checkedStates[position]);
			if (position == ITEM_FONT) {
				imgIcon.setImageResource(R.drawable.ic_menu_font);
				txtTitle.setText(R.string.str_settings_talkroom_font);
				txtSub.setText(R.string.str_settings_talkroom_sub_font);
				check.setVisibility(View.GONE);
				txtState.setVisibility(View.VISIBLE);
				// Font has no checkbox; its state text shows the current font label instead.
				txtState.setText(getCurrentFontName());
			} else if (position == ITEM_NOTIFY) {
				imgIcon.setImageResource(R.drawable.ic_menu_noti);
				txtTitle.setText(R.string.str_settings_talkroom_noti);
				txtSub.setText(R.string.str_settings_talkroom_sub_noti);
				check.setVisibility(View.VISIBLE);
				txtState.setVisibility(View.GONE);
			} else if (position == ITEM_BACKGROUND) {
				imgIcon.setImageResource(R.drawable.ic_menu_bg);
				txtTitle.setText(R.string.str_settings_talkroom_background);
				txtSub.setText(R.string.str_settings_talkroom_sub_background);
				check.setVisibility(View.GONE);
				txtState.setVisibility(View.GONE);
			} else if (position == ITEM_OPTION) {
				imgIcon.setImageResource(R.drawable.ic_menu_edit);
				txtTitle.setText(R.string.str_settings_talkroom_option);
				txtSub.setText(R.string.str_settings_talkroom_sub_option);
				check.setVisibility(View.VISIBLE);
				txtState.setVisibility(View.GONE);
			}

			return convertView;
		}
	}
}
