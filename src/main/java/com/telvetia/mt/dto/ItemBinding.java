/*
 * Groups a TalkRoom, a TalkMessage, a flag and a position in public fields, all set by the one
 * constructor.
 */
package com.telvetia.mt.dto;

import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;

public class ItemBinding {
	public TalkRoom item;
	public TalkMessage type;
	public boolean flagged;
	public int position;

	public ItemBinding(TalkRoom room, TalkMessage message, boolean flagged, int position) {
		this.item = room;
		this.type = message;
		this.flagged = flagged;
		this.position = position;
	}
}
