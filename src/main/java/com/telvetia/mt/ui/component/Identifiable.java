/*
 * Contract for objects that expose an integer id.
 */
package com.telvetia.mt.ui.component;

public interface Identifiable {

    int getId();
}
