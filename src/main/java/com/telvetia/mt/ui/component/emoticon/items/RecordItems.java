/*
 * Builds the recent-items group anew on every getItems call, with no caching, by asking the
 * EmoticonRecordStore singleton for recent emoticons and then recent stickers. Each type is keyed
 * by its string form, and the two results are joined in that order.
 */
package com.telvetia.mt.ui.component.emoticon.items;

import androidx.annotation.NonNull;

import com.telvetia.mt.R;
import com.telvetia.mt.dao.EmoticonRecordStore;

import app.emoticon.Emoticon;
import app.emoticon.EmoticonType;

import java.util.ArrayList;
import java.util.List;

public class RecordItems extends EmoticonGroup {
	public RecordItems(boolean isVisible) {
		super(isVisible);
	}

	@Override
	public EmoticonType getType() {
		return EmoticonType.RECORD;
	}

	@Override
	public int getIconResId() {
		return R.drawable.fitem_record;
	}

	@NonNull
	@Override
	public List<Emoticon> getItems() {
		List<Emoticon> items = new ArrayList<>();
		items.addAll(EmoticonRecordStore.getInstance().findRecentItems(EmoticonType.EMOTICON.toString()));
		items.addAll(EmoticonRecordStore.getInstance().findRecentItems(EmoticonType.STICKER.toString()));

		return items;
	}
}
