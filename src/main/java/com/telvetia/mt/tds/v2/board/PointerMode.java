/*
 * NONE makes BoardPointer ignore touches; POINTER turns them into pointer events.
 */
package com.telvetia.mt.tds.v2.board;

public enum PointerMode {
	NONE, POINTER
}
