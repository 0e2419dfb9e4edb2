/*
 * Shows the available room themes in a grid and saves the tapped one as the default. onCreateView
 * reads the theme list and current default from RtcPreferences, finds the default's index and
 * hands both to BackgroundAdapter to mark it. A tap stores the theme at that position, shows a
 * saved toast and finishes the activity, while the back button finishes without setting a result.
 */
package com.telvetia.mt.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.R;
import com.telvetia.mt.service.RtcPreferences;
import com.telvetia.mt.service.RtcPreferences.RoomTheme;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.settings.adapter.BackgroundAdapter;

public class TalkRoomBackgroundFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = SettingsTalkRoomBackgroundActivity.class.getSimpleName();

	private GridView backgroundGrid = null;
	
	/**
	 * Nothing to prepare ahead of the view; all setup happens in onCreateView.
	 */
	@Override
	protected void initViews() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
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
		View v = inflater.inflate(R.layout.layout_background, container, false);

		// header bar
		TextView headerTitle = (TextView) v.findViewById(R.id.txt_header_title);
		headerTitle.setText(R.string.str_talkroom_background_title);
		View btnBack = v.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		
		RoomTheme[] themes = RtcPreferences.getInstance().getTypes();
		RoomTheme defRoomTheme = RtcPreferences.getInstance().getDefaultType();
		// Stays 0 when the default is not in the list, so the first theme is then marked.
		int index = 0;
		for (int i = 0; i < themes.length; i++) {
			// Compared by reference with ==, e.g. a default equal to themes[2] gives index 2.
			if (themes[i] == defRoomTheme) {
				index = i;
				break;
			}
		}
		
		BackgroundAdapter adapter = new BackgroundAdapter(context);
		// The adapter gets the same array the click listener indexes, so grid positions map
		// one-to-one to themes.
		adapter.setItems(themes, index);
		backgroundGrid = (GridView) v.findViewById(R.id.bgrid);
		backgroundGrid.setAdapter(adapter);
		backgroundGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// themes is an effectively final local captured by the listener; saving happens
				// before finish so the new default is stored when the screen closes.
				RtcPreferences.getInstance().setDefaultType(themes[position]);
				Toast.makeText(getActivity(), getString(R.string.str_alarm_toast_saved_setting), Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		});
		
		return v;
	}
}
