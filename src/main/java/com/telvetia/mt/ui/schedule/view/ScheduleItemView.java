package com.telvetia.mt.ui.schedule.view;

import android.content.Context;

import annotations.l_2;

/**
 * State, text and colors for one schedule cell; the label and colors are resolved against a
 * Context.
 */
public interface ScheduleItemView {

    boolean isSelected();

    boolean isEmpty();

    boolean isEnabledItem();

    boolean isVisibleItem();

    @l_2
    String getLabel(@l_2 Context context);

    @l_2
    String getTitle();

    @l_2
    String getSubtitle();


    int getTextColor(@l_2 Context context);

    int getBackgroundColor(@l_2 Context context);
}
