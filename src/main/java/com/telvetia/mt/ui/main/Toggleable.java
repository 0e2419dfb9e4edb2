/*
 * Contract for objects that report whether they are currently active.
 */
package com.telvetia.mt.ui.main;

public interface Toggleable {
	boolean isActive();
}
