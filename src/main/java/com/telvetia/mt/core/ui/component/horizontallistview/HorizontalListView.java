/*
 * A RecyclerView whose items are laid out left to right in one row by a LinearLayoutManager;
 * callers only set the adapter.
 */
package com.telvetia.mt.core.ui.component.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that lays its items out in one horizontal row.
 */
public class HorizontalListView extends RecyclerView {

    public HorizontalListView(Context context) {
        // Delegating keeps the layout manager setup in one place for both constructors.
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }
}
