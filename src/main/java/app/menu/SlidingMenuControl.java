/*
 * Declares the operations a host exposes to drive a SlidingMenu: enabling it, setting content and
 * menu views, setting the offset, and showing or toggling panes.
 */
package app.menu;

import android.view.View;
import android.view.ViewGroup;

import com.telvetia.mt.core.ui.component.slidingmenu.SlidingMenu;

public interface SlidingMenuControl {
    void setEnabled(boolean enabled);

    void showMenu();

    SlidingMenu getSlidingMenu();

    void setContent(View view);

    void showContent();

    void setMenuView(View view, ViewGroup.LayoutParams layoutParams);

    void setBehindOffset(int offset);

    void showSecondaryMenu();

    void toggle();
}
