/*
 * Ties each menu action constant to the Android string resource for its label, for example
 * LETTER_REPLY to R.string.LETTER_REPLY.
 */
package com.telvetia.mt.ui.letter.menu;

import com.telvetia.mt.R;

public enum LetterMenuString {
	LETTER_REPLY(R.string.LETTER_REPLY),
	LETTER_REPLY_ALL(R.string.LETTER_REPLY_ALL),
	LETTER_FORWARD(R.string.LETTER_FORWARD),
	LETTER_DELETE(R.string.LETTER_DELETE),
	LETTER_RETRIEVE(R.string.LETTER_RETRIEVE),
	LETTER_READ_STATE(R.string.LETTER_READ_STATE),
	LETTER_ALARM_ON(R.string.LETTER_ALARM_ON),
	LETTER_ALARM_OFF(R.string.LETTER_ALARM_OFF),
    PIN_REG(R.string.PIN_REG),
    PIN_UNREG(R.string.PIN_UNREG),
	LETTER_EXIT(R.string.LETTER_EXIT),
	MODIFY(R.string.MODIFY),
	RESERVE_CANCEL(R.string.RESERVE_CANCEL),
	RESERVE_DELETE(R.string.RESERVE_DELETE),
	RESERVE_AGAIN(R.string.RESERVE_AGAIN),
	IMPORTANT_REG(R.string.IMPORTANT_REG),
	IMPORTANT_UNREG(R.string.IMPORTANT_UNREG);

	/**
	 * String resource id given by each constant. It is set once at construction and read directly,
	 * because there is no getter.
	 */
	public final int resId;
	
	LetterMenuString(int resId) {
		this.resId = resId;
	}
}
