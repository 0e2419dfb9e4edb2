/*
 * Contract for one schedule entry: selection, empty, enabled and visible flags, a context-built
 * label, a title and subtitle, and text and background colors resolved against a context.
 */
package com.telvetia.mt.ui.schedule.view;

import android.content.Context;

import annotations.NotNull;

public interface ScheduleItemView {

    boolean isSelected();

    boolean isEmpty();

    boolean isEnabledItem();

    boolean isVisibleItem();

    @NotNull
    String getLabel(@NotNull Context context);

    @NotNull
    String getTitle();

    @NotNull
    String getSubtitle();


    int getTextColor(@NotNull Context context);

    int getBackgroundColor(@NotNull Context context);
}
