/*
 * Defines a sticker group of 24 entries, st01_01 through st01_24, each with a normal drawable, its
 * _over drawable, 0 in the third resource slot and its code name last. getItems fills the list
 * only while it is empty, so the entries are built once per instance. Later calls return the same
 * list object, and a caller that changes it changes what later calls see.
 */
package com.telvetia.mt.ui.component.emoticon.items;

import java.util.ArrayList;
import java.util.List;

import com.telvetia.mt.R;

import app.emoticon.Emoticon;
import app.emoticon.EmoticonType;

public class Sticker01Items extends EmoticonGroup {
	private List<Emoticon> items = new ArrayList<>();

	public Sticker01Items(boolean isVisible) {
		super(isVisible);
	}

	@Override
	public EmoticonType getType() {
		return EmoticonType.STICKER;
	}

	@Override
	public int getIconResId() {
		return R.drawable.fitem_st01;
	}

	@Override
	public List<Emoticon> getItems() {
		// The empty check is the only guard: if a caller clears the returned list, the next call
		// rebuilds all 24 entries.
		if (items.isEmpty()) {
			// Insertion order is list order. For each entry, the numeric suffix of the drawable,
			// of its _over pair and of the name string must stay in step.
			items.add(new Emoticon(getType(), R.drawable.bt_st01_01, R.drawable.bt_st01_01_over, 0, "st01_01"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_02, R.drawable.bt_st01_02_over, 0, "st01_02"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_03, R.drawable.bt_st01_03_over, 0, "st01_03"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_04, R.drawable.bt_st01_04_over, 0, "st01_04"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_05, R.drawable.bt_st01_05_over, 0, "st01_05"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_06, R.drawable.bt_st01_06_over, 0, "st01_06"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_07, R.drawable.bt_st01_07_over, 0, "st01_07"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_08, R.drawable.bt_st01_08_over, 0, "st01_08"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_09, R.drawable.bt_st01_09_over, 0, "st01_09"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_10, R.drawable.bt_st01_10_over, 0, "st01_10"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_11, R.drawable.bt_st01_11_over, 0, "st01_11"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_12, R.drawable.bt_st01_12_over, 0, "st01_12"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_13, R.drawable.bt_st01_13_over, 0, "st01_13"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_14, R.drawable.bt_st01_14_over, 0, "st01_14"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_15, R.drawable.bt_st01_15_over, 0, "st01_15"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_16, R.drawable.bt_st01_16_over, 0, "st01_16"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_17, R.drawable.bt_st01_17_over, 0, "st01_17"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_18, R.drawable.bt_st01_18_over, 0, "st01_18"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_19, R.drawable.bt_st01_19_over, 0, "st01_19"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_20, R.drawable.bt_st01_20_over, 0, "st01_20"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_21, R.drawable.bt_st01_21_over, 0, "st01_21"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_22, R.drawable.bt_st01_22_over, 0, "st01_22"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_23, R.drawable.bt_st01_23_over, 0, "st01_23"));
			items.add(new Emoticon(getType(), R.drawable.bt_st01_24, R.drawable.bt_st01_24_over, 0, "st01_24"));
		}

		return items;
	}

}
