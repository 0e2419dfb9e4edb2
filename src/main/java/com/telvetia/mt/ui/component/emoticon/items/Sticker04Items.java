/*
 * Defines a 16-entry sticker group, st04_01 through st04_16, each pairing a normal and an _over
 * drawable with 0 in the third slot and its code name. The list is built on the first getItems
 * call that finds it empty, and the same instance is returned afterwards.
 */
package com.telvetia.mt.ui.component.emoticon.items;

import java.util.ArrayList;
import java.util.List;

import com.telvetia.mt.R;

import app.emoticon.Emoticon;
import app.emoticon.EmoticonType;

public class Sticker04Items extends EmoticonGroup {
	private List<Emoticon> items = new ArrayList<>();

	public Sticker04Items(boolean isVisible) {
		super(isVisible);
	}

	@Override
	public EmoticonType getType() {
		return EmoticonType.STICKER;
	}

	@Override
	public int getIconResId() {
		return R.drawable.fitem_st04;
	}

	@Override
	public List<Emoticon> getItems() {
		// An empty list triggers a rebuild, so clearing the returned list makes the next call add
		// all 16 entries again.
		if (items.isEmpty()) {
			// Keep the drawable, the _over drawable and the name suffix matching when adding or
			// reordering entries.
			items.add(new Emoticon(getType(), R.drawable.bt_st04_01, R.drawable.bt_st04_01_over, 0, "st04_01"));
			items.add(new Emoticon(getType(), R.drawable.bt_st04_02, R.drawable.bt_st04_02_over, 0, "st04_02"));
			items.add(new Emoticon(getType(), R.drawable.bt_st04_03, R.drawable.bt_st04_03_over, 0, "st04_03"));
			items.add(new Emoticon(getType(), R.drawable.bt_st04_04, R.drawable.bt_st04_04_over, 0, "st04_04"));
			items.add(new Emoticon(getType(), R.drawable.bt_st04_05, R.drawable.bt_st04_05_over, 0, "st04_05"));
			items.add(new Emoticon(getType(), R.drawable.bt_st04_06, R.drawable.bt_st04_06_over, 0, "st04_06"));
			items.add(new Emoticon(getType(), R.drawable.bt_st04_07, R.drawable.bt_st04_07_over, 0, "st04_07"));
			items.add(new Emoticon(getType(), R.drawable.bt_st04_08, R.drawable.bt_st04_08_over, 0, "st04_08"));
			items.add(new Emoticon(getType(), R.drawable.bt_st04_09, R.drawable.bt_st04_09_over, 0, "st04_09"));
			items.add(new Emoticon(getType(), R.drawable.bt_st04_10, R.drawable.bt_st04_10_over, 0, "st04_10"));
			items.add(new Emoticon(getType(), R.drawable.bt_st04_11, R.drawable.bt_st04_11_over, 0, "st04_11"));
			items.add(new Emoticon(getType(), R.drawable.bt_st04_12, R.drawable.bt_st04_12_over, 0, "st04_12"));
			items.add(new Emoticon(getType(), R.drawable.bt_st04_13, R.drawable.bt_st04_13_over, 0, "st04_13"));
			items.add(new Emoticon(getType(), R.drawable.bt_st04_14, R.drawable.bt_st04_14_over, 0, "st04_14"));
			items.add(new Emoticon(getType(), R.drawable.bt_st04_15, R.drawable.bt_st04_15_over, 0, "st04_15"));
			items.add(new Emoticon(getType(), R.drawable.bt_st04_16, R.drawable.bt_st04_16_over, 0, "st04_16"));
		}

		return items;
	}
}
