/*
 * Supplies the message-type group: five entries that share one button drawable, each labelled by a
 * title string resource, with 0 where sticker groups pass an _over drawable and an empty name. The
 * list is filled on the first getItems call, and the same list is returned after that.
 */
package com.telvetia.mt.ui.component.emoticon.items;

import java.util.ArrayList;
import java.util.List;

import com.telvetia.mt.R;

import app.emoticon.Emoticon;
import app.emoticon.EmoticonType;

public class MessageItems extends EmoticonGroup {
	private List<Emoticon> items = new ArrayList<>();

	public MessageItems(boolean isVisible) {
		super(isVisible);
	}

	@Override
	public EmoticonType getType() {
		return EmoticonType.MESSAGE;
	}

	@Override
	public int getIconResId() {
		return R.drawable.fitem_message;
	}

	@Override
	public List<Emoticon> getItems() {
		if (items.isEmpty()) {
			items.add(new Emoticon(getType(), R.drawable.btn_poll, 0, R.string.poll_title, ""));
			items.add(new Emoticon(getType(), R.drawable.btn_poll, 0, R.string.notice_title, ""));
			items.add(new Emoticon(getType(), R.drawable.btn_poll, 0, R.string.todo_title, ""));
			items.add(new Emoticon(getType(), R.drawable.btn_poll, 0, R.string.schedule_title, ""));
			items.add(new Emoticon(getType(), R.drawable.btn_poll, 0, R.string.comment_title, ""));
		}

		return items;
	}
}
