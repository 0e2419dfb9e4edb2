/*
 * Lets the user choose the talk room font size from a checked list. initViews, run from onCreate,
 * loads two parallel resource arrays of sizes and labels and preselects the row whose size equals
 * the size stored in the session. onCreateView builds the header and the list, whose
 * FontSizeAdapter reads those arrays and selectedIndex directly. Tapping a row saves the new size
 * to the session, redraws the check marks, broadcasts the change through UpdateManager and closes
 * the hosting activity. The back button instead closes it with RESULT_OK and the activity's own
 * launch intent.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.ui.BaseFragment;

public class FontSizeFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = SettingsTalkRoomFontActivity.class.getSimpleName();
	
	private ListView fontList = null;
	private String[] fontLabels = null;
	/**
	 * Parallel to fontLabels: entry i is the text size for label i. getCount uses the label count
	 * while getView indexes both arrays by row, so this array needs at least as many entries.
	 */
	private int[] fontSizes = null;
	private FontSizeAdapter fontAdapter = null;
	/**
	 * Row that shows the checked drawable; it stays 0 when no size matches the stored one, so the
	 * first row appears selected.
	 */
	private int selectedIndex = 0;
	
	@Override
	protected void initViews() {
		fontSizes = context.getResources().getIntArray(R.array.array_talkroom_font_size);
		fontLabels = context.getResources().getStringArray(R.array.array_talkroom_font_label);
		int oldSize = session.getFontSize();
		// Linear search for the stored size, e.g. sizes {12, 14, 16} with a stored 14 stops at i =
		// 1; the first match wins if a size repeats.
		for (int i = 0; i < fontSizes.length; i++) {
			if (fontSizes[i] == oldSize) {
				selectedIndex = i;
				break;
			}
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
		
		// Running this in onCreate fills the arrays before onCreateView attaches the adapter that
		// reads them.
		initViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_settings_talkroom_font, container, false);

		// header bar
		TextView headerTitle = (TextView) v.findViewById(R.id.txt_header_title);
		headerTitle.setText(R.string.str_settings_talkroom_font);
		View btnBack = v.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		
		fontAdapter = new FontSizeAdapter(context);
		fontList = (ListView) v.findViewById(R.id.list_font);
		fontList.setOnItemClickListener(this);
		fontList.setAdapter(fontAdapter);
		
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedIndex = position;
		// The position indexes fontSizes directly, so a tap on row 2 of {12, 14, 16} saves 16 and
		// passes that same value as the fourth argument of the code-4113 update notice.
		session.setFontSize(fontSizes[position]);
		// Redraws rows so the check mark moves to the tapped row before the activity closes.
		fontAdapter.notifyDataSetChanged();
		// 대화방 글자 크기 변경 알림
		UpdateManager.getInstance().notifyUpdate(4113, 0, 0, fontSizes[selectedIndex], null);
		getActivity().finish();
	}
	
	private class FontSizeAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		
		public FontSizeAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			// Row count follows the label array, so one row per label resource entry.
			return fontLabels.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows are built from the arrays in getView, so no item object is needed here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; every field is reset below so no state leaks from a
			// previous position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_list_item_check, parent, false);
			}

			// controls in convert view
			TextView txtName = (TextView) convertView.findViewById(R.id.txt_font_name);
			ImageView img = (ImageView) convertView.findViewById(R.id.img_selected);
			
			txtName.setText(fontLabels[position]);
			// Each label is drawn at its own size, so the row previews it; the one-argument
			// setTextSize treats the value as scaled pixels.
			txtName.setTextSize(fontSizes[position]);
			// Only the row equal to selectedIndex gets the selected drawable; the else branch
			// clears it on recycled rows.
			if (selectedIndex == position) {
				img.setBackgroundResource(R.drawable.selector_checkbox_s);
			} else {
				img.setBackgroundResource(R.drawable.selector_checkbox);
			}

			return convertView;
		}
	}
}
