/*
 * Menu entry that supplies a label string resource and an icon resource.
 */
package com.telvetia.mt.ui.component;

public interface MenuItem {

    int getName();

    int getIcon();
}
