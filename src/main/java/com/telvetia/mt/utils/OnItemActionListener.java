package com.telvetia.mt.utils;

import android.view.View;

import annotations.NonNullParam;

public interface OnItemActionListener {

    /**
     * Both the view and the action are declared non-null; position identifies the item.
     */
    void onItemAction(@NonNullParam View targetView, @NonNullParam String action, int position);
}
