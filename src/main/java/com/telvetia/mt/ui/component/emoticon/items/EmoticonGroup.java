/*
 * Abstract base for emoticon palette groups: subclasses supply a type, a tab icon and an item
 * list, while this class keeps a visibility flag fixed at construction and reports no animation by
 * default.
 */
package com.telvetia.mt.ui.component.emoticon.items;

import androidx.annotation.NonNull;

import app.emoticon.Emoticon;
import app.emoticon.EmoticonType;

import java.util.List;

public abstract class EmoticonGroup {
	private boolean visible;

	EmoticonGroup(boolean isVisible) {
		this.visible = isVisible;
	}

	public abstract EmoticonType getType();

	public abstract int getIconResId();

	@NonNull
	public abstract List<Emoticon> getItems();

	public boolean isAnimated() {
		return false;
	}

	public boolean isVisible() {
		return this.visible;
	}
}
