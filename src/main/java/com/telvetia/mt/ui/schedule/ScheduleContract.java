/*
 * Contract for binding a day's data and reporting start and end hours.
 */
package com.telvetia.mt.ui.schedule;

import schedule.dto.DayDto;
import annotations.NotNull;

public interface ScheduleContract {

    void bindAdapter(@NotNull DayDto<?> self);

    int getStartHour();

    int getEndHour();
}
