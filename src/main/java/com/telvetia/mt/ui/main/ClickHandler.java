/*
 * Contract for screens that handle view clicks and supply their own title.
 */
package com.telvetia.mt.ui.main;

import android.view.View;

public interface ClickHandler {
	void onViewClick(View view);
	String getScreenTitle();
}
