/*
 * Contract for items that give a title string and fill a supplied view themselves.
 */
package com.telvetia.mt.ui.project;

import android.view.View;

public interface ItemBinder {
    public String  getItemTitle();
    
    public void    bindView(View v);
}
