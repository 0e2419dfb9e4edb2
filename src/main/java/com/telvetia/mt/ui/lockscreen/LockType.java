/*
 * Lists the lock methods with the lowercase strings used as the LOCK_TYPE extra and as the stored
 * lock type.
 */
package com.telvetia.mt.ui.lockscreen;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LockType {
	NONE("none"),
	BIO("bio"),
	PIN("pin"),
	PATTERN("pattern");

	/**
	 * Kotlin enum entries list, built once from values().
	 */
	private static final EnumEntries<LockType> entries = EnumEntriesKt.enumEntries(values());

	private final String value;

	LockType(String value) {
		this.value = value;
	}

	public static EnumEntries<LockType> getEntries() {
		return entries;
	}

	public final String getValue() {
		return this.value;
	}
}
