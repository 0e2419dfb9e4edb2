/*
 * A row of clickable tabs, one for each enabled emoticon group, read once from EmoticonManager
 * when the view is built. Each tab is a 64dp-wide container with a 30dp group icon and holds its
 * index as a tag. A click marks exactly that tab as selected and reports its index to the
 * listener. selectTab changes the selection the same way but does not notify.
 */
package com.telvetia.mt.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.emoticon.EmoticonManager;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.ui.component.emoticon.items.EmoticonGroup;

import java.util.List;

public class EmoticonStickerTabView extends LinearLayout implements View.OnClickListener {
	private final static String TAG = "EmoticonStickerTabView";

	private List<EmoticonGroup> tabItems;
	private LinearLayout[] tabViews;
	private OnTabSelectedListener tabListener; 


	public EmoticonStickerTabView(Context context) {
		this(context, null);
	}

	public EmoticonStickerTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		tabListener = null;
		// Snapshot taken at construction; groups enabled later do not get a tab.
		tabItems = EmoticonManager.getInstance().getEnabledGroups();
		tabViews = new LinearLayout[tabItems.size()];
		buildTabs();
	}

	private void buildTabs() {
		for(int i=0; i<tabViews.length; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(KeyboardUtils.dpToPx(getContext(), 64), LinearLayout.LayoutParams.MATCH_PARENT);
			tabViews[i] = new LinearLayout(getContext());
			tabViews[i].setLayoutParams(params);
			tabViews[i].setBackgroundResource(R.drawable.bg_emo_tab_btn);
			tabViews[i].setGravity(Gravity.CENTER);
			
			params = new LinearLayout.LayoutParams(KeyboardUtils.dpToPx(getContext(), 30), KeyboardUtils.dpToPx(getContext(), 30));
			ImageView tab = new ImageView(getContext());
			tab.setLayoutParams(params);
			tab.setBackgroundResource(tabItems.get(i).getIconResId());
			tabViews[i].addView(tab);
			// This index tag is read back in onClick to find which tab was pressed and to report
			// it.
			tabViews[i].setTag(i);
			tabViews[i].setOnClickListener(this);
			
			addView(tabViews[i]);
		}
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		tabListener = listener;
	}
	
	public interface OnTabSelectedListener {
		public void onTabSelected(int id);
	}

	/**
	 * An index outside 0..length-1 leaves every tab deselected and throws no error.
	 */
	public void selectTab(int selectedTabIndex) {
		for(int i=0; i<tabViews.length; i++) {
			if( i == selectedTabIndex ) {
				tabViews[i].setSelected(true);
			} else {
				tabViews[i].setSelected(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Unboxes the Integer tag set in buildTabs; views without that tag are not expected here.
		int tabIndex = (Integer) v.getTag();
		for(int i=0; i<tabViews.length; i++) {
			if( tabIndex == i ) {
				tabViews[i].setSelected(true);
			} else {
				tabViews[i].setSelected(false);
			}
		}
		
		if( tabListener != null ) {
			tabListener.onTabSelected(tabIndex);
		}
	}
}
