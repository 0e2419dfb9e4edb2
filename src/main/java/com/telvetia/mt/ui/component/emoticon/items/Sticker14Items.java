/*
 * Defines the animated sticker group of 20 entries, st14_01 through st14_20. Unlike the other
 * sticker groups, it builds DefaultEmoticon instances, each with a normal drawable, its _over
 * drawable, 0 for the third resource and the code name. getItems fills the cached list once while
 * it is empty and then returns the same list, and isAnimated reports true where the base class
 * reports false.
 */
package com.telvetia.mt.ui.component.emoticon.items;

import java.util.ArrayList;
import java.util.List;

import com.telvetia.mt.R;

import app.emoticon.DefaultEmoticon;
import app.emoticon.Emoticon;
import app.emoticon.EmoticonType;

public class Sticker14Items extends EmoticonGroup {
	private List<Emoticon> items = new ArrayList<>();

	public Sticker14Items(boolean isVisible) {
		super(isVisible);
	}

	@Override
	public EmoticonType getType() {
		return EmoticonType.STICKER;
	}

	@Override
	public int getIconResId() {
		return R.drawable.fitem_st14;
	}

	@Override
	public List<Emoticon> getItems() {
		// Emptiness is the only build signal, so clearing the returned list makes the next call
		// recreate all 20 DefaultEmoticon entries.
		if (items.isEmpty()) {
			// Each line's drawable, _over drawable and name share one suffix; insertion order is
			// the order callers see.
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_01, R.drawable.bt_st14_01_over, 0, "st14_01"));
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_02, R.drawable.bt_st14_02_over, 0, "st14_02"));
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_03, R.drawable.bt_st14_03_over, 0, "st14_03"));
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_04, R.drawable.bt_st14_04_over, 0, "st14_04"));
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_05, R.drawable.bt_st14_05_over, 0, "st14_05"));
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_06, R.drawable.bt_st14_06_over, 0, "st14_06"));
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_07, R.drawable.bt_st14_07_over, 0, "st14_07"));
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_08, R.drawable.bt_st14_08_over, 0, "st14_08"));
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_09, R.drawable.bt_st14_09_over, 0, "st14_09"));
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_10, R.drawable.bt_st14_10_over, 0, "st14_10"));
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_11, R.drawable.bt_st14_11_over, 0, "st14_11"));
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_12, R.drawable.bt_st14_12_over, 0, "st14_12"));
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_13, R.drawable.bt_st14_13_over, 0, "st14_13"));
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_14, R.drawable.bt_st14_14_over, 0, "st14_14"));
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_15, R.drawable.bt_st14_15_over, 0, "st14_15"));
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_16, R.drawable.bt_st14_16_over, 0, "st14_16"));
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_17, R.drawable.bt_st14_17_over, 0, "st14_17"));
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_18, R.drawable.bt_st14_18_over, 0, "st14_18"));
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_19, R.drawable.bt_st14_19_over, 0, "st14_19"));
			items.add(new DefaultEmoticon(getType(), R.drawable.bt_st14_20, R.drawable.bt_st14_20_over, 0, "st14_20"));
		}

		return items;
	}

	/**
	 * Overrides the base default of false, so this is the only group among these that reports
	 * animation.
	 */
	@Override
	public boolean isAnimated() {
		return true;
	}
}
