/*
 * Defines a 20-entry sticker group, st05_01 through st05_20, where each Emoticon pairs a normal
 * drawable with its _over variant, passes 0 for the third resource and ends with its code name.
 * getItems builds the entries once while the cached list is empty and returns that same list on
 * every later call, so changes made by callers persist.
 */
package com.telvetia.mt.ui.component.emoticon.items;

import java.util.ArrayList;
import java.util.List;

import com.telvetia.mt.R;

import app.emoticon.Emoticon;
import app.emoticon.EmoticonType;

public class Sticker05Items extends EmoticonGroup {
	private List<Emoticon> items = new ArrayList<>();

	public Sticker05Items(boolean isVisible) {
		super(isVisible);
	}

	@Override
	public EmoticonType getType() {
		return EmoticonType.STICKER;
	}

	@Override
	public int getIconResId() {
		return R.drawable.fitem_st05;
	}

	@Override
	public List<Emoticon> getItems() {
		// Emptiness is the only signal for building, so a cleared list is refilled with all 20
		// entries on the next call.
		if (items.isEmpty()) {
			// Entries are added in ascending suffix order, which is also their order in the
			// returned list; each line's three suffixes must agree.
			items.add(new Emoticon(getType(), R.drawable.bt_st05_01, R.drawable.bt_st05_01_over, 0, "st05_01"));
			items.add(new Emoticon(getType(), R.drawable.bt_st05_02, R.drawable.bt_st05_02_over, 0, "st05_02"));
			items.add(new Emoticon(getType(), R.drawable.bt_st05_03, R.drawable.bt_st05_03_over, 0, "st05_03"));
			items.add(new Emoticon(getType(), R.drawable.bt_st05_04, R.drawable.bt_st05_04_over, 0, "st05_04"));
			items.add(new Emoticon(getType(), R.drawable.bt_st05_05, R.drawable.bt_st05_05_over, 0, "st05_05"));
			items.add(new Emoticon(getType(), R.drawable.bt_st05_06, R.drawable.bt_st05_06_over, 0, "st05_06"));
			items.add(new Emoticon(getType(), R.drawable.bt_st05_07, R.drawable.bt_st05_07_over, 0, "st05_07"));
			items.add(new Emoticon(getType(), R.drawable.bt_st05_08, R.drawable.bt_st05_08_over, 0, "st05_08"));
			items.add(new Emoticon(getType(), R.drawable.bt_st05_09, R.drawable.bt_st05_09_over, 0, "st05_09"));
			items.add(new Emoticon(getType(), R.drawable.bt_st05_10, R.drawable.bt_st05_10_over, 0, "st05_10"));
			items.add(new Emoticon(getType(), R.drawable.bt_st05_11, R.drawable.bt_st05_11_over, 0, "st05_11"));
			items.add(new Emoticon(getType(), R.drawable.bt_st05_12, R.drawable.bt_st05_12_over, 0, "st05_12"));
			items.add(new Emoticon(getType(), R.drawable.bt_st05_13, R.drawable.bt_st05_13_over, 0, "st05_13"));
			items.add(new Emoticon(getType(), R.drawable.bt_st05_14, R.drawable.bt_st05_14_over, 0, "st05_14"));
			items.add(new Emoticon(getType(), R.drawable.bt_st05_15, R.drawable.bt_st05_15_over, 0, "st05_15"));
			items.add(new Emoticon(getType(), R.drawable.bt_st05_16, R.drawable.bt_st05_16_over, 0, "st05_16"));
			items.add(new Emoticon(getType(), R.drawable.bt_st05_17, R.drawable.bt_st05_17_over, 0, "st05_17"));
			items.add(new Emoticon(getType(), R.drawable.bt_st05_18, R.drawable.bt_st05_18_over, 0, "st05_18"));
			items.add(new Emoticon(getType(), R.drawable.bt_st05_19, R.drawable.bt_st05_19_over, 0, "st05_19"));
			items.add(new Emoticon(getType(), R.drawable.bt_st05_20, R.drawable.bt_st05_20_over, 0, "st05_20"));
		}

		return items;
	}
}
