/*
 * Lists ringtones from two parallel string-array resources, one of labels and one of raw file
 * names, and marks the one stored in the session with a radio image. initViews runs in onCreate
 * and turns the stored file name into selectedIndex, which the adapter reads for each row. A tap
 * on another row saves its file name, redraws the list and plays that raw resource through a
 * single MediaPlayer owned by the fragment. The player is created in the constructor and released
 * in onDestroy. The back button finishes with RESULT_OK and the launching intent.
 */
package com.telvetia.mt.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.BaseFragment;

import java.io.IOException;

public class RingtoneSelectFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	@SuppressWarnings("unused")
	private static final String TAG = RingtoneSelectFragment.class.getSimpleName();
	private RingtoneAdapter ringtoneAdapter;
	private String[] ringtoneFileNames;
	private String[] ringtoneLabels = null;
	/**
	 * Stays 0 when the stored file name matches no entry, so the first ringtone is then shown as
	 * selected.
	 */
	private int selectedIndex = 0;
	/**
	 * Reused for every preview: reset before each play and released when the fragment is
	 * destroyed.
	 */
	private MediaPlayer mediaPlayer = null;

	public RingtoneSelectFragment() {
		mediaPlayer = new MediaPlayer();
	}

	@Override
	protected void initViews() {
		ringtoneFileNames = context.getResources().getStringArray(R.array.alarm_ringtone_files);
		ringtoneLabels = context.getResources().getStringArray(R.array.alarm_ringtones);
		String ringtone = session.getAlarmSelectFile();
		for (int i = 0; i < ringtoneFileNames.length; i++) {
			if (ringtone.equals(ringtoneFileNames[i])) {
				selectedIndex = i;
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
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
		View layout = inflater.inflate(R.layout.layout_ringtone_select, container, false);
		TextView headerText = (TextView) layout.findViewById(R.id.headerText);
		headerText.setText(R.string.bell_sound);
		layout.findViewById(R.id.leftBtn).setOnClickListener(this);

		ringtoneAdapter = new RingtoneAdapter(context);
		ListView listView = (ListView) layout.findViewById(R.id.ringtoneListView);
		listView.setOnItemClickListener(this);
		listView.setAdapter(ringtoneAdapter);
		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mediaPlayer.release();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the row that is already selected neither saves nor replays.
		if (selectedIndex == position) return;
		selectedIndex = position;
		session.setAlarmSelectFile(ringtoneFileNames[position]);
		ringtoneAdapter.notifyDataSetChanged();
		// Returns the player to its idle state so a new data source can be set after an earlier
		// preview.
		mediaPlayer.reset();
		try {
			// Builds an android.resource URI that resolves the raw resource by its file name
			// within this package.
			Uri ringtoneDir = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + ringtoneFileNames[selectedIndex]);
			// Plays on the notification stream, so the preview follows the notification volume.
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			mediaPlayer.setDataSource(context, ringtoneDir);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			// On failure the new selection is already saved and drawn; only the preview is lost.
			e.printStackTrace();
		}
	}

	// 현재 음원 재생 중인 Ringtone 항목의 비트맵 변경 처리용 Adapter
	private class RingtoneAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public RingtoneAdapter(Context context) {
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Row count comes from the label array; getView indexes the same array.
			return ringtoneLabels.length;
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
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = layoutInflater.inflate(R.layout.linear_ringtone_select_item, parent, false);
			}
			TextView nameTextView = (TextView) view.findViewById(R.id.ringtoneNameText);
			ImageView checkImageView = (ImageView) view.findViewById(R.id.checkImageView);
			nameTextView.setText(ringtoneLabels[position]);
			// The radio image is set on every call because recycled views may carry another row's
			// state.
			if (selectedIndex == position) {
				checkImageView.setBackgroundResource(R.drawable.btn_radio_select);
			} else {
				checkImageView.setBackgroundResource(R.drawable.btn_radio);
			}
			return view;
		}
	}
}
