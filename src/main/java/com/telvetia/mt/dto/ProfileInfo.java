/*
 * Carries a row's image URL, title, subtitle and selection flag, starting unselected, with a
 * TalkRoom and a TalkMessage attached.
 */
package com.telvetia.mt.dto;

import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;

public class ProfileInfo {
	public String imageUrl;
	public String title;
	public String subtitle;
	public boolean selected;

	public TalkRoom target;
	public TalkMessage type;
	
	public ProfileInfo() {
		this.selected = false;
	}
}
