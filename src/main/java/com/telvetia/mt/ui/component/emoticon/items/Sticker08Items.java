/*
 * Defines a 20-entry sticker group, st08_01 through st08_20, each combining a normal drawable, its
 * _over counterpart, 0 for the third resource and the code name string. The first getItems call
 * that finds the list empty fills it, and the same mutable list is handed back on later calls.
 */
package com.telvetia.mt.ui.component.emoticon.items;

import java.util.ArrayList;
import java.util.List;

import com.telvetia.mt.R;

import app.emoticon.Emoticon;
import app.emoticon.EmoticonType;

public class Sticker08Items extends EmoticonGroup {
	private List<Emoticon> items = new ArrayList<>();

	public Sticker08Items(boolean isVisible) {
		super(isVisible);
	}

	@Override
	public EmoticonType getType() {
		return EmoticonType.STICKER;
	}

	@Override
	public int getIconResId() {
		return R.drawable.fitem_st08;
	}

	@Override
	public List<Emoticon> getItems() {
		// Only an empty list triggers construction, so if a caller clears it, the next call adds
		// all 20 entries again.
		if (items.isEmpty()) {
			// List order follows these lines; the drawable, the _over drawable and the name must
			// carry the same two-digit suffix on each line.
			items.add(new Emoticon(getType(), R.drawable.bt_st08_01, R.drawable.bt_st08_01_over, 0, "st08_01"));
			items.add(new Emoticon(getType(), R.drawable.bt_st08_02, R.drawable.bt_st08_02_over, 0, "st08_02"));
			items.add(new Emoticon(getType(), R.drawable.bt_st08_03, R.drawable.bt_st08_03_over, 0, "st08_03"));
			items.add(new Emoticon(getType(), R.drawable.bt_st08_04, R.drawable.bt_st08_04_over, 0, "st08_04"));
			items.add(new Emoticon(getType(), R.drawable.bt_st08_05, R.drawable.bt_st08_05_over, 0, "st08_05"));
			items.add(new Emoticon(getType(), R.drawable.bt_st08_06, R.drawable.bt_st08_06_over, 0, "st08_06"));
			items.add(new Emoticon(getType(), R.drawable.bt_st08_07, R.drawable.bt_st08_07_over, 0, "st08_07"));
			items.add(new Emoticon(getType(), R.drawable.bt_st08_08, R.drawable.bt_st08_08_over, 0, "st08_08"));
			items.add(new Emoticon(getType(), R.drawable.bt_st08_09, R.drawable.bt_st08_09_over, 0, "st08_09"));
			items.add(new Emoticon(getType(), R.drawable.bt_st08_10, R.drawable.bt_st08_10_over, 0, "st08_10"));
			items.add(new Emoticon(getType(), R.drawable.bt_st08_11, R.drawable.bt_st08_11_over, 0, "st08_11"));
			items.add(new Emoticon(getType(), R.drawable.bt_st08_12, R.drawable.bt_st08_12_over, 0, "st08_12"));
			items.add(new Emoticon(getType(), R.drawable.bt_st08_13, R.drawable.bt_st08_13_over, 0, "st08_13"));
			items.add(new Emoticon(getType(), R.drawable.bt_st08_14, R.drawable.bt_st08_14_over, 0, "st08_14"));
			items.add(new Emoticon(getType(), R.drawable.bt_st08_15, R.drawable.bt_st08_15_over, 0, "st08_15"));
			items.add(new Emoticon(getType(), R.drawable.bt_st08_16, R.drawable.bt_st08_16_over, 0, "st08_16"));
			items.add(new Emoticon(getType(), R.drawable.bt_st08_17, R.drawable.bt_st08_17_over, 0, "st08_17"));
			items.add(new Emoticon(getType(), R.drawable.bt_st08_18, R.drawable.bt_st08_18_over, 0, "st08_18"));
			items.add(new Emoticon(getType(), R.drawable.bt_st08_19, R.drawable.bt_st08_19_over, 0, "st08_19"));
			items.add(new Emoticon(getType(), R.drawable.bt_st08_20, R.drawable.bt_st08_20_over, 0, "st08_20"));
		}

		return items;
	}
}
