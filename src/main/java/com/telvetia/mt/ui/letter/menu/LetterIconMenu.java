/*
 * Lists the entries of the letter screen's icon menus, each giving a drawable and a string
 * resource through the MenuItem methods. Callers do not pick entries themselves: getMenuItems
 * builds the action set from the letter's folder, owner and retrieve state, and getAlarmMenuItems
 * builds the alarm set from the room settings. Both return a new list in display order.
 */
package com.telvetia.mt.ui.letter.menu;

import com.telvetia.mt.R;
import com.telvetia.mt.dto.database.RoomSettings;
import com.telvetia.mt.ui.component.MenuItem;

import java.util.ArrayList;
import java.util.List;

public enum LetterIconMenu implements MenuItem {
	REPLY {
		@Override
		public int getIcon() {
			return R.drawable.ic_menu_reply;
		}
		
		@Override
		public int getName() {
			return R.string.LETTER_REPLY;
		}
	},
	REPLY_ALL {
		@Override
		public int getIcon() {
			return R.drawable.ic_menu_reply_all;
		}
		
		@Override
		public int getName() {
			return R.string.LETTER_REPLY_ALL;
		}
	},
	FORWARD {
		@Override
		public int getIcon() {
			return R.drawable.ic_menu_forward;
		}
		
		@Override
		public int getName() {
			return R.string.LETTER_FORWARD;
		}
	},
	DELETE {
		@Override
		public int getIcon() {
			return R.drawable.ic_menu_delete;
		}
		
		@Override
		public int getName() {
			return R.string.LETTER_DELETE;
		}
	},
	RETRIEVE {
		@Override
		public int getIcon() {
			return R.drawable.ic_menu_retrieve;
		}
		
		@Override
		public int getName() {
			return R.string.LETTER_RETRIEVE;
		}
	},
	READ_STATE {
		@Override
		public int getIcon() {
			return R.drawable.ic_menu_read_state;
		}
		
		@Override
		public int getName() {
			return R.string.LETTER_READ_STATE;
		}
	},
	ALARM_ON {
		@Override
		public int getIcon() {
			return R.drawable.ic_menu_alarm_on;
		}

		@Override
		public int getName() {
			return R.string.LETTER_ALARM_ON;
		}
	},
	ALARM_OFF {
		@Override
		public int getIcon() {
			return R.drawable.ic_menu_alarm_off;
		}

		@Override
		public int getName() {
			return R.string.LETTER_ALARM_OFF;
		}
	},
	EXIT {
		@Override
		public int getIcon() {
			return R.drawable.ic_menu_exit;
		}

		@Override
		public int getName() {
			return R.string.LETTER_EXIT;
		}
	};
	
	/**
	 * Decides the set by testing in a fixed order: folder "-100", then recycle bin, then
	 * ownership. parentFolderId must not be null, because equals is called on it. For example, my
	 * own letter in a normal folder that is not yet retrieved gives FORWARD, DELETE, RETRIEVE,
	 * READ_STATE. Someone else's letter there gives REPLY, REPLY_ALL, FORWARD, DELETE.
	 */
	public static List<LetterIconMenu> getMenuItems(boolean isMyLetter, String parentFolderId, boolean isRetrieve, boolean isRecycleBin) {
		List<LetterIconMenu> items = new ArrayList<>();
		
		// folder "-100" only offers delete
		if(parentFolderId.equals("-100")) {
			items.add(LetterIconMenu.DELETE);
		} else if(isRecycleBin) {
			if(isMyLetter) {
				items.add(LetterIconMenu.DELETE);
				// RETRIEVE is left out once the letter is retrieved.
				if(!isRetrieve) {
					items.add(LetterIconMenu.RETRIEVE);
				}
				
				items.add(LetterIconMenu.READ_STATE);
			} else {
				items.add(LetterIconMenu.DELETE);
			}
		} else {
			if(isMyLetter) {
				items.add(LetterIconMenu.FORWARD);
				items.add(LetterIconMenu.DELETE);
				if(!isRetrieve) {
					items.add(LetterIconMenu.RETRIEVE);
				}
				
				items.add(LetterIconMenu.READ_STATE);
			} else {
				items.add(LetterIconMenu.REPLY);
				items.add(LetterIconMenu.REPLY_ALL);
				items.add(LetterIconMenu.FORWARD);
				items.add(LetterIconMenu.DELETE);
			}
		}
		
		return items;
	}

	/**
	 * The list always holds two items. The first offers the opposite of the current alarm state,
	 * so an alarm that is on shows ALARM_OFF, and EXIT comes second. roomSettings must not be
	 * null.
	 */
	public static List<LetterIconMenu> getAlarmMenuItems(RoomSettings roomSettings) {
		List<LetterIconMenu> items = new ArrayList<>();
		if(roomSettings.isAlarm()) {
			items.add(LetterIconMenu.ALARM_OFF);
		} else {
			items.add(LetterIconMenu.ALARM_ON);
		}

		items.add(LetterIconMenu.EXIT);

		return items;
	}
}
